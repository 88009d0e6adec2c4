/*
 * Bridges a one-shot location request from JavaScript to the shared locating utility. The call
 * builds a listener that turns the result into a JSON string, or into a callback with no arguments
 * on failure. It then starts locating from the application handler. The listener is kept in a
 * field until its answer arrives and is then cleared.
 */
package com.dranevex.creditlife.react.location;

import android.content.Context;

import com.dranevex.creditlife.MainApplication;
import com.dranevex.creditlife.nt.util.LocatingUtil;
import com.dranevex.creditlife.nt.util.MyLocationListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import org.json.JSONObject;

/**
 * 获取设备GPS信息
 */

public class ReactLocationModule extends ReactContextBaseJavaModule {

    public final static String REACT_NAME = "LocationUtil";

    /**
     * Holds the listener of the latest request; a newer call replaces it, and the listener clears
     * it once it has answered.
     */
    private MyLocationListener listener = null;
    private Context context;

    public ReactLocationModule(ReactApplicationContext reactContext) {
        super(reactContext);
        context = reactContext;
    }

    @Override
    public String getName() {
        return REACT_NAME;
    }

    @ReactMethod
    public void location(final boolean onlyOnce, final int scanDuration, final Callback callback) {
        final LocatingUtil locatingUtil = LocatingUtil.getLocatingUtil();

        listener = new MyLocationListener() {

            @Override
            public void onReceiveLocation(boolean success, String cityName, double lat, double lng) {
                if (success) {
                    try {
                        JSONObject json = new JSONObject();
                        json.put("cityName", cityName);
                        // Coordinates are sent as strings inside a JSON string, so JS must parse
                        // the text and then the numbers; for example, lat 31.2 arrives as "31.2".
                        json.put("lat", String.valueOf(lat));
                        json.put("lng", String.valueOf(lng));

                        callback.invoke(json.toString());
                    } catch (Exception e) {
                        callback.invoke();
                    }

                } else {
                    callback.invoke();
                }
                listener = null;
            }

            @Override
            public boolean isOnce() {
                // A React callback may be invoked only once, so this listener takes one answer
                // even when onlyOnce is false.
                return true;
            }
        };

        // Pinned in a local because the field can be replaced by a later call, or nulled by an
        // answer, before the posted task runs.
        final MyLocationListener started = listener;
        MainApplication.getApplication().getHandler().post(new Runnable() {
            @Override
            public void run() {
                locatingUtil.startLocating(context, started, onlyOnce, scanDuration);
            }
        });
    }
}
