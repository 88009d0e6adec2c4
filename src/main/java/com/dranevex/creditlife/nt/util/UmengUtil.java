/*
 * Reads the UMENG_CHANNEL meta-data string from this app's own manifest entry through the
 * application instance, returning null when it cannot be found.
 */
package com.dranevex.creditlife.nt.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.dranevex.creditlife.MainApplication;

/**
 * 友盟统计相关
 */
public class UmengUtil {
    private static final String META_CHANNEL = "UMENG_CHANNEL";

    /**
     * @return manifest 中 meta-data UMENG_CHANNEL 的值，没有时为 null
     */
    public static String getChannelId() {
        MainApplication app = MainApplication.getApplication();
        try {
            ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the application declares no meta-data at all. Bundle.getString
            // also gives null when the value is not a string, such as a plain number.
            return info.metaData == null ? null : info.metaData.getString(META_CHANNEL);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
