/*
 * Signs the user in through WeChat, QQ or Weibo for JavaScript, picked by a string type code. Each
 * branch hands a listener to the platform helper. When sign-in completes, the listener fills a
 * data model, turns it into JSON with Gson and passes that string to the success callback. WeChat
 * and QQ first check that their app is installed and only show a toast when it is not. The WeChat
 * and Weibo listeners are also stored in a field so they stay alive until the answer arrives.
 */
package com.dranevex.creditlife.react.thirdpartyauthor;

import android.app.Activity;
import android.widget.Toast;

import com.dranevex.creditlife.nt.thirdparty.TencentAuthorUtil;
import com.dranevex.creditlife.nt.thirdparty.ThirdPartyAuthenticateListener;
import com.dranevex.creditlife.nt.thirdparty.ThirdPartyAuthorDataModel;
import com.dranevex.creditlife.nt.thirdparty.WeiboAuthUtil;
import com.dranevex.creditlife.nt.thirdparty.WxAuthUtil;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.gson.Gson;

/**
 * 获取第三方认证
 */

public class ReactThirdPartyAuthorModule extends ReactContextBaseJavaModule {

    private final static String REACT_NAME = "RCTUmSocialManager";
    /**
     * JavaScript must send one of these exact strings as type; a value matching none of them falls
     * through the switch with no sign-in and no callback.
     */
    public final static String NATIVE_AUTHOR_TYPE_WECHAT = "0";
    public final static String NATIVE_AUTHOR_TYPE_QQ = "1";
    public final static String NATIVE_AUTHOR_TYPE_WEIBO = "2";
    // WeChat and Weibo hold their listener weakly, so it is kept here until the answer comes.
    private ThirdPartyAuthenticateListener authListener;

    public ReactThirdPartyAuthorModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return REACT_NAME;
    }


    /**
     * A null type throws NullPointerException from the string switch. A second call replaces the
     * listener stored by the first.
     */
    @ReactMethod
    public void UMAuther(String type, final Callback successCallback) {
        Activity activity = getCurrentActivity();
        switch (type) {
            case NATIVE_AUTHOR_TYPE_WECHAT:
                WxAuthUtil userWxAuthUtil = WxAuthUtil.getInstance(activity);
                if (!userWxAuthUtil.isWeixinAvailable()) {
                    Toast.makeText(activity, "请先安装微信客户端", Toast.LENGTH_SHORT).show();
                } else {
                    // The assignment stores the listener in authListener as it is registered,
                    // replacing any listener from an earlier sign-in.
                    userWxAuthUtil.registerListener(authListener = new ThirdPartyAuthenticateListener() {
                        @Override
                        public void onThirdPartyAuthComplete(String platform, String openId, String nickName, String accessToken) {
                            ThirdPartyAuthorDataModel userthirdPartyAuthData = ThirdPartyAuthorDataModel.newInstance();
                            userthirdPartyAuthData.unionId = openId;
                            userthirdPartyAuthData.userName = nickName;
                            userthirdPartyAuthData.openId = accessToken;
                            Gson gson = new Gson();
                            String jsonStr = gson.toJson(userthirdPartyAuthData);
                            successCallback.invoke(jsonStr);
                        }

                        @Override
                        public void onThirdPartyAuthError() {

                        }

                        @Override
                        public void onThirdPartyAuthCancel() {

                        }
                    });

                    // Started only after the listener is registered, so the answer has somewhere
                    // to go.
                    userWxAuthUtil.doOauthVerify();
                }
                break;
            case NATIVE_AUTHOR_TYPE_QQ:
                // QQ's listener is passed straight to the helper and is not stored in
                // authListener.
                if (!TencentAuthorUtil.isQQClientAvailable(activity)) {
                    Toast.makeText(activity, "请先安装QQ客户端", Toast.LENGTH_SHORT).show();
                } else {
                    TencentAuthorUtil.qqAuthenticate(activity, new ThirdPartyAuthenticateListener() {
                        @Override
                        public void onThirdPartyAuthComplete(String platform, String openId, String nickName, String accessToken) {
                            // QQ keeps openId, nickName and accessToken in the model fields of the
                            // same names.
                            ThirdPartyAuthorDataModel userthirdPartyAuthData = ThirdPartyAuthorDataModel.newInstance();
                            userthirdPartyAuthData.openId = openId;
                            userthirdPartyAuthData.userName = nickName;
                            userthirdPartyAuthData.accessToken = accessToken;
                            Gson gson = new Gson();
                            String jsonStr = gson.toJson(userthirdPartyAuthData);
                            successCallback.invoke(jsonStr);
                        }

                        @Override
                        public void onThirdPartyAuthError() {

                        }

                        @Override
                        public void onThirdPartyAuthCancel() {

                        }
                    });
                }
                break;
            case NATIVE_AUTHOR_TYPE_WEIBO:
                // Weibo has no install check here; the helper is called at once with the stored
                // listener.
                WeiboAuthUtil.getInstance().doOauthVerify(activity, authListener = new ThirdPartyAuthenticateListener() {
                    @Override
                    public void onThirdPartyAuthComplete(String platform, String openId, String nickName, String accessToken) {
                        ThirdPartyAuthorDataModel userthirdPartyAuthData = ThirdPartyAuthorDataModel.newInstance();
                        // Weibo sends the platform id as usid and the nickname as userName; no
                        // other model fields are set here.
                        userthirdPartyAuthData.usid = openId;
                        userthirdPartyAuthData.userName = nickName;
                        Gson gson = new Gson();
                        String jsonStr = gson.toJson(userthirdPartyAuthData);
                        System.out.println(jsonStr);
                        successCallback.invoke(jsonStr);
                    }

                    @Override
                    public void onThirdPartyAuthError() {

                    }

                    @Override
                    public void onThirdPartyAuthCancel() {

                    }
                });
                break;
        }

    }
}
