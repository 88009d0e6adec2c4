/*
 * Connects the app to the Tencent QQ SDK for sharing to QQ and QZone and for QQ login, and turns
 * each SDK callback into a call on the app's share or login listener. All three flows go through
 * one static Tencent object bound to the most recent Activity, which getTencentInstance rebuilds
 * when the Activity changes. Login runs in two stages: the login callback stores the openid and
 * token on that object, then a UserInfo request fetches the nickname before success is reported.
 * clear() drops the object, Activity, openid and token after a share succeeds and after any login
 * outcome that reaches a non-null listener.
 */
package com.dranevex.creditlife.nt.thirdparty;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TencentAuthorUtil {
    /**
     * Shared by every flow; null until the first call and again after clear().
     */
    private static Tencent tencentInstance;
    /**
     * openId and token hold the login result between the login callback and the nickname lookup,
     * which reads them when reporting success.
     */
    private static String openId;
    private static String token;
    /**
     * The Activity the current Tencent object was made with; once getTencentInstance has run it
     * equals the caller's Activity, and the SDK calls below are given this field.
     */
    static Activity currentContext;

    /**
     * Reuses the existing object only when it was made for the same Activity; the null check comes
     * first, so currentContext is not compared while no object exists.
     */
    private static Tencent getTencentInstance(Activity context) {
        if (tencentInstance == null || !currentContext.equals(context)) {
            tencentInstance = Tencent.createInstance("YOUR_QQ_APP_ID", context);
            currentContext = context;
        }
        return tencentInstance;
    }

    /**
     * Sends the model as a link share; error and cancel are only forwarded, so the shared state
     * survives them and the next call can reuse it.
     */
    public static void shareToQQ(Activity contextActivity, ShareModel shareData, final ThirdPartyShareListener listener) {
        tencentInstance = getTencentInstance(contextActivity);

        Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putString("targetUrl", shareData.url);
        bundle.putString("title", shareData.title);
        bundle.putString("imageUrl", shareData.images);
        bundle.putString("summary", shareData.text);

        tencentInstance.shareToQQ(currentContext, bundle, new IUiListener() {
            @Override
            public void onComplete(Object response) {
                listener.onSuccess();
                clear();
            }

            @Override
            public void onError(UiError uiError) {
                listener.onError(uiError.errorMessage);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
    }

    /**
     * QZone takes the image under the same key as a list, so the single address goes in a
     * one-element list (a null address gives a list holding null).
     */
    public static void shareToQZone(Activity contextActivity, ShareModel shareData, final ThirdPartyShareListener listener) {
        tencentInstance = getTencentInstance(contextActivity);

        final Bundle bundle = new Bundle();
        bundle.putString("title", shareData.title);
        bundle.putString("summary", shareData.text);
        ArrayList<String> images = new ArrayList<String>();
        images.add(shareData.images);
        bundle.putStringArrayList("imageUrl", images);
        bundle.putString("targetUrl", shareData.url);

        tencentInstance.shareToQzone(currentContext, bundle, new IUiListener() {
            @Override
            public void onComplete(Object response) {
                listener.onSuccess();
                clear();
            }

            @Override
            public void onError(UiError uiError) {
                listener.onError(uiError.errorMessage);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
    }


    /**
     * Requests every permission scope, stores the credentials on the shared object and then loads
     * the profile; the listener hears success only once the nickname is known.
     */
    public static void qqAuthenticate(Activity context,
                                      final ThirdPartyAuthenticateListener listener) {
        tencentInstance = getTencentInstance(context);
        tencentInstance.login(context, "all", new IUiListener() {
            @Override
            public void onComplete(Object response) {
                try {
                    // A response that is not a JSONObject, or lacks any of the fields read below,
                    // throws and is turned into an error by the catch.
                    JSONObject jo = (JSONObject) response;
                    int ret = jo.getInt("ret");

                    // Any nonzero ret ends the login as an error.
                    if (ret == 0) {
                        String openID = jo.getString("openid");
                        String accessToken = jo.getString("access_token");
                        String expires = jo.getString("expires_in");
                        openId = openID;
                        token = accessToken;
                        // UserInfo is built from getQQToken, so the openid and token are set on
                        // the object first.
                        tencentInstance.setOpenId(openID);
                        tencentInstance.setAccessToken(accessToken, expires);
                        UserInfo userInfo = new UserInfo(currentContext, tencentInstance.getQQToken());
                        userInfo.getUserInfo(new IUiListener() {
                            @Override
                            public void onComplete(Object value) {
                                // A null result or a missing nickname ends the login as an error.
                                if (value != null) {
                                    try {
                                        JSONObject jo = (JSONObject) value;
                                        String nickName = jo.getString("nickname");
                                        if (listener != null) {
                                            // Platform name "1" identifies QQ to the listener; the
                                            // Weibo flow passes "2".
                                            listener.onThirdPartyAuthComplete("1", openId, nickName, token);
                                            clear();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // Calls this inner listener's onError, so a bad profile
                                        // reply is reported as an auth error and clears state.
                                        onError(null);
                                    }
                                } else {
                                    onError(null);
                                }
                            }

                            @Override
                            public void onError(UiError uiError) {
                                if (listener != null) {
                                    listener.onThirdPartyAuthError();
                                    clear();
                                }
                            }

                            @Override
                            public void onCancel() {
                                if (listener != null) {
                                    listener.onThirdPartyAuthCancel();
                                    clear();
                                }
                            }
                        });
                    } else {
                        // Routes to the outer onError, giving the same error report as an SDK
                        // failure.
                        onError(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onError(null);
                }
            }

            @Override
            public void onError(UiError uiError) {
                if (listener != null) {
                    listener.onThirdPartyAuthError();
                    clear();
                }

            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onThirdPartyAuthCancel();
                    clear();
                }

            }
        });
    }

    /**
     * Resets all static state so the next call builds a fresh Tencent object.
     */
    private static void clear() {
        tencentInstance = null;
        currentContext = null;
        openId = null;
        token = null;
    }


    /**
     * Scans every installed package for either QQ package name, ignoring case; a null package list
     * counts as not installed. Uses none of the shared state.
     */
    public static boolean isQQClientAvailable(Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String packageName = pinfo.get(i).packageName;
                if (packageName.equalsIgnoreCase("com.tencent.qqlite")
                        || packageName.equalsIgnoreCase("com.tencent.mobileqq")) {
                    return true;
                }
            }
        }
        return false;
    }
}
