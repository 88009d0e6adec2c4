// Stand-in for the React Native community package SendSMSPackage (not served): one shared package with no modules; it is handed the activity results that are not the app's own.
package com.tkporter.sendsms;

import com.facebook.react.shell.MainReactPackage;

public class SendSMSPackage extends MainReactPackage {
    private static SendSMSPackage instance;

    public static SendSMSPackage getInstance() {
        if (instance == null) {
            instance = new SendSMSPackage();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
    }
}
