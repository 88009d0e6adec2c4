/*
 * Sends WeChat login and web-page share requests through one IWXAPI and relays their results to
 * listeners. The first getInstance creates the API; later calls return the same object. sendReq
 * returns no outcome, so whoever receives WeChat's replies feeds them back through
 * onShareComplete, onShareError and the onThirdPartyAuth methods, which forward to the listeners
 * stored by the share methods and registerListener. Both listeners are held weakly and are
 * silently skipped once collected. Shares are sent only after BitmapUtils has loaded the
 * thumbnail.
 */
package com.dranevex.creditlife.nt.thirdparty;

import android.content.Context;
import android.graphics.Bitmap;

import com.dranevex.creditlife.nt.util.BitmapBuildResultListener;
import com.dranevex.creditlife.nt.util.BitmapUtils;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;

public class WxAuthUtil {
    /**
     * Static and set only by the constructor, so getApi returns null before the first getInstance.
     */
    private static IWXAPI api;
    private WeakReference<ThirdPartyAuthenticateListener> listenerWeakReference;
    private WeakReference<ThirdPartyShareListener> shareListenerRef;


    private static WxAuthUtil instance;

    private WxAuthUtil(Context context) {
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
    }

    /**
     * The context is used only on the first call; later calls ignore it.
     */
    public static WxAuthUtil getInstance(Context context) {
        if (instance == null) {
            instance = new WxAuthUtil(context);
        }
        return instance;
    }

    public static IWXAPI getApi() {
        return api;
    }

    /**
     * Registers the app id on every login before asking for the snsapi_userinfo scope; the result
     * comes back through the onThirdPartyAuth methods, so registerListener should be called first.
     */
    public void doOauthVerify() {
        api.registerApp("YOUR_WECHAT_APP_ID");

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "none";
        api.sendReq(req);
    }

    /**
     * Sends the page to a chat. If the thumbnail cannot be loaded the listener hears the error at
     * once; otherwise the outcome arrives later through onShareComplete or onShareError.
     */
    public void shareToWXSession(final ShareModel shareData, final ThirdPartyShareListener listener) {
        WXWebpageObject webObj = new WXWebpageObject();
        webObj.webpageUrl = shareData.url;
        final WXMediaMessage msg = new WXMediaMessage(webObj);
        msg.title = shareData.title;
        msg.description = shareData.text;

        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;

        BitmapUtils.buildBitmapByUrl(shareData.images, new BitmapBuildResultListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                msg.setThumbImage(bitmap);
                api.sendReq(req);
            }

            @Override
            public void onError() {
                if (listener != null) {
                    listener.onError("invalid thumbnail picture");
                }
            }
        });
        // A null listener leaves the previously stored reference in place.
        if (listener != null) {
            shareListenerRef = new WeakReference<ThirdPartyShareListener>(listener);
        }
    }

    /**
     * Same request as shareToWXSession but aimed at the timeline scene; null data is ignored.
     */
    public void shareToWXTimeline(final ShareModel shareData, final ThirdPartyShareListener listener) {
        if (shareData != null) {
            WXWebpageObject webObj = new WXWebpageObject();
            webObj.webpageUrl = shareData.url;
            final WXMediaMessage msg = new WXMediaMessage(webObj);
            msg.title = shareData.title;
            msg.description = shareData.text;

            final SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;

            BitmapUtils.buildBitmapByUrl(shareData.images, new BitmapBuildResultListener() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    msg.setThumbImage(bitmap);
                    api.sendReq(req);
                }

                @Override
                public void onError() {
                    if (listener != null) {
                        listener.onError("Invalid thumbnail picture");
                    }
                }
            });
            if (listener != null) {
                shareListenerRef = new WeakReference<ThirdPartyShareListener>(listener);
            }
        }
    }

    /**
     * Returns false and keeps the old reference for null, true once the new listener is stored.
     */
    public boolean registerListener(ThirdPartyAuthenticateListener listener) {
        if (listener != null) {
            listenerWeakReference = new WeakReference<ThirdPartyAuthenticateListener>(listener);
            return true;
        }
        return false;
    }

    /**
     * Does nothing if no share listener was stored or it has been collected; the other relay
     * methods below behave the same way.
     */
    public void onShareComplete() {
        if (shareListenerRef != null && shareListenerRef.get() != null) {
            shareListenerRef.get().onSuccess();
        }
    }

    public void onShareError(String errorStr) {
        if (shareListenerRef != null && shareListenerRef.get() != null) {
            shareListenerRef.get().onError(errorStr);
        }
    }

    /**
     * Passes the arguments through unchanged.
     */
    public void onThirdPartyAuthComplete(String platName, String openId, String nickName, String accessToken) {
        if (listenerWeakReference != null && listenerWeakReference.get() != null) {
            listenerWeakReference.get().onThirdPartyAuthComplete(platName, openId, nickName, accessToken);
        }
    }

    public void onThirdPartyAuthError() {
        if (listenerWeakReference != null && listenerWeakReference.get() != null) {
            listenerWeakReference.get().onThirdPartyAuthError();
        }
    }

    public void onThirdPartyAuthCancel() {
        if (listenerWeakReference != null && listenerWeakReference.get() != null) {
            listenerWeakReference.get().onThirdPartyAuthCancel();
        }
    }

    /**
     * Needs getInstance to have run, since it reads the static api.
     */
    public boolean isWeixinAvailable() {
        return api.isWXAppInstalled();
    }
}
