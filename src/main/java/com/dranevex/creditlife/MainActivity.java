/*
 * Hosts the React Native screen for the "CreditLife" JavaScript component and connects it to
 * native SDK callbacks. Results from other activities go to Weibo SSO, the QQ SDK or the SMS
 * package depending on request code, and Weibo share responses arrive both on creation and through
 * onNewIntent. Lifecycle methods record whether the activity is alive in the application object
 * and report resume and pause to Umeng analytics.
 */
package com.dranevex.creditlife;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dranevex.creditlife.nt.thirdparty.WeiboAuthUtil;
import com.dranevex.creditlife.nt.thirdparty.WeiboShareUtil;
import com.facebook.react.ReactActivity;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.Tencent;
import com.tkporter.sendsms.SendSMSPackage;
import com.umeng.analytics.MobclickAgent;

public class MainActivity extends ReactActivity implements IWeiboHandler.Response{
    /**
     * onDestroy ends the Umeng page named by pageName on this context and then clears both, but
     * only when context is non-null and pageName is non-empty.
     */
    public static Context context = null;
    public static String pageName = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application keeps this flag until onDestroy sets it back to false.
        MainApplication.getApplication().setMainActivityIsRunning(true);
        WeiboShareUtil.getInstance().register(this);
        // A non-null bundle means the activity is being recreated, so the intent it was started
        // with is checked again for a Weibo share response.
        if (savedInstanceState != null) {
            WeiboShareUtil.getInstance().handleResponse(getIntent(), this);
        }
    }

    /**
     * Returns the name of the main component registered from JavaScript.
     * This is used to schedule rendering of the component.
     */
    @Override
    protected String getMainComponentName() {
        // Must equal the component name registered in JavaScript, or nothing renders.
        return "CreditLife";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Both request codes are routed to the Weibo SSO handler, and only on RESULT_OK; code
            // 765 is consumed silently and every other code goes to the QQ SDK and the SMS package.
            if(requestCode == 5668 ||requestCode == 32973){//sina授权回调
                if(resultCode == RESULT_OK ){
                    SsoHandler ssoHandler = WeiboAuthUtil.getInstance().getSsoHandler();
                    if(ssoHandler != null){
                        ssoHandler.authorizeCallBack(requestCode, resultCode, data);
                    }
                }
            }else if (requestCode == 765) {
            }else {
                Tencent.onActivityResultData(requestCode, resultCode, data, null);
                SendSMSPackage.getInstance().onActivityResult(requestCode, resultCode, data);
            }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent makes later getIntent calls return it instead of the original
        // launch intent.
        setIntent(intent);
        WeiboShareUtil.getInstance().handleResponse(intent, this);
    }

    @Override
    public void onResponse(BaseResponse baseResponse) {
        WeiboShareUtil.getInstance().onResponse(baseResponse);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The running flag is cleared before the superclass tears down the React host.
        MainApplication.getApplication().setMainActivityIsRunning(false);
        super.onDestroy();
        if (context != null) {
            if (!TextUtils.isEmpty(pageName)) {
                MobclickAgent.onPause(context);
                MobclickAgent.onPageEnd(pageName);
                context = null;
                pageName = null;
            }
        }
    }


}
