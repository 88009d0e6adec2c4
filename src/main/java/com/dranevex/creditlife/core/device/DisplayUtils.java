package com.dranevex.creditlife.core.device;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.dranevex.creditlife.CreditLifeApplication;
import com.dranevex.creditlife.R;
import com.dranevex.creditlife.util.PrefsManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Screen, version and last located city of the app.
 */
public class DisplayUtils {
    /** Screen width in pixels the artwork sizes were made for. */
    private static final float DESIGN_WIDTH = 720f;
    /**
     * This is the preferences key. Renaming it loses the city saved under the old key.
     */
    private static final String KEY_LOCATION_CITY = "locationCity";

    /**
     * Memory copy of the saved city. It stays null until loadLocation or saveLocationCity runs.
     */
    private static String locationCity = null;

    private static DisplayMetrics metrics() {
        return CreditLifeApplication.getContext().getResources().getDisplayMetrics();
    }

    /**
     * @return screen width relative to the design width
     */
    public static float getScale() {
        // For example, a screen 1080 px wide gives 1080 / 720 = 1.5.
        return metrics().widthPixels / DESIGN_WIDTH;
    }

    public static float getDensity() {
        return metrics().density;
    }

    /**
     * @return today's date, e.g. "20240131": one log file a day
     */
    public static String getFileStamp() {
        // Locale.US keeps the digits ASCII whatever the device language, so the file names stay
        // stable.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /**
     * @return the height below the activity's visible frame (e.g. the navigation bar), the y offset
     * that keeps a bottom popup above it
     */
    public static int getLocationY(Activity activity) {
        Rect frame = new Rect();
        View decor = activity.getWindow().getDecorView();
        decor.getWindowVisibleDisplayFrame(frame);
        DisplayMetrics real = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        // The real metrics include the system bars. For example, 1920 - 1794 = 126 px. The result
        // is clamped to 0 when the visible frame reaches the screen bottom.
        return Math.max(0, real.heightPixels - frame.bottom);
    }

    public static void hideSystemUi(Activity activity) {
        // With IMMERSIVE_STICKY, a swipe shows the bars briefly and they hide again. The LAYOUT
        // flags lay the content out as if the bars were absent, so it does not jump when they
        // appear.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public static String getVersionPrefix() {
        return CreditLifeApplication.getContext().getString(R.string.old_version_prefix);
    }

    public static String getVersionName() {
        Context context = CreditLifeApplication.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string, never null, when the package info cannot be read.
            return "";
        }
    }

    /**
     * Reads the last located city from the preferences.
     */
    public static void loadLocation() {
        locationCity = PrefsManager.getInstance().getString(KEY_LOCATION_CITY);
    }

    public static boolean hasLocation() {
        // A saved empty city counts as no location.
        return !TextUtils.isEmpty(locationCity);
    }

    public static String getLocationCity() {
        return locationCity;
    }

    public static void saveLocationCity(String city) {
        locationCity = city;
        PrefsManager.getInstance().setString(KEY_LOCATION_CITY, city);
    }
}
