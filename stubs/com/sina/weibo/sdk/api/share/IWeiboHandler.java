// Stand-in for the Weibo SDK (3.x) handler of the Weibo app's share answers.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse response);
    }
}
