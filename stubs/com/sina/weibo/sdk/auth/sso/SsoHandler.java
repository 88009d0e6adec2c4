// Stand-in for the Weibo SDK (3.x) single sign-on. With the Weibo app (com.sina.weibo) installed, the sign-in
// goes to it by startActivityForResult with request code 32973 (action com.sina.weibo.sdk.action.SSO;
// extras weibo_app_key, weibo_redirect_uri, weibo_scope, weibo_caller_package). Weibo answers with the
// activity result: RESULT_OK with extras access_token, uid, expires_in, or error/error_description;
// RESULT_CANCELED for a cancel. The activity hands the result to authorizeCallBack. Without the Weibo app
// the SDK would sign in through Weibo's web pages, which are not rebuilt: the listener gets onWeiboException.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
    private static final String WEIBO_PACKAGE = "com.sina.weibo";
    private static final int SSO_REQUEST_CODE = 32973;

    private final Activity activity;
    private final AuthInfo authInfo;
    private WeiboAuthListener listener;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    public void authorize(final WeiboAuthListener listener) {
        this.listener = listener;
        try {
            activity.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onWeiboException(new WeiboException("Weibo web sign-in not reachable"));
                }
            });
            return;
        }
        Intent intent = new Intent("com.sina.weibo.sdk.action.SSO").setPackage(WEIBO_PACKAGE);
        intent.putExtra("weibo_app_key", authInfo.getAppKey());
        intent.putExtra("weibo_redirect_uri", authInfo.getRedirectUrl());
        intent.putExtra("weibo_scope", authInfo.getScope());
        intent.putExtra("weibo_caller_package", activity.getPackageName());
        activity.startActivityForResult(intent, SSO_REQUEST_CODE);
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode != SSO_REQUEST_CODE || listener == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.onCancel();
        } else if (data == null || data.getExtras() == null) {
            listener.onWeiboException(new WeiboException("no answer from Weibo"));
        } else if (data.hasExtra("error")) {
            String description = data.getStringExtra("error_description");
            listener.onWeiboException(new WeiboException(description != null ? description : data.getStringExtra("error")));
        } else {
            listener.onComplete(data.getExtras());
        }
    }
}
