/*
 * Robolectric tests of application start-up. Launching MainActivity must make the React host
 * register a fixed, ordered list of native modules and view managers, point its context at the new
 * activity, and track whether the main activity is running. The second test checks that the page
 * state set from JS through the analytics module is kept in MainActivity statics and cleared when
 * the activity is destroyed.
 */
package com.dranevex.creditlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationStartTest {

    @Test
    public void appAndMainActivityStartWithEveryPackageRegistered() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The static accessor must return the very application object Robolectric created.
        assertSame(RuntimeEnvironment.getApplication(), MainApplication.getApplication());
        assertTrue(MainApplication.getApplication().mainActivityIsRunning());

        ReactInstanceManager host = ((ReactApplication) RuntimeEnvironment.getApplication())
                .getReactNativeHost().getReactInstanceManager();
        List<String> modules = new ArrayList<>();
        for (NativeModule module : host.getNativeModules()) {
            modules.add(module.getName());
        }
        // assertEquals on lists also compares order, so adding, removing or moving a package
        // breaks this check.
        assertEquals(Arrays.asList("UmengAnalytics", "JpushManager", "RCTUmSocialManager", "ocrManager",
                "RCTShareSDKManager", "CitySelector", "RCTConfig", "LocationUtil", "RCTApp"), modules);
        List<String> viewManagers = new ArrayList<>();
        for (ViewManager manager : host.getViewManagers()) {
            viewManagers.add(manager.getName());
        }
        assertEquals(Arrays.asList("RCTMainPageCoverFlowView", "RCTCitySelectorView"), viewManagers);
        // The React context must report the activity just created as its current one.
        assertSame(controller.get(), host.getCurrentReactContext().getCurrentActivity());

        // The full lifecycle down to destroy is run, and only then is the running flag expected to
        // be false.
        controller.pause().stop().destroy();
        assertFalse(MainApplication.getApplication().mainActivityIsRunning());
    }

    @Test
    public void analyticsPageOpenedFromJsIsClosedWhenMainActivityGoes() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ReactInstanceManager host = ((ReactApplication) RuntimeEnvironment.getApplication())
                .getReactNativeHost().getReactInstanceManager();
        // invoke calls the module method as JS would, with "Home" as the page name.
        host.invoke("UmengAnalytics", "onPageStart", "Home");
        assertSame(controller.get(), MainActivity.context);
        assertEquals("Home", MainActivity.pageName);

        controller.pause().stop().destroy();
        // Both statics are nulled on destroy, so the activity and the page name are not held after
        // the screen goes.
        assertNull(MainActivity.context);
        assertNull(MainActivity.pageName);
    }
}
