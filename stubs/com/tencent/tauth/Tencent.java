// Stand-in for the Tencent QQ SDK entry point. Sign-in and shares go to the installed QQ app
// (com.tencent.mobileqq or com.tencent.qqlite) by startActivityForResult: action com.tencent.qq.action.SDK,
// extras qq_app_id, qq_action (login, shareToQQ, shareToQzone) and qq_params (the share bundle, or the
// scope). QQ answers with the activity result: RESULT_OK with extra qq_response (JSON text) or
// qq_error_code/qq_error_msg; RESULT_CANCELED for a cancel. The activity hands its results to
// onActivityResultData, which answers the request's IUiListener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class Tencent {
    private static final String[] QQ_PACKAGES = {"com.tencent.mobileqq", "com.tencent.qqlite"};
    private static final int REQUEST_LOGIN = 1101;
    private static final int REQUEST_SHARE_QQ = 1102;
    private static final int REQUEST_SHARE_QZONE = 1103;
    private static final Map<Integer, IUiListener> pending = new HashMap<Integer, IUiListener>();

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** Returns 0 when the request went to QQ, -1 when no QQ app is installed. */
    public int login(Activity activity, String scope, IUiListener listener) {
        Bundle params = new Bundle();
        params.putString("scope", scope);
        return request(activity, "login", params, REQUEST_LOGIN, listener) ? 0 : -1;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        request(activity, "shareToQQ", params, REQUEST_SHARE_QQ, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        request(activity, "shareToQzone", params, REQUEST_SHARE_QZONE, listener);
    }

    public void setOpenId(String openId) {
        token.openId = openId;
    }

    /**
     * expiresIn is ignored in this stub, unlike the QQ SDK, which keeps the token's expiry time.
     */
    public void setAccessToken(String accessToken, String expiresIn) {
        token.accessToken = accessToken;
    }

    public QQToken getQQToken() {
        return token;
    }

    /**
     * Answers the listener of the QQ request that started this result (or the given listener).
     * Returns false when the result is not a QQ request's.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        IUiListener requestListener = pending.remove(requestCode);
        if (listener == null) {
            listener = requestListener;
        }
        if (listener == null) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.onCancel();
        } else if (data == null) {
            listener.onError(new UiError(-1, "no answer from QQ"));
        } else if (data.hasExtra("qq_error_code")) {
            listener.onError(new UiError(data.getIntExtra("qq_error_code", -1), data.getStringExtra("qq_error_msg")));
        } else {
            try {
                listener.onComplete(new JSONObject(String.valueOf(data.getStringExtra("qq_response"))));
            } catch (JSONException e) {
                listener.onError(new UiError(-4, "bad answer from QQ"));
            }
        }
        return true;
    }

    private boolean request(Activity activity, String action, Bundle params, int requestCode, IUiListener listener) {
        String qqPackage = null;
        for (String name : QQ_PACKAGES) {
            try {
                activity.getPackageManager().getPackageInfo(name, 0);
                qqPackage = name;
                break;
            } catch (PackageManager.NameNotFoundException e) {
                // try the next QQ app
            }
        }
        if (qqPackage == null) {
            listener.onError(new UiError(-6, "QQ is not installed"));
            return false;
        }
        Intent intent = new Intent("com.tencent.qq.action.SDK").setPackage(qqPackage);
        intent.putExtra("qq_app_id", token.appId);
        intent.putExtra("qq_action", action);
        intent.putExtra("qq_params", params);
        pending.put(requestCode, listener);
        activity.startActivityForResult(intent, requestCode);
        return true;
    }
}
