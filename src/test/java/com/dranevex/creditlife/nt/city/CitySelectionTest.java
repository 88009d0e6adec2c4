/*
 * Robolectric tests of city selection. The CitySelector module opens CitySelectorActivity, and a
 * pick from the list, the hot-city grid or the letter index must reach the JS callback as the name
 * plus false, while closing gives RESULT_CANCELED and stops locating. Further tests check that the
 * hot-city view shows twelve cells once its background task ends, and that RCTCitySelectorView
 * sends topChange events with the name and a source number. Each test first starts MainActivity
 * and waits for the city list.
 */
package com.dranevex.creditlife.nt.city;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranevex.creditlife.MainActivity;
import com.dranevex.creditlife.R;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

@RunWith(RobolectricTestRunner.class)
public class CitySelectionTest {
    private ReactInstanceManager host;
    /**
     * Holds each callback argument array in call order. The selector test reads it by pick number,
     * so an extra callback would shift every later check.
     */
    private final List<Object[]> picked = new ArrayList<>();

    @Before
    public void startApp() throws InterruptedException {
        Robolectric.buildActivity(MainActivity.class).setup();
        host = ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost().getReactInstanceManager();
        // MainApplication.onCreate starts loading R.array.citys in the background
        for (int i = 0; i < 3000 && CityManager.getCities(RuntimeEnvironment.getApplication(), null) == null; i++) {
            Thread.sleep(10);
        }
        // The loop above waits at most 3000 × 10 ms = 30 s for the background load; this assert
        // fails the setup if the cities are still missing by then.
        assertNotNull(CityManager.getCities(RuntimeEnvironment.getApplication(), null));
    }

    private Activity open() {
        // Each call registers a new callback that appends to picked, with "杭州" as the current
        // city. The started intent is then used to build the screen through resume.
        host.invoke("CitySelector", "openActivitySelector", "杭州", (Callback) a -> picked.add(a));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(CitySelectorActivity.class, intent).setup().get();
    }

    private static StickyListHeadersListView list(View root) {
        // Idles the main looper first, so posted adapter and layout work is done before the list
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return root.findViewById(R.id.city_list);
    }

    private static void clickRow(StickyListHeadersListView list, int position) {
        // Clicks through the inner ListView that StickyListHeadersListView wraps, passing the row
        // position with no row view.
        list.getWrappedList().performItemClick(null, position, position);
    }

    /** The hot-city cell showing name (cells carry their City as tag). */
    private static View hotCity(View v, String name) {
        // Depth-first search that returns the first TextView carrying a City tag whose text equals
        // name, or null when none is found.
        if (v instanceof TextView && v.getTag() instanceof City && name.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = hotCity(((ViewGroup) v).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void selectorModulePicksFromListHotGridAndLetterIndexAndCancelGivesNone() {
        Activity a = open();
        StickyListHeadersListView list = list(a.getWindow().getDecorView());
        // getPositionForLetter gives the first row under N, whose city is 南昌. The pick arrives as
        // that name plus false and closes the screen.
        clickRow(list, ((CityAdapter) list.getAdapter()).getPositionForLetter("N"));
        assertArrayEquals(new Object[]{"南昌", false}, picked.get(0));
        assertTrue(a.isFinishing());

        a = open();
        // The second pick lands at index 1 of picked.
        hotCity(list(a.getWindow().getDecorView()), "广州").performClick();
        assertArrayEquals(new Object[]{"广州", false}, picked.get(1));

        a = open();
        list = list(a.getWindow().getDecorView());
        IndexScroller index = a.findViewById(R.id.city_index_scroller);
        // 28 sections: '#', '☆', A..Z; touch X (23 + 2), then I, which has no cities and falls back to H
        touch(index, 25);
        assertEquals("X", ((TextView) a.findViewById(R.id.city_float_letter)).getText().toString());
        // The float letter changes at once, but the list scroll is posted, so the looper is idled
        // before the first visible row is read.
        shadowOf(Looper.getMainLooper()).idle();
        clickRow(list, list.getFirstVisiblePosition());
        assertArrayEquals(new Object[]{"厦门", false}, picked.get(2));
        // Section 10 minus the two leading sections is 8, the letter I, which has no cities, so H
        // is shown instead.
        touch(index, 10);
        assertEquals("H", ((TextView) a.findViewById(R.id.city_float_letter)).getText().toString());

        a = open();
        // Closing without a pick must finish with RESULT_CANCELED and call no callback, so picked
        // still holds only the three earlier entries.
        a.findViewById(R.id.city_selector_close).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
        assertEquals(3, picked.size());
    }

    @Test
    public void closingTheSelectorStopsItsLocating() {
        // With fine location granted, setup registers a location listener. After closing and
        // destroying, no listener may be left.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        host.invoke("CitySelector", "openActivitySelector", "", (Callback) a -> picked.add(a));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<CitySelectorActivity> screen = Robolectric.buildActivity(CitySelectorActivity.class, intent).setup();
        LocationManager locationManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        assertFalse(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
        screen.get().findViewById(R.id.city_selector_close).performClick();
        screen.destroy();
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void hotCitiesLoadedInBackgroundShowEachCityOnce() throws Exception {
        HotCityView view = new HotCityView(RuntimeEnvironment.getApplication());
        view.loadDataInBackground();
        // loadTask is private, so reflection fetches it. get() blocks until the background work is
        // done, and the idle then runs its main-thread result step.
        Field task = HotCityView.class.getDeclaredField("loadTask");
        task.setAccessible(true);
        ((AsyncTask<?, ?, ?>) task.get(view)).get();
        shadowOf(Looper.getMainLooper()).idle();
        // Twelve visible cells means each hot city appears once. Hidden cells and views without a
        // City tag are not counted.
        assertEquals(12, cells(view));
    }

    /** The number of shown hot-city cells. */
    private static int cells(View v) {
        if (v instanceof TextView) {
            // A TextView counts only when it is visible and tagged with a City. Other leaves add
            // nothing, and groups sum their children.
            return v.getVisibility() == View.VISIBLE && v.getTag() instanceof City ? 1 : 0;
        }
        int count = 0;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            count += cells(((ViewGroup) v).getChildAt(i));
        }
        return count;
    }

    private static void touch(View index, int section) {
        // The index height is split into 28 equal sections and the touch aims at the middle of
        // one. For section 25 on a 280 px view, y = 25.5 × 280 / 28 = 255, well clear of a border.
        float y = (section + 0.5f) * index.getHeight() / 28;
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent; the test expects that alone to select the section and show the
        // float letter.
        index.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
    }

    @Test
    public void citySelectorViewSendsTopChangeWithItsSource() {
        ReactContext context = host.getCurrentReactContext();
        // Creates the view with React tag 42 and attaches it under the activity content, so clicks
        // and layout behave as on screen. The tag is also how its events are found below.
        View view = host.createView("RCTCitySelectorView", 42);
        ((ViewGroup) context.getCurrentActivity().findViewById(android.R.id.content)).addView(view);
        StickyListHeadersListView list = list(view);

        view.findViewById(R.id.city_auto_location_btn).performClick(); // no current city yet: nothing
        // setProp applies currentCity as JS would, so the second auto-location click sends 杭州 with
        // source 0.
        host.setProp(view, "currentCity", "杭州");
        view.findViewById(R.id.city_auto_location_btn).performClick();
        hotCity(view, "北京").performClick();
        clickRow(list, ((CityAdapter) list.getAdapter()).getPositionForLetter("W"));

        List<String> sent = new ArrayList<>();
        // Events reach JS as receiveEvent calls whose arguments are the view tag, the event name
        // and a map. Only topChange events for tag 42 are kept, in order.
        for (ReactContext.JSCall call : context.getJSCalls()) {
            if (call.method.equals("receiveEvent") && call.args.get(0).equals(42) && call.args.get(1).equals("topChange")) {
                Map<String, Object> event = ((com.facebook.react.bridge.JavaOnlyMap) call.args.get(2)).toHashMap();
                sent.add(event.get("cityName") + "/" + event.get("from"));
            }
        }
        // Source 0 is the located-city button, 1 the hot grid and 2 a list row, with one event
        // each; the first click sent nothing.
        assertEquals(List.of("杭州/0", "北京/1", "潍坊/2"), sent);
    }
}
