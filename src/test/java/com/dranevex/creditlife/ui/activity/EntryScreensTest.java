/*
 * Covers the entry and browsing screens. These are: the splash timing and its choice between guide
 * and main screen, the guide's page dots, main tab switching with exit on a second back, the paged
 * discovery list with pull-to-refresh and load-more failures, and the city selector. Only the
 * discovery test starts a BackendServer, and stopServer copes with none having been started. Timed
 * behaviour is driven with idle, which advances the main looper's clock, while network results are
 * polled with waitFor. started takes the next activity the application recorded as started, so
 * each call sees only starts not yet read.
 */
package com.dranevex.creditlife.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranevex.creditlife.R;
import com.dranevex.creditlife.net.ApiClient;
import com.dranevex.creditlife.ui.b.ThirdTabFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class EntryScreensTest {
    /**
     * The Robolectric application, where every activity started by these screens is recorded.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @After
    public void stopServer() {
        // Null unless the discovery test ran, and that test sets it back to null after stopping
        // the server itself.
        if (server != null) {
            server.stop();
        }
        System.clearProperty(ApiClient.SERVER_PROPERTY);
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs every task that falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            // Runs the tasks already due without moving the clock, then sleeps so background
            // requests can finish.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private String started() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Null when no further activity was started.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void splashOpensGuideOnFirstLaunchThenMainAndLeavingEarlyOpensNothing() {
        Activity splash = Robolectric.buildActivity(CreditLifeSplashActivity.class).setup().get();
        // At 4500 ms nothing has started yet; by 5100 ms the guide has started and the splash is
        // finishing.
        idle(4500);
        assertNull(started());
        idle(600);
        assertEquals(GuideImageActivity.class.getName(), started());
        assertTrue(splash.isFinishing());

        // A second splash in the same test goes to the main screen: the first run counts as the
        // first launch.
        splash = Robolectric.buildActivity(CreditLifeSplashActivity.class).setup().get();
        idle(5600);
        assertEquals(CreditLifeMainActivity.class.getName(), started());

        splash = Robolectric.buildActivity(CreditLifeSplashActivity.class).setup().get();
        // A splash finished before its delay runs out must start nothing, even after 5600 ms.
        splash.finish();
        idle(5600);
        assertNull(started());
    }

    @Test
    public void guideDotsFollowThePageAndStartButtonOpensMain() {
        GuideImageActivity guide = Robolectric.buildActivity(GuideImageActivity.class).setup().get();
        ViewGroup dots = guide.findViewById(R.id.guide_point_group);
        // Three guide pages give three dots, with the first one selected.
        assertEquals(3, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isSelected());
        ((ViewPager) guide.findViewById(R.id.guide_pages)).setCurrentItem(2);
        // Moving to page 2 selects dot 2 and clears dot 0.
        assertTrue(dots.getChildAt(2).isSelected());
        assertFalse(dots.getChildAt(0).isSelected());
        guide.findViewById(R.id.guide_button).performClick();
        assertEquals(CreditLifeMainActivity.class.getName(), started());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void mainSwitchesTabsAndQuitsOnSecondBackOnly() {
        CreditLifeMainActivity main = Robolectric.buildActivity(CreditLifeMainActivity.class).setup().get();
        FragmentTabHost tabHost = main.findViewById(android.R.id.tabhost);
        main.findViewById(R.id.main_tab_3).performClick();
        // Runs the pending tab change, so the fragment tagged "2" exists and is visible.
        idle(0);
        assertEquals(2, tabHost.getCurrentTab());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("2") instanceof ThirdTabFragment);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("2").isVisible());

        // One down event is reused for both presses; the clock does not move between them.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back only shows the quit prompt toast; the second, right after, finishes the
        // screen.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(main.isFinishing());
        assertEquals(main.getString(R.string.quit_prompt), ShadowToast.getTextOfLatestToast());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void findHandpickPagesCardsRefreshesOpensACardAndReportsLoadMoreFailure() throws Exception {
        server = new BackendServer();
        // 41 cards in pages of 20 give 20, then 40, with one left, so hasMore is still true at 40.
        for (int id = 1; id <= 41; id++) {
            server.discoveryCards.add(Map.of("id", id, "cardName", "卡" + id));
        }
        System.setProperty(ApiClient.SERVER_PROPERTY, server.start());
        FindHandpickActivity find = Robolectric.buildActivity(FindHandpickActivity.class).setup().get();
        // The first page loads on opening.
        waitFor(() -> find.adapter.getContentCount() == 20);
        TextView loadMore = find.adapter.getFooterView().findViewById(R.id.item_find_load_more);
        loadMore.performClick();
        waitFor(() -> find.adapter.getContentCount() == 40);
        // true because the 41st card has not been loaded.
        assertTrue(find.hasMore);

        // Pull-to-refresh reloads from the first page, so the count drops back from 40 to 20.
        pullToRefresh(find.findViewById(R.id.find_handpick_refresh_layout));
        waitFor(() -> find.adapter.getContentCount() == 20);

        ViewGroup list = find.findViewById(R.id.find_handpick_recycler);
        // Lays out the list, so child 0 (card id 1) exists to be clicked.
        idle(0);
        list.getChildAt(0).performClick();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The card's page URL carries its id, here id=1.
        assertTrue(web.getStringExtra(WebViewActivity.EXTRA_URL).endsWith("id=1"));

        // An answer of another status (404 from a server without the path) fails too; the next try loads.
        System.setProperty(ApiClient.SERVER_PROPERTY, server.getBaseUrl() + "/gone");
        // The request to the path under "/gone" gets a non-success answer, and the footer shows
        // the failure text.
        loadMore.performClick();
        waitFor(() -> loadMore.getText().toString().equals(find.getString(R.string.find_load_more_failed)));
        // With the right address restored, the same footer retries and loads page 2 again, back to
        // 40.
        System.setProperty(ApiClient.SERVER_PROPERTY, server.getBaseUrl());
        loadMore.performClick();
        waitFor(() -> find.adapter.getContentCount() == 40);

        // server is set to null so stopServer does not stop it a second time.
        server.stop();
        server = null;
        loadMore.performClick();
        waitFor(() -> loadMore.getText().toString().equals(find.getString(R.string.find_load_more_failed)));
        // A failed load-more keeps the 40 rows already shown.
        assertEquals(40, find.adapter.getContentCount());
    }

    private static void pullToRefresh(View layout) {
        // A drag from y 10 to y 1000: a down event, 19 moves from 60 to 1000 in steps of 50, then
        // an up event, all with the same timestamp.
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 60; y <= 1000; y += 50) {
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 50, 1000, 0));
    }

    private CitySelectorActivity openCitySelector() {
        // Automatic location is turned off for this selector.
        Intent intent = new Intent(app, CitySelectorActivity.class).putExtra(CitySelectorActivity.EXTRA_AUTO_LOCATION, false);
        CitySelectorActivity selector = Robolectric.buildActivity(CitySelectorActivity.class, intent).setup().get();
        // Runs the tasks the selector posted while opening.
        idle(0);
        return selector;
    }

    /**
     * Fails unless the selector finished with RESULT_OK and the expected select type, then returns
     * the chosen city from the result.
     */
    private static String picked(CitySelectorActivity selector, int type) {
        assertTrue(selector.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        assertEquals(type, shadowOf(selector).getResultIntent().getIntExtra("RESULT_EXTRA_NAME_SELECT_TYPE", -1));
        return shadowOf(selector).getResultIntent().getStringExtra("RESULT_EXTRA_NAME_CITY");
    }

    @Test
    public void citySelectorPicksFromListAndIndexAndReportsNoLocation() {
        CitySelectorActivity selector = openCitySelector();
        // After 31 s of looper time, the location row shows the failure text.
        idle(31000);
        assertEquals(selector.getString(R.string.city_selector_auto_location_failed), selector.locationView.getText().toString());
        // Tapping the failed location must not choose a city or close the selector.
        selector.locationView.performClick();
        assertFalse(selector.isFinishing());
        // section 3 of '#', '☆', A..Z is B; the two extra rows come before the cities
        int row = selector.adapter.getPositionForSection(3, "B") + 2;
        // performItemClick goes to the wrapped list with no view, as only the row position matters
        // here.
        selector.listView.getWrappedList().performItemClick(null, row, row);
        // A city picked from the list comes back with select type 2.
        assertEquals("保定", picked(selector, 2));

        // opened with no extras at all
        selector = Robolectric.buildActivity(CitySelectorActivity.class).setup().get();
        idle(0);
        View index = selector.indexScroller;
        // The index is split into 28 equal slots: '#', '☆', then A..Z. Slot 25 is X, because 2 +
        // 23 = 25. Its middle is 25.5/28 of the height, for example y = 510 for a height of 560.
        float y = (25 + 0.5f) * index.getHeight() / 28;
        long now = SystemClock.uptimeMillis();
        // Touching the index jumps the list to that section, with no scroll animation to wait for.
        index.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        idle(0);
        // After the jump, the first visible row is the first city of section X, and it is the one
        // picked.
        row = selector.listView.getFirstVisiblePosition();
        selector.listView.getWrappedList().performItemClick(null, row, row);
        assertEquals("厦门", picked(selector, 2));
    }
}
