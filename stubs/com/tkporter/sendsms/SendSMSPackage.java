// Stand-in for the React Native community package SendSMSPackage (not served): one shared package with no modules; it is handed the activity results that are not the app's own.
package com.tkporter.sendsms;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class SendSMSPackage implements ReactPackage {
    private static SendSMSPackage instance;

    public static SendSMSPackage getInstance() {
        if (instance == null) {
            instance = new SendSMSPackage();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
