/*
 * Robolectric tests of the OCR path. A JS call to the ocrManager module must start ScanCamera,
 * whose licence check runs against a locally bound AuthService, gets refused, and reports only the
 * refusal code to the JS error callback before the screen finishes. A second test pins
 * MachineCode.MachineNO's output for given version and device identifiers.
 */
package com.dalbelia.bankcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.dranevex.creditlife.MainActivity;
import com.dranevex.creditlife.nt.ocr.ScanCamera;
import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Callback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OcrLicenceTest {

    // Refusal code of the licence library's stand-in for the online procedure.
    private static final int ONLINE_REFUSED = -10600;

    /**
     * Builds and creates the service under Robolectric and takes the binder from onBind, so the
     * shadow application can return it for bind requests.
     */
    private static AuthService.authBinder authBinder() {
        return (AuthService.authBinder) Robolectric.buildService(AuthService.class).create().get().onBind(null);
    }

    @Test
    public void openOcrRunsTheLicenceCheckAndHandsTheRefusalToJs() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Application app = RuntimeEnvironment.getApplication();
        List<Object> successes = new ArrayList<>(), errors = new ArrayList<>();
        ((ReactApplication) app).getReactNativeHost().getReactInstanceManager().invoke("ocrManager", "openOCR",
                (Callback) a -> successes.addAll(Arrays.asList(a)), (Callback) a -> errors.addAll(Arrays.asList(a)));
        // Runs the main looper so the module's posted work, including starting the scan activity,
        // is done before it is checked.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        // The started intent is resolved through the package manager, so the assertion checks the
        // activity the intent actually reaches.
        assertEquals(ScanCamera.class.getName(), app.getPackageManager().resolveActivity(started, 0).activityInfo.name);
        // Registered before ScanCamera is built, because its setup binds AuthService and needs
        // this binder to answer.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, AuthService.class),
                new ComponentName(app, AuthService.class), authBinder());
        ScanCamera scan = Robolectric.buildActivity(ScanCamera.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Expects exactly one error value, the refusal code, and no success value at all. After
        // the refusal the screen is finishing.
        assertEquals(Collections.singletonList(ONLINE_REFUSED), errors);
        assertTrue(successes.isEmpty());
        assertTrue(scan.isFinishing());
    }

    @Test
    public void machineNoIsTheVersionThenTheDeviceIdOrElseTheAndroidId() {
        // The same expected value for a null, an empty and a literal "null" device id shows that
        // all three count as missing. The changing last argument shows it never alters the result.
        MachineCode code = new MachineCode();
        // "1.0" → "MS4w" padded with "A"; then the first 20 Base64 chars of the device id padded with "0".
        assertEquals("MS4WA" + "MTIZNDU2NZG5MDEYMZQ1", code.MachineNO("1.0", "123456789012345", "android", "sim"));
        // "2.0.1" → "Mi4wLjE=", "=" becomes "A"; with no device id the Android id is used, the SIM never.
        String byAndroidId = "MI4WLJEA" + "OTC3NGQ1NMQ2ODJLNTQ5";
        assertEquals(byAndroidId, code.MachineNO("2.0.1", null, "9774d56d682e549c", "sim"));
        assertEquals(byAndroidId, code.MachineNO("2.0.1", "", "9774d56d682e549c", null));
        assertEquals(byAndroidId, code.MachineNO("2.0.1", "null", "9774d56d682e549c", "other"));
    }
}
