// Stand-in for the JPush SDK's cn.jpush.android.api.TagAliasCallback: the answer to an alias/tag request.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    /** code 0 on success, otherwise the SDK's error code; alias and tags are those of the request. */
    void gotResult(int code, String alias, Set<String> tags);
}
