/*
 * Bridge module, registered with React Native as RCTApp, that gives JavaScript three native calls.
 * quite forwards to the LocatingUtil instance when one exists. getDeviceId reads the telephony
 * device id, and getMetaDataString reads a string value from the application's manifest meta-data.
 * Both lookups answer through a callback that receives the value or null, and a null callback is
 * skipped.
 */
package com.dranevex.creditlife.react.app;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.dranevex.creditlife.nt.util.LocatingUtil;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class ReactAppModule extends ReactContextBaseJavaModule {
    private static final String REACT_NAME = "RCTApp";
    private ReactApplicationContext reactContext;

    public ReactAppModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Override
    public String getName() {
        return REACT_NAME;
    }

    @ReactMethod
    public void quite() {
        // With no LocatingUtil instance the call does nothing.
        LocatingUtil locatingUtil = LocatingUtil.getLocatingUtilCanNull();
        if (locatingUtil != null) {
            locatingUtil.quite();
        }
    }

    @ReactMethod
    public void getDeviceId(Callback callback) {
        // The callback gets null when the context is missing or the id may not be read. It is
        // always invoked when it is not null.
        String deviceId = null;
        if (this.reactContext != null) {
            TelephonyManager telephonyManager = (TelephonyManager) reactContext.getSystemService(android.content.Context.TELEPHONY_SERVICE);
            try {
                deviceId = telephonyManager.getDeviceId();
            } catch (SecurityException e) {
                // Without the phone-state permission the callback still runs, with null.
                e.printStackTrace();
            }
        }
        if (callback != null) {
            callback.invoke(deviceId);
        }
    }

    @ReactMethod
    public void getMetaDataString(String name, Callback callback) {
        String result = null;
        if (this.reactContext != null) {
            try {
                // GET_META_DATA is needed for metaData to be filled; Bundle.getString gives null
                // for a missing name or a non-string value.
                ApplicationInfo appInfo = reactContext.getPackageManager().getApplicationInfo(reactContext.getPackageName(), PackageManager.GET_META_DATA);
                result = appInfo.metaData.getString(name);
            } catch (PackageManager.NameNotFoundException e) {
                // If the app's own package is not found, result stays null and the callback still
                // runs.
                e.printStackTrace();
            }
        }
        if (callback != null) {
            callback.invoke(result);
        }
    }
}
