/*
 * Opens the OCR scan screen from JavaScript. The two callbacks are parked on the scan screen's
 * class before the launch. An intent naming that screen by its action is then started from the
 * application handler, so the screen can answer JavaScript once scanning ends.
 */
package com.dranevex.creditlife.react.ocr;

import android.content.Context;
import android.content.Intent;

import com.dranevex.creditlife.MainApplication;
import com.dranevex.creditlife.nt.ocr.ScanCamera;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * 打开OCR扫描界面
 */

public class ReactOCRModule extends ReactContextBaseJavaModule {

    public final static String REACT_NAME = "ocrManager";
    public static final String OCR_DEV_CODE = "YOUR_OCR_DEV_CODE";

    private Context context = null;

    public ReactOCRModule(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext.getBaseContext();
    }

    @Override
    public String getName() {
        return REACT_NAME;
    }

    @ReactMethod
    public void openOCR(Callback successCallback, Callback errorCallback) {
        // Set before the launch so the callbacks are in place when the screen starts.
        ScanCamera.setCallback(successCallback, errorCallback);

        MainApplication.getApplication().getHandler().post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("com.dranevex.creditlife.nt.ocr.ScanCamera");
                intent.putExtra("devCode", OCR_DEV_CODE);
                intent.putExtra("CopyrightInfo", "");
                intent.putExtra("ReturnAciton", "android.intent.action.MAIN");
                // Required because the base context is not an Activity, and starting an activity
                // from such a context needs a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }
}
