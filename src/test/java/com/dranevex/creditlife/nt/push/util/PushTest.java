/*
 * Robolectric tests of JPush handling. Registration, pass-through messages and opened
 * notifications must reach JS as pushData events. An opened notification while the app is not
 * running must start MainActivity and be handed to JS once. Aliases and tags are checked and
 * stored only when valid, and requests refused as too frequent or timed out are retried after 60
 * s. Time is driven by idling the main looper, and the alias in the private jpush preferences
 * shows which request went through.
 */
package com.dranevex.creditlife.nt.push.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.dranevex.creditlife.MainActivity;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private ReactInstanceManager startMainActivity(Intent intent) {
        Robolectric.buildActivity(MainActivity.class, intent).setup();
        // idle(0) runs work that is already posted, so registration has been delivered before the
        // host is returned.
        idle(0);
        return ((ReactApplication) app).getReactNativeHost().getReactInstanceManager();
    }

    private static List<Map<String, Object>> pushData(ReactInstanceManager host) {
        // Collects the map of each emit("pushData", …) call in order. Index 0 is the registration
        // event, so message events are read from index 1.
        List<Map<String, Object>> events = new ArrayList<>();
        for (ReactContext.JSCall call : host.getCurrentReactContext().getJSCalls()) {
            if ("emit".equals(call.method) && "pushData".equals(call.args.get(0))) {
                events.add(((JavaOnlyMap) call.args.get(1)).toHashMap());
            }
        }
        return events;
    }

    private void broadcast(String action, String extraKey, String value) {
        // Adds the app's package name as the category. idle(0) then lets the broadcast and the
        // work it posts run before the test checks.
        app.sendBroadcast(new Intent(action).addCategory(app.getPackageName()).putExtra(extraKey, value));
        idle(0);
    }

    private static void idle(int seconds) {
        // idleFor advances the main looper clock, so delayed retries due within that many seconds
        // run; 0 runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private String storedAlias() {
        // The alias kept after a request succeeds, or null when none has; tests read it to tell
        // which request went through.
        return app.getSharedPreferences("jpush", Context.MODE_PRIVATE).getString("alias", null);
    }

    /** Not connected: the network is still available (so the app sends) but the request times out. */
    private void network(boolean connected) {
        // CONNECTING with isAvailable true gives a network that reports as available but not
        // connected.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(connected ? "CONNECTED" : "CONNECTING"),
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.valueOf(connected ? "CONNECTED" : "CONNECTING")));
    }

    @Test
    public void registrationReachesJsAsRidEvent() {
        ReactInstanceManager host = startMainActivity(null);
        String rid = JPushInterface.getRegistrationID(app);
        // The only pushData event so far is the rid event, and it carries the same id the JPush
        // API returns.
        assertTrue(rid.length() > 0);
        assertEquals(Collections.singletonList(Map.of("type", "rid", "rid", rid)), pushData(host));
    }

    @Test
    public void passMessageReachesJs() {
        ReactInstanceManager host = startMainActivity(null);
        broadcast(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "{\"id\":7}");
        // A toast ending with the message is shown too, and the event is the second pushData
        // entry, after rid.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("{\"id\":7}"));
        assertEquals(Map.of("type", "notification", "extra", "{\"id\":7}"), pushData(host).get(1));
    }

    @Test
    public void openedNotificationInForegroundReachesJsAtOnce() {
        ReactInstanceManager host = startMainActivity(null);
        broadcast(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA, "{\"bill\":1}");
        assertEquals(Map.of("type", "notification", "extra", "{\"bill\":1}"), pushData(host).get(1));
        // With the app in the foreground the extra is emitted at once and no activity is started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void openedNotificationWithAppNotRunningIsKeptForLaunchOnce() {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, new String[]{app.getPackageName()});
        // A single process entry with cached importance makes the app look not running, so the
        // opened notification starts MainActivity instead of emitting.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        broadcast(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA, "{\"bill\":2}");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());

        ReactInstanceManager host = startMainActivity(started);
        // Counts the earlier events so the kept notification is found at the next index.
        int before = pushData(host).size();
        host.invoke("JpushManager", "launchWithRemoteNotification");
        assertEquals(Map.of("type", "notification", "extra", "{\"bill\":2}"), pushData(host).get(before));
        // After onReactDealPush the kept notification is gone, so the second
        // launchWithRemoteNotification adds nothing: one more event in total.
        host.invoke("JpushManager", "onReactDealPush");
        host.invoke("JpushManager", "launchWithRemoteNotification");
        assertEquals(before + 1, pushData(host).size());
    }

    @Test
    public void validAliasAndTagsGoToServiceInvalidOnesDoNot() {
        ReactInstanceManager host = startMainActivity(null);
        // The tag with a space is dropped and the rest sent. Once the service replies, the alias
        // and the remaining tag set are stored.
        host.invoke("JpushManager", "setAliasAndTags", "user_1", Arrays.asList("vip", "bad tag"), null);
        idle(0);
        assertEquals("user_1", storedAlias());
        assertEquals(Collections.singleton("vip"),
                app.getSharedPreferences("jpush", Context.MODE_PRIVATE).getStringSet("tags", null));

        // Neither following request changes the stored alias. user-2 fails the alias check and "x
        // y" the tag check, and user_3 is issued with no active network.
        host.invoke("JpushManager", "setAliasAndTags", "user-2", Arrays.asList("x y"), null);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        host.invoke("JpushManager", "setAliasAndTags", "user_3", null, null);
        idle(0);
        assertEquals("user_1", storedAlias());
    }

    @Test
    public void aliasAndTagValidation() {
        // Thirteen Chinese characters pass and fourteen fail, while 40 ASCII letters pass and 41
        // fail, so a Chinese character counts as more than one unit toward the limit.
        String chinese13 = "用".repeat(13);
        for (String valid : new String[]{"Ab_9", "用户_1", "a".repeat(40), chinese13}) {
            assertEquals(valid, PushManager.checkAlias(valid));
        }
        for (String invalid : new String[]{null, "", "a-b", "a b", "a".repeat(41), chinese13 + "用"}) {
            assertNull(PushManager.checkAlias(invalid));
        }
        // Invalid and empty tags are dropped from the set. When nothing is left, or the input is
        // empty, the result is null, not an empty set.
        assertEquals(Collections.singleton("ok"), PushManager.checkTags(new HashSet<>(Arrays.asList("ok", "no way", ""))));
        assertNull(PushManager.checkTags(new HashSet<>(Arrays.asList("no way"))));
        assertNull(PushManager.checkTags(new HashSet<>()));
    }

    @Test
    public void tooFrequentRequestIsRetriedAfter60s() {
        ReactInstanceManager host = startMainActivity(null);
        for (String alias : new String[]{"a1", "a2", "a3", "a4"}) {
            host.invoke("JpushManager", "setAliasAndTags", alias, null, null);
        }
        idle(0);
        // After idle(0) the stored alias is a3. The test expects a4, refused as too frequent, to
        // be stored only after the full 60 s: not at 59 s, but at 60 s.
        assertEquals("a3", storedAlias());
        idle(59);
        assertEquals("a3", storedAlias());
        idle(1);
        assertEquals("a4", storedAlias());
    }

    @Test
    public void timedOutRequestIsRetriedEvery60sUpToTheLimit() {
        ReactInstanceManager host = startMainActivity(null);
        // u1 times out while not connected. Its retries through 120 s fail, and one more runs
        // within 60 s after the network returns. For u2, 180 s of failed retries reach the limit,
        // so reconnecting brings no further attempt and u1 stays stored.
        network(false);
        host.invoke("JpushManager", "setAliasAndTags", "u1", null, null);
        idle(120);
        network(true);
        idle(60);
        assertEquals("u1", storedAlias());

        network(false);
        host.invoke("JpushManager", "setAliasAndTags", "u2", null, null);
        idle(180);
        network(true);
        idle(60);
        assertEquals("u1", storedAlias());
    }
}
