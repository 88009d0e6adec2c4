/*
 * Runs a bank-card scan in steps. onCreate binds to the licence service. onServiceConnected checks
 * the licence with the intent's devCode and, when it passes, installs a SurfaceView whose creation
 * opens the camera. Each preview frame then goes to the recognition engine until it yields a
 * number. The two callbacks are static, so setCallback has to be called before the activity
 * starts. answer clears both callbacks before invoking one, so no second result is delivered.
 */
package com.dranevex.creditlife.nt.ocr;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.IBinder;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dalbelia.bankcard.AuthParameterMessage;
import com.dalbelia.bankcard.AuthService;
import com.dalbelia.bankcard.engine.RecognitionEngine;
import com.facebook.react.bridge.Callback;

import java.io.IOException;

/**
 * 银行卡扫描界面: asks AuthService for the OCR licence; only when it answers 0 does it scan with the camera
 * and the recognition engine. The card number goes to the success callback, any other licence answer to the
 * error callback, and the screen closes. Each callback is answered at most once.
 */
public class ScanCamera extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /** Error answer when the camera can't be opened. */
    public static final int CAMERA_UNAVAILABLE = -20001;

    /**
     * Set through setCallback before the activity exists and cleared by answer.
     */
    private static Callback successCallback;
    private static Callback errorCallback;

    private final RecognitionEngine engine = new RecognitionEngine();
    private Camera camera;
    private boolean bound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            AuthParameterMessage apm = new AuthParameterMessage();
            apm.devcode = getIntent().getStringExtra("devCode");
            int code = ((AuthService.authBinder) service).getIDCardAuth(apm);
            // The binder is needed only for this one check, so the service is unbound at once.
            // bound is cleared so that onDestroy does not unbind a second time.
            unbindService(this);
            bound = false;
            if (code == 0) {
                // The camera is opened only once this surface exists, in surfaceCreated.
                SurfaceView preview = new SurfaceView(ScanCamera.this);
                preview.getHolder().addCallback(ScanCamera.this);
                setContentView(preview);
            } else {
                answer(errorCallback, code);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    public static void setCallback(Callback success, Callback error) {
        successCallback = success;
        errorCallback = error;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String copyright = getIntent().getStringExtra("CopyrightInfo");
        if (copyright != null && !copyright.isEmpty()) {
            setTitle(copyright);
        }
        // False when binding could not start; onDestroy then has nothing to unbind.
        bound = bindService(new Intent(this, AuthService.class), connection, BIND_AUTO_CREATE);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open throws RuntimeException when the camera is busy or not permitted. It
            // returns null when there is no back camera, and the call after it then throws, so
            // every such case ends in CAMERA_UNAVAILABLE.
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            answer(errorCallback, CAMERA_UNAVAILABLE);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        String cardNo = engine.recognize(data, size.width, size.height);
        // Null means no card was found in this frame, so scanning goes on. Frames that arrive
        // after answer find both callbacks null and invoke nothing.
        if (cardNo != null) {
            answer(successCallback, cardNo);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            // The frame callback is removed before stopping and releasing, so no frame is
            // delivered to a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Still true only when the service never connected, because onServiceConnected unbinds and
        // clears it.
        if (bound) {
            unbindService(connection);
        }
        super.onDestroy();
    }

    /** Hands the result to one callback, drops both so neither is answered again, and closes the screen. */
    private void answer(Callback callback, Object result) {
        // Both callbacks are cleared before either runs, so a later frame or error cannot answer a
        // second time.
        successCallback = null;
        errorCallback = null;
        if (callback != null) {
            callback.invoke(result);
        }
        finish();
    }
}
