/*
 * Two bridge methods that JS reaches under the name UmengAnalytics report Umeng page and session
 * events in pairs. onPageStart stores the current activity and page name in static fields on
 * MainActivity. onPageEnd acts only when both of those fields still match it, and then clears
 * them.
 */
package com.dranevex.creditlife.react.umeng;

import android.app.Activity;

import com.dranevex.creditlife.MainActivity;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.umeng.analytics.MobclickAgent;

/**
 * Lets JS track its pages with Umeng analytics. The open page is kept in MainActivity.context and
 * MainActivity.pageName, so MainActivity.onDestroy can close it.
 */
public class UmengReactModule extends ReactContextBaseJavaModule {
    private static final String REACT_NAME = "UmengAnalytics";

    public UmengReactModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return REACT_NAME;
    }

    @ReactMethod
    public void onPageStart(String pageName) {
        Activity activity = getCurrentActivity();
        // Without a current activity nothing is reported, and the shared fields keep whatever an
        // earlier start left there.
        if (activity == null) {
            return;
        }
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(activity);
        MainActivity.context = activity;
        MainActivity.pageName = pageName;
    }

    @ReactMethod
    public void onPageEnd(String pageName) {
        // An end for another page is ignored; for example, onPageStart("A") followed by
        // onPageEnd("B") leaves A open. An end with nothing recorded is ignored too.
        if (MainActivity.context == null || !pageName.equals(MainActivity.pageName)) {
            return;
        }
        // Pause and page end run in the reverse order of page start and resume.
        MobclickAgent.onPause(MainActivity.context);
        MobclickAgent.onPageEnd(pageName);
        MainActivity.context = null;
        MainActivity.pageName = null;
    }
}
