/*
 * Robolectric tests for three UI components, each hosted by a bare Activity set up fresh before
 * every test: the count-down button, the list view whose header sticks to the first visible group,
 * and the share panel. The count-down runs in real time, so idleUntil both sleeps and advances the
 * main looper clock. The sticky-header test uses an inline adapter of fixed-height rows. The share
 * test installs a package through the shadow package manager and feeds the share result back
 * through SocialShareHelper.
 */
package com.dranevex.creditlife.ui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dranevex.creditlife.R;
import com.dranevex.creditlife.ui.adapter.HeaderAdapter;
import com.dranevex.creditlife.ui.share.SharePanel;
import com.dranevex.creditlife.ui.views.StickyHeaderListView;
import com.dranevex.creditlife.utils.SocialShareHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The Timer runs on its own thread and posts to the main looper. */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds, roughly ten seconds: the sleep lets the timer thread tick, and
        // advancing the looper clock by the same 10 ms runs what it posted. There is no assertion
        // here; callers check afterwards.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    @Test
    public void countDownButtonCountsThenResets() throws Exception {
        CountDownButton button = new CountDownButton(activity);
        // Two seconds: after the first tick the text shows 1, then the button shows the get-again
        // text and is enabled again.
        button.setCountingSeconds(2);
        button.startCountDown();
        button.setEnabled(true); // ignored while counting
        assertFalse(button.isEnabled());
        String one = activity.getString(R.string.verify_code_count_down, 1);
        idleUntil(() -> one.equals(button.getText().toString()));
        assertEquals(one, button.getText().toString());
        assertFalse(button.isEnabled());
        idleUntil(button::isEnabled);
        assertTrue(button.isEnabled());
        assertEquals(activity.getString(R.string.get_again_code), button.getText().toString());
    }

    @Test
    public void stickyHeaderFollowsFirstVisibleGroup() throws Exception {
        // Header views are cached per group, so the test can check by identity which one the list
        // put on top.
        final View[] headers = new View[3];
        HeaderAdapter adapter = new HeaderAdapter() {
            public int getGroupCount() { return 3; }
            public int getChildrenCount(int g) { return 10; }
            public Object getGroup(int g) { return g; }
            public Object getChild(int g, int c) { return c; }
            public long getGroupId(int g) { return g; }
            public long getChildId(int g, int c) { return c; }
            public boolean hasStableIds() { return false; }
            public boolean isChildSelectable(int g, int c) { return false; }
            private View row(String text) {
                TextView v = new TextView(activity);
                v.setText(text);
                // Every row, whether group, child or header, is 60 pixels high.
                v.setHeight(60);
                return v;
            }
            protected View getGroupRow(int g, boolean e, View cv, ViewGroup p) { return row("group " + g); }
            protected View getChildRow(int g, int c, boolean l, View cv, ViewGroup p) { return row("child " + c); }
            public View getHeaderView(int g) {
                if (headers[g] == null) headers[g] = row("sticky " + g);
                return headers[g];
            }
        };
        StickyHeaderListView sticky = new StickyHeaderListView(activity);
        sticky.setAdapter(adapter);
        activity.setContentView(sticky);
        // The sticky view's first child is the ExpandableListView it wraps; a sticky header, when
        // shown, is added after it.
        ExpandableListView list = (ExpandableListView) sticky.getChildAt(0);
        // All groups are expanded, so each group's ten children sit between the group rows.
        for (int g = 0; g < 3; g++) list.expandGroup(g);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, sticky.getChildCount()); // statement header still on top: no sticky header

        // Bringing group 1 to the top adds its header as the second child, the same instance that
        // getHeaderView returned.
        list.setSelectedGroup(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, sticky.getChildCount());
        assertSame(headers[1], sticky.getChildAt(1));
    }

    @Test
    public void sharePanelSendsToInstalledPlatformApp() {
        UMSocialService service = UMServiceFactory.getUMSocialService(SocialShareHelper.DESCRIPTOR);
        // Listeners left on the service are cleared first, then configPlatforms registers the
        // platforms on it.
        service.getConfig().cleanListeners();
        SocialShareHelper.configPlatforms(service, activity);
        List<String> got = new ArrayList<>();
        SharePanel panel = new SharePanel(activity);
        // Each callback is recorded as platform:success, so the list shows both order and outcome.
        panel.setListener((platform, success) -> got.add(platform + ":" + success));

        panel.show("about");
        clickPlatform(0); // WEIXIN, app not installed
        assertEquals("[WEIXIN:false]", got.toString());
        // Nothing is started when the app is missing; the failure is reported at once.
        assertNull(shadowOf(activity).getNextStartedActivity());

        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        // Once the package is installed, the same click sends an ACTION_SEND intent addressed to
        // it with the invite text.
        shadowOf(activity.getPackageManager()).installPackage(wx);
        panel.show("about");
        clickPlatform(0);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.tencent.mm", sent.getPackage());
        assertEquals(activity.getString(R.string.share_invite_text), sent.getStringExtra(Intent.EXTRA_TEXT));
        // Success is reported only when the activity result comes back: REQUEST_SHARE with
        // RESULT_OK adds the second, successful entry.
        SocialShareHelper.handleActivityResult(service, UMSocialService.REQUEST_SHARE, Activity.RESULT_OK, null);
        assertEquals("[WEIXIN:false, WEIXIN:true]", got.toString());
    }

    private static void clickPlatform(int index) {
        // Platform buttons are the children of share_panel_platforms in the latest dialog, in
        // display order; index 0 is WEIXIN here.
        Dialog d = ShadowDialog.getLatestDialog();
        ((ViewGroup) d.findViewById(R.id.share_panel_platforms)).getChildAt(index).performClick();
    }
}
