/*
 * Wraps the native city selector view as a React Native component. React props are passed into the
 * view's setters, and each click the view reports is sent back to JavaScript as a change event
 * carrying the city name and a from code, addressed to the view by its React tag.
 */
package com.dranevex.creditlife.react.city;

import com.dranevex.creditlife.nt.city.CitySelectorView;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

/**
 * 城市选择器封装
 */
public class CitySelectorViewManager extends SimpleViewManager<CitySelectorView> {
    /**
     * The component name JavaScript uses with requireNativeComponent; it must match the JS side
     * exactly.
     */
    private final static String REACT_NAME="RCTCitySelectorView";

    @Override
    public String getName() {
        return REACT_NAME;
    }

    @Override
    protected CitySelectorView createViewInstance(final ThemedReactContext reactContext) {
        final CitySelectorView citySelectorView = new CitySelectorView(reactContext);
        citySelectorView.setClickCallback(new CitySelectorView.ClickCallback() {
            @Override
            public void onReceiveNativeClickEvent(String cityName, int from) {
                WritableMap event = Arguments.createMap();
                event.putString("cityName", cityName);
                event.putInt("from", from);
                // topChange is React Native's built-in event that surfaces as the onChange prop,
                // and the view id routes it to the right component instance.
                reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(citySelectorView.getId(), "topChange", event);
            }
        });
        return citySelectorView;
    }

    @ReactProp(name="selectedCity")
    public void setCitySelectedCityName(CitySelectorView citySelectorView, String name){
        citySelectorView.setExtraCity(name);
    }

    @ReactProp(name="autoLocation")
    public void setAutoLocation(CitySelectorView citySelectorView, boolean autoLocation){
        citySelectorView.setExtraAutoLocation(autoLocation);
    }

    @ReactProp(name="currentCity")
    public void setCurrentCity(CitySelectorView citySelectorView, String name) {
        citySelectorView.setDefaultCityName(name);
    }
}
