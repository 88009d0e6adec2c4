/*
 * Thin wrappers over android.util.Log, with log() using the fixed tag and the others taking one.
 * Every method passes the message through String.valueOf, so a null message is logged as the text
 * "null".
 */
package com.dranevex.creditlife.util;

import android.util.Log;

/**
 * App log, under the tag "CreditLife" unless one is given.
 */
public class LogUtils {
    private static final String TAG = "CreditLife";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
