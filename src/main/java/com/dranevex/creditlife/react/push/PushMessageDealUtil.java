/*
 * Holds one shared dispatcher that forwards push events to JavaScript as pushData device events,
 * typed either rid or notification. The push module binds itself and its context through init.
 * Until then getInstance hands out an instance holding nulls, and every emit is skipped while
 * either is null. The last opened notification is also kept so JavaScript can ask for it again
 * after it starts.
 */
package com.dranevex.creditlife.react.push;

import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/*
 推送通知处理工具类
 通过调用不同的onXX()方法实现消息推送处理
 */
public class PushMessageDealUtil {

    private ReactContextBaseJavaModule module;
    private ReactApplicationContext reactContext;
    private static PushMessageDealUtil instance = null;
    private String lastOpenNotification = null;

    public PushMessageDealUtil(ReactContextBaseJavaModule module, ReactApplicationContext reactContext){
        this.module = module;
        this.reactContext = reactContext;
    }

    /**
     * Creates an unbound instance when none exists, so static callers never see null even before
     * the React module has called init.
     */
    public static PushMessageDealUtil getInstance(){
        if(instance == null){
            init(null, null);
        }
        return instance;
    }

    /**
     * Rebinds rather than replaces, so a stored last notification survives when a new React
     * context calls init again.
     */
    public static PushMessageDealUtil init(ReactContextBaseJavaModule module, ReactApplicationContext reactContext){
        if(instance == null){
            instance = new PushMessageDealUtil(module, reactContext);
        }else{
            instance.module = module;
            instance.reactContext = reactContext;
        }
        return instance;
    }

    public boolean instanceValid(){
        PushMessageDealUtil _instance = getInstance();
        return (_instance.module != null && _instance.reactContext != null);
    }


    public static void onRegistrationIDChange(String rid){
        PushMessageDealUtil _instance = getInstance();
        if(_instance.instanceValid()){
            WritableMap data = Arguments.createMap();
            data.putString("type", "rid");
            data.putString("rid", rid);
            _instance.reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("pushData", data);
        }
    }

    /**
     * Stores the message even when no module is bound, so a notification that opened the app
     * before React started can be replayed later by getLastOpenNotification.
     */
    public static void setLastOpenNotification(String message){
        PushMessageDealUtil _instance = getInstance();
        _instance.lastOpenNotification = message;
    }


    public static void onNotificationClick(String message){
        PushMessageDealUtil _instance = getInstance();
        if(_instance.instanceValid()){
            _instance.lastOpenNotification = message;
            WritableMap data = Arguments.createMap();
            data.putString("type", "notification");
            data.putString("extra", message);
            _instance.reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("pushData", data);
        }
    }

    /**
     * Emits the same notification shape as a click but does not record it as the last opened one.
     */
    public static void onPassMessage(String message){
        PushMessageDealUtil _instance = getInstance();
        if(_instance.instanceValid()){
            WritableMap data = Arguments.createMap();
            data.putString("type", "notification");
            data.putString("extra", message);
            _instance.reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("pushData", data);
        }
    }


    public static void getLastOpenNotification(){
        PushMessageDealUtil _instance = getInstance();
        if(_instance.instanceValid()){
            // An empty or null stored message emits nothing; a non-empty one is sent again on
            // every call until setLastOpenNotification clears it.
            if(!TextUtils.isEmpty(_instance.lastOpenNotification)){
                WritableMap data = Arguments.createMap();
                data.putString("type", "notification");
                data.putString("extra", _instance.lastOpenNotification);
                _instance.reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("pushData", data);
            }
        }
    }
}
