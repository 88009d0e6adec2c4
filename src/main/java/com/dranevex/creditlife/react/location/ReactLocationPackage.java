/*
 * Registers ReactLocationModule as the only native module of this package and supplies no view
 * managers.
 */
package com.dranevex.creditlife.react.location;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

public class ReactLocationPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // The module is built here and bound to the application context React Native passes in.
        // The list it returns is immutable.
        return Collections.<NativeModule>singletonList(new ReactLocationModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.<ViewManager>emptyList();
    }
}
