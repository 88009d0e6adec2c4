/*
 * Shares text with a downloaded image to Weibo through a singleton that holds one IWeiboShareAPI
 * and one listener. register creates and registers that API, and sends and responses go through
 * it. share stores the listener and builds the message; once BitmapUtils has turned the model's
 * image address into a bitmap, the request goes out with the token saved by the Weibo login. The
 * share's result arrives separately: the intent goes to handleResponse, and the SDK's BaseResponse
 * to onResponse, which maps its errCode onto the listener. The model's title and url are not sent.
 */
package com.dranevex.creditlife.nt.thirdparty;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.dranevex.creditlife.nt.util.BitmapBuildResultListener;
import com.dranevex.creditlife.nt.util.BitmapUtils;
import com.dranevex.creditlife.nt.util.SharedPreferenceUtil;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboShareUtil {
    private static WeiboShareUtil instance = new WeiboShareUtil();
    private IWeiboShareAPI weiboShareAPI;
    /**
     * One listener at a time: each share replaces it, and onResponse reports to whichever was
     * stored last.
     */
    private ThirdPartyShareListener listener;

    public static WeiboShareUtil getInstance() {
        return instance;
    }

    public void register(Activity context) {
        weiboShareAPI = WeiboShareSDK.createWeiboAPI(context, "YOUR_WEIBO_APP_KEY");
        weiboShareAPI.registerApp();
    }

    /**
     * Null data is ignored without notifying the listener or replacing the stored one.
     */
    public void share(Activity activity, ShareModel data, ThirdPartyShareListener listener) {
        if (data != null) {
            this.listener = listener;
            sendMessage(activity, data);
        }
    }

    private void sendMessage(final Activity activity, ShareModel data) {
        final WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // Attached to the message empty and filled only after the bitmap loads.
        final ImageObject imageObject = new com.sina.weibo.sdk.api.ImageObject();
        final TextObject textObject = new TextObject();
        textObject.text = data.text;
        weiboMessage.textObject = textObject;
        weiboMessage.imageObject = imageObject;

        final AuthInfo authInfo = new AuthInfo(activity, "YOUR_WEIBO_APP_KEY", "http://sns.whalecloud.com/sina2/callback",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        Oauth2AccessToken accessToken = SharedPreferenceUtil.readAccessToken(activity);
        // With no stored token an empty string is passed instead of null.
        final String accessTokenValue = accessToken != null ? accessToken.getToken() : "";
        BitmapUtils.buildBitmapByUrl(data.images, new BitmapBuildResultListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                imageObject.setImageObject(bitmap);
                SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
                // Current time in milliseconds serves as the transaction id.
                request.transaction = String.valueOf(System.currentTimeMillis());
                request.multiMessage = weiboMessage;
                // This listener covers the authorization that may come with the send; its error
                // and cancel go straight to the share listener.
                weiboShareAPI.sendRequest(activity, request, authInfo, accessTokenValue, new WeiboAuthListener() {
                    @Override
                    public void onComplete(Bundle bundle) {
                        Oauth2AccessToken newToken = Oauth2AccessToken.parseAccessToken(bundle);
                        // Only the authorization has finished here: a valid token replaces the stored
                        // one, and the share's own result arrives later through onResponse.
                        if (newToken != null && newToken.isSessionValid()) {
                            SharedPreferenceUtil.writeAccessToken(activity, newToken);
                        }
                    }

                    @Override
                    public void onWeiboException(WeiboException e) {
                        if (listener != null) {
                            listener.onError(e.getLocalizedMessage());
                        }
                    }

                    @Override
                    public void onCancel() {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                });
            }

            @Override
            public void onError() {
                if (listener != null) {
                    listener.onError("invalid thumbnail picture");
                }
            }
        });
    }

    /**
     * Does nothing until register has created the API.
     */
    public void handleResponse(Intent intent, IWeiboHandler.Response response) {
        if (weiboShareAPI != null) {
            weiboShareAPI.handleWeiboResponse(intent, response);
        }
    }

    /**
     * errCode 0 maps to success, 1 to cancel and 2 to error with errMsg; any other code, a null
     * response or no listener reports nothing.
     */
    public void onResponse(BaseResponse baseResp) {
        if (baseResp != null && listener != null) {
            switch (baseResp.errCode) {
                case 0:
                    listener.onSuccess();
                    break;
                case 1:
                    listener.onCancel();
                    break;
                case 2:
                    listener.onError(baseResp.errMsg);
                    break;
            }
        }
    }
}
