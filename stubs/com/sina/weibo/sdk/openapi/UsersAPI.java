// Stand-in for the Weibo SDK (3.x) users API. Weibo's open API server is not rebuilt: show(uid) answers the
// profile JSON (id, screen_name) from the Weibo table of platform.PlatformUsers, for the user with that uid
// whose access token it is given. The listener gets onComplete, or onWeiboException for no such user, on the
// main thread.
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import platform.PlatformUsers;

public class UsersAPI {
    private final Oauth2AccessToken accessToken;

    public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public void show(final long uid, final RequestListener listener) {
        final PlatformUsers.User user = accessToken == null ? null
                : PlatformUsers.WEIBO.user(accessToken.getToken(), String.valueOf(uid));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (user == null) {
                    listener.onWeiboException(new WeiboException("no Weibo user with this token and uid"));
                    return;
                }
                Map<String, Object> profile = new HashMap<>();
                profile.put("id", uid);
                profile.put("screen_name", user.nickname);
                listener.onComplete(new JSONObject(profile).toString());
            }
        });
    }
}
