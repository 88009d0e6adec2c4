/*
 * Exposes push features to JavaScript under the name JpushManager. Constructing the module binds
 * it to the shared push dispatcher, so native push events can reach JavaScript. Most other methods
 * forward registration, alias, tag and clearing requests to the push manager, read the
 * registration id, or let JavaScript replay or clear the notification that opened the app.
 */
package com.dranevex.creditlife.react.push;

import android.content.Context;
import android.text.TextUtils;

import com.dranevex.creditlife.nt.push.util.PushManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.HashSet;
import java.util.Set;

/*
 与js交互
 */

public class ReactPushModule extends ReactContextBaseJavaModule {
    private static final String REACT_NAME = "JpushManager";
    /**
     * Field initialisers run after the super constructor, so the React context is already set when
     * this is read.
     */
    private Context context = getReactApplicationContext().getBaseContext();

    public ReactPushModule(ReactApplicationContext reactContext){
        super(reactContext);
        PushMessageDealUtil.init(ReactPushModule.this, reactContext);
    }

    @Override
    public String getName() {
        return REACT_NAME;
    }

    @ReactMethod
    public void launchWithRemoteNotification(){
        PushMessageDealUtil.getLastOpenNotification();
    }

    @ReactMethod
    public void clearAllNotification(){
        PushManager.getInstance().clearAllNotification(context);
    }


    /**
     * Null or empty arrays become null, and tags go into a HashSet, so ["a","b","a"] reaches the
     * manager as two tags in no set order.
     */
    @ReactMethod
    public void setAliasAndTags(String alias, ReadableArray tags, ReadableArray oldAlias){

        String[] _oldAlias = null;
        if(oldAlias != null && oldAlias.size() > 0){
            _oldAlias = new String[oldAlias.size()];
            for (int i = 0; i < _oldAlias.length; i++) {
                _oldAlias[i] = oldAlias.getString(i);
            }
        }
        Set<String> _tags = null;
        if(tags != null && tags.size() > 0){
            _tags = new HashSet<>();
            for(int i = 0; i < tags.size(); i++){
                _tags.add(tags.getString(i));
            }
        }
        PushManager.getInstance().setAliasAndTags(context, alias, _tags, _oldAlias);
    }

    @ReactMethod
    public void registerPushId(){
        PushManager.getInstance().registerPushId(getReactApplicationContext());
    }

    @ReactMethod
    public void onLogout(int uuid){

    }

    @ReactMethod
    public void getPushRid(Callback callback){
        String rid = PushManager.getInstance().getRidCanNull(getReactApplicationContext());
        // With no registration id the callback gets null instead of a map, so JS must check for
        // null before reading rid.
        WritableMap data = null;
        if(!TextUtils.isEmpty(rid)){
            data = Arguments.createMap();
            data.putString("rid", rid);
        }
        callback.invoke(data);
    }

    /**
     * Clears the stored opened notification, so later launchWithRemoteNotification calls emit
     * nothing.
     */
    @ReactMethod
    public void onReactDealPush(){
        PushMessageDealUtil.setLastOpenNotification(null);
    }
}
