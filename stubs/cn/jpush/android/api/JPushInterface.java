// Stand-in for the JPush SDK's cn.jpush.android.api.JPushInterface (its push server can't be had): keeps
// the push state on the device, gives the device a registration id and tells the app of it by the SDK's
// broadcast, and answers alias/tag requests through TagAliasCallback with the SDK's result codes.
package cn.jpush.android.api;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static final String TAG = "JPush";
    private static final int ERROR_NULL = 6001;
    private static final int ERROR_TIMEOUT = 6002;
    private static final int ERROR_TOO_FREQUENT = 6011;
    /** More than 3 alias/tag requests within 10 s are refused. */
    private static final int REQUESTS_PER_WINDOW = 3;
    private static final long WINDOW_MS = 10000;
    private static boolean debug;

    public static void setDebugMode(boolean enable) {
        debug = enable;
    }

    public static void init(Context context) {
        if (!isPushStopped(context)) {
            register(context);
        }
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean("stopped", false);
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean("stopped", true).apply();
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean("stopped", false).apply();
        register(context);
    }

    /** The device's registration id, "" before it was registered. */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString("rid", "");
    }

    /**
     * Cancels every notification the app has posted, where the SDK's call clears only the
     * notifications that push showed.
     */
    public static void clearAllNotifications(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        request(context, alias, null, callback);
    }

    public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
        request(context, null, tags, callback);
    }

    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        request(context, alias, tags, callback);
    }

    /** Gives the device its id once (kept across starts) and tells the app's receiver of it. */
    private static void register(Context context) {
        // The registration id is made here from random bytes and kept in the app's preferences,
        // where the SDK gets it from its push server.
        SharedPreferences prefs = prefs(context);
        String rid = prefs.getString("rid", null);
        if (rid == null) {
            byte[] bytes = new byte[9];
            new SecureRandom().nextBytes(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b));
            }
            rid = sb.toString();
            prefs.edit().putString("rid", rid).apply();
        }
        Intent intent = new Intent(ACTION_REGISTRATION_ID);
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_REGISTRATION_ID, rid);
        context.sendBroadcast(intent);
    }

    /** The answer comes later on the main thread, as after the service's round trip. */
    private static void request(Context context, final String alias, final Set<String> tags,
            final TagAliasCallback callback) {
        final Context appContext = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                int code = answer(appContext, alias, tags);
                if (debug) {
                    Log.d(TAG, "alias=" + alias + " tags=" + tags + " -> " + code);
                }
                if (callback != null) {
                    callback.gotResult(code, alias, tags);
                }
            }
        });
    }

    private static int answer(Context context, String alias, Set<String> tags) {
        if (alias == null && tags == null) {
            return ERROR_NULL;
        }
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return ERROR_TIMEOUT;
        }
        SharedPreferences prefs = prefs(context);
        long now = SystemClock.elapsedRealtime();
        List<String> recent = new ArrayList<>();
        for (String time : TextUtils.split(prefs.getString("requests", ""), ",")) {
            long age = now - Long.parseLong(time);
            if (age >= 0 && age < WINDOW_MS) {
                recent.add(time);
            }
        }
        if (recent.size() >= REQUESTS_PER_WINDOW) {
            return ERROR_TOO_FREQUENT;
        }
        recent.add(String.valueOf(now));
        SharedPreferences.Editor editor = prefs.edit().putString("requests", TextUtils.join(",", recent));
        // Alias and tags are only written to preferences and nothing goes to a server, so no push
        // is ever addressed to them.
        if (alias != null) {
            editor.putString("alias", alias);
        }
        if (tags != null) {
            editor.putStringSet("tags", new HashSet<>(tags));
        }
        editor.apply();
        return 0;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
    }
}
