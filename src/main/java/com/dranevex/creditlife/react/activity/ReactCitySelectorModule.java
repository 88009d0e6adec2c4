/*
 * Bridge module, registered with React Native as CitySelector, that opens the native city
 * selection screen and hands the JavaScript callback to it through static state.
 * openActivitySelector stores the callback before starting the activity, and
 * getCitySelectedCallback returns it once and clears the field. A second open before retrieval
 * replaces the earlier callback.
 */
package com.dranevex.creditlife.react.activity;

import android.content.Context;
import android.content.Intent;

import com.dranevex.creditlife.nt.city.CitySelectorActivity;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class ReactCitySelectorModule extends ReactContextBaseJavaModule {
    public static final String REACT_NAME = "CitySelector";

    private static Callback citySelectedCallback = null;
    private Context context = null;

    public ReactCitySelectorModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.context = reactContext.getBaseContext();
    }

    @Override
    public String getName() {
        return REACT_NAME;
    }

    @ReactMethod
    public void openActivitySelector(String defaultCityName, Callback successCallback) {
        ReactCitySelectorModule.citySelectedCallback = successCallback;
        Intent intent = new Intent(this.context, CitySelectorActivity.class);
        intent.putExtra("DEFAULT_CITY_NAME", defaultCityName);
        // The context is the application's base context, not an Activity, and starting an activity
        // from such a context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns null on a second call or when nothing was opened, since the field is cleared on each
     * read.
     */
    public static Callback getCitySelectedCallback() {
        Callback temp = ReactCitySelectorModule.citySelectedCallback;
        ReactCitySelectorModule.citySelectedCallback = null;
        return temp;
    }
}
