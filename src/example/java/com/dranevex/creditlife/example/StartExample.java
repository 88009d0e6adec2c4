/*
 * Boots the app's main activity under Robolectric, then takes the React instance manager from the
 * application and prints the name and class of every native module and view manager it holds. It
 * then invokes three module methods by module and method name, two with callbacks that print their
 * arguments, drains the main looper, and finally prints each call the current React context
 * collected for JS.
 */
package com.dranevex.creditlife.example;

import com.dranevex.creditlife.MainActivity;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/**
 * The start example (README): boots MainApplication and MainActivity in Robolectric, does React
 * Native's part and no more: lists the native modules and view managers the app registered, calls
 * module methods as JS would, and prints what comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() {
        // setup() takes the activity through its lifecycle to resumed, so the application's React
        // host is in place before it is read below.
        Robolectric.buildActivity(MainActivity.class).setup();
        // The cast holds only because the application under test implements ReactApplication.
        ReactInstanceManager host = ((ReactApplication) RuntimeEnvironment.getApplication())
                .getReactNativeHost().getReactInstanceManager();
        System.out.println("== native modules");
        for (NativeModule module : host.getNativeModules()) {
            System.out.println("  " + module.getName() + "  (" + module.getClass().getName() + ")");
        }
        System.out.println("== view managers");
        for (ViewManager manager : host.getViewManagers()) {
            System.out.println("  " + manager.getName() + "  (" + manager.getClass().getName() + ")");
        }
        System.out.println("== calls as JS would");
        host.invoke("RCTApp", "getMetaDataString", "UMENG_CHANNEL",
                (Callback) args -> System.out.println("  RCTApp.getMetaDataString(UMENG_CHANNEL) -> " + Arrays.toString(args)));
        host.invoke("JpushManager", "getPushRid",
                (Callback) args -> System.out.println("  JpushManager.getPushRid() -> " + Arrays.toString(args)));
        host.invoke("JpushManager", "registerPushId");
        // Runs everything queued on the main looper before the JS calls are read; any work the
        // invoked methods posted there would not have run yet otherwise.
        ShadowLooper.idleMainLooper();
        System.out.println("== sent to JS");
        for (Object call : host.getCurrentReactContext().getJSCalls()) {
            System.out.println("  " + call);
        }
    }
}
