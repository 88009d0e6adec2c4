/*
 * Small helpers for push code: an empty-string check, a validity check for tags and aliases, and a
 * short toast.
 */
package com.dranevex.creditlife.nt.push.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

/**
 * 推送工具类
 */
public class PushUtil {
	/**
	 * 有效的别名、标签组成：字母（区分大小写）、数字、下划线、汉字
	 */
	private static final Pattern TAG_ALIAS = Pattern.compile("[A-Za-z0-9_\u4e00-\u9fa5]+");
	/**
	 * 别名、标签最多 40个字节(中文 UTF-8 是 3 个字节)
	 */
	private static final int TAG_ALIAS_MAX_BYTES = 40;

	public static boolean isEmpty(String s) {
		return TextUtils.isEmpty(s);
	}

	public static boolean isValidTagAndAlias(String s) {
		// Both limits must hold. Fourteen Chinese characters match the pattern but take 42 UTF-8
		// bytes, so they fail. The + in the pattern rejects the empty string.
		return TAG_ALIAS.matcher(s).matches()
				&& s.getBytes(StandardCharsets.UTF_8).length <= TAG_ALIAS_MAX_BYTES;
	}

	public static void showToast(String msg, Context context) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
