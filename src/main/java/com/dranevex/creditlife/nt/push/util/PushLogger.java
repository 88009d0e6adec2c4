/*
 * Routes push logging through Log.e and Log.d behind one static switch, which stays off, with
 * nothing written, until setLogEnable(true) is called.
 */
package com.dranevex.creditlife.nt.push.util;

import android.util.Log;

/**
 * 推送日志，关闭时不输出
 */
public class PushLogger {
	private static boolean logEnable = false;

	public static void setLogEnable(boolean enable) {
		logEnable = enable;
	}

	public static void e(String tag, String msg) {
		if (logEnable) {
			Log.e(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (logEnable) {
			Log.d(tag, msg);
		}
	}
}
