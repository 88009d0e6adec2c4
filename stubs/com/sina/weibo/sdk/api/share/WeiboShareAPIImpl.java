// Stand-in for the Weibo SDK (3.x) share API object. A share goes to the Weibo app (com.sina.weibo) as an
// Intent (action com.sina.weibo.sdk.action.SHARE; extras weibo_app_key, weibo_caller_package,
// weibo_caller_activity, weibo_token, weibo_transaction, weibo_text, weibo_image). Weibo answers by starting
// the caller activity again with extras weibo_err_code (0 ok, 1 cancel, 2 failure), weibo_err_msg,
// weibo_transaction; handleWeiboResponse turns them into a BaseResponse. Without the Weibo app the SDK
// would share through Weibo's web pages, which are not rebuilt: the listener gets onWeiboException.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

class WeiboShareAPIImpl implements IWeiboShareAPI {
    private static final String WEIBO_PACKAGE = "com.sina.weibo";

    private final Context context;
    private final String appKey;

    WeiboShareAPIImpl(Context context, String appKey) {
        this.context = context;
        this.appKey = appKey;
    }

    private boolean isWeiboInstalled() {
        try {
            context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean registerApp() {
        return isWeiboInstalled();
    }

    @Override
    public boolean sendRequest(Activity activity, BaseRequest request, AuthInfo authInfo, String token,
                               final WeiboAuthListener listener) {
        if (!isWeiboInstalled()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onWeiboException(new WeiboException("Weibo web share not reachable"));
                    }
                }
            });
            return false;
        }
        Intent intent = new Intent("com.sina.weibo.sdk.action.SHARE").setPackage(WEIBO_PACKAGE);
        intent.putExtra("weibo_app_key", appKey);
        intent.putExtra("weibo_caller_package", activity.getPackageName());
        intent.putExtra("weibo_caller_activity", activity.getClass().getName());
        intent.putExtra("weibo_token", token);
        intent.putExtra("weibo_transaction", request.transaction);
        if (request instanceof SendMultiMessageToWeiboRequest) {
            WeiboMultiMessage message = ((SendMultiMessageToWeiboRequest) request).multiMessage;
            if (message != null && message.textObject != null) {
                intent.putExtra("weibo_text", message.textObject.text);
            }
            if (message != null && message.imageObject != null) {
                intent.putExtra("weibo_image", message.imageObject.imageData);
            }
        }
        activity.startActivity(intent);
        return true;
    }

    @Override
    public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
        if (intent == null || response == null || !intent.hasExtra("weibo_err_code")) {
            return false;
        }
        BaseResponse baseResponse = new BaseResponse();
        baseResponse.errCode = intent.getIntExtra("weibo_err_code", 2);
        baseResponse.errMsg = intent.getStringExtra("weibo_err_msg");
        baseResponse.transaction = intent.getStringExtra("weibo_transaction");
        response.onResponse(baseResponse);
        return true;
    }
}
