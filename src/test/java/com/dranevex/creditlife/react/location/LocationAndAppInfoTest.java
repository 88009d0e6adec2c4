/*
 * Robolectric tests for the LocationUtil and RCTApp native modules, called through the React host
 * the way JS calls them. startApp grants location and phone-state permissions before MainActivity
 * builds the host. Every callback answer is appended to got, so tests check both how many answers
 * arrived and what each one holds. Location fixes are fed through the shadow LocationManager and
 * are only delivered when the main looper is idled; the geocoder inside the LocatingUtil singleton
 * is reached by reflection so its shadow returns a fixed address.
 */
package com.dranevex.creditlife.react.location;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.dranevex.creditlife.MainActivity;
import com.dranevex.creditlife.nt.util.LocatingUtil;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Callback;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LocationAndAppInfoTest {
    private Application app;
    private ReactInstanceManager host;
    private final List<Object[]> got = new ArrayList<>();
    private final Callback callback = a -> got.add(a);

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE);
        Robolectric.buildActivity(MainActivity.class).setup();
        host = ((ReactApplication) app).getReactNativeHost().getReactInstanceManager();
    }

    /**
     * A GPS fix stamped with the current wall-clock and elapsed-realtime times, both of which
     * Location carries besides its coordinates.
     */
    private static Location fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    @Test
    public void twoLocationCallsInARowEachGetTheGeocodedCityOnceOrNothingWithoutFix() throws Exception {
        // Both requests are registered before any fix exists, so both wait for the same one.
        host.invoke("LocationUtil", "location", true, 1000, callback);
        host.invoke("LocationUtil", "location", true, 1000, callback);
        shadowOf(Looper.getMainLooper()).idle();
        // The private geocoder field of the singleton, so its shadow can return one address for
        // any lookup.
        Field field = LocatingUtil.class.getDeclaredField("geocoder");
        field.setAccessible(true);
        Address address = new Address(Locale.CHINA);
        address.setLocality("杭州市");
        shadowOf((Geocoder) field.get(LocatingUtil.getLocatingUtil())).setFromLocation(Collections.singletonList(address));
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        shadowOf(locationManager).simulateLocation(fix(30.25, 120.5));
        shadowOf(Looper.getMainLooper()).idle();
        // Each of the two answers is a JSON string; the city name drops the last character of the
        // locality set above, and coordinates come back as strings, 30.25 as "30.25".
        for (Object[] answer : got) {
            JSONObject json = new JSONObject((String) answer[0]);
            assertEquals("杭州", json.getString("cityName"));
            assertEquals("30.25", json.getString("lat"));
            assertEquals("120.5", json.getString("lng"));
        }
        shadowOf(locationManager).simulateLocation(fix(31.0, 121.0)); // onlyOnce: stopped after the first fix
        shadowOf(Looper.getMainLooper()).idle();
        // Still two: neither request took the second fix.
        assertEquals(2, got.size());

        host.invoke("LocationUtil", "location", true, 1000, callback);
        // A minute of looper time with no fix ends the third request with an empty answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertArrayEquals(new Object[0], got.get(2));

        host.invoke("LocationUtil", "location", false, 1000, callback); // the callback takes one answer
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(locationManager).simulateLocation(fix(30.25, 120.5));
        // The second fix comes 2 seconds later and still adds nothing, so the count is 3 + 1 = 4.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shadowOf(locationManager).simulateLocation(fix(31.0, 121.0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, got.size());
    }

    @Test
    public void twoLocationCallsInARowWithProvidersOffEachGetTheEmptyAnswer() {
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        // With every provider off, both calls answer empty after a plain idle, without the looper
        // being advanced in time.
        for (String provider : locationManager.getAllProviders()) {
            shadowOf(locationManager).setProviderEnabled(provider, false);
        }
        host.invoke("LocationUtil", "location", false, 1000, callback);
        host.invoke("LocationUtil", "location", false, 1000, callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, got.size());
        assertArrayEquals(new Object[0], got.get(0));
        assertArrayEquals(new Object[0], got.get(1));
    }

    @Test
    public void appModuleAnswersMetaDataAndDeviceIdAndReleasesLocating() {
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
        host.invoke("RCTApp", "getDeviceId", callback);
        // Meta-data comes from the manifest: the channel key answers "official", and a missing key
        // answers one null argument rather than no arguments.
        host.invoke("RCTApp", "getMetaDataString", "UMENG_CHANNEL", callback);
        host.invoke("RCTApp", "getMetaDataString", "NOT_THERE", callback);
        assertArrayEquals(new Object[]{"860000000000001"}, got.get(0));
        assertArrayEquals(new Object[]{"official"}, got.get(1));
        assertArrayEquals(new Object[]{null}, got.get(2));
        // Without the phone-state permission, the device id answer is a single null.
        shadowOf(app.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        host.invoke("RCTApp", "getDeviceId", callback);
        assertArrayEquals(new Object[]{null}, got.get(3));

        // Creates the singleton first, so the null below shows that quite released it.
        LocatingUtil.getLocatingUtil();
        host.invoke("RCTApp", "quite");
        assertNull(LocatingUtil.getLocatingUtilCanNull());
    }
}
