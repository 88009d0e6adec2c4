/*
 * Wraps the JPush SDK for the app: it starts and stops push, caches the registration ID and
 * reports it to the JS side through PushMessageDealUtil, sets alias and tags with delayed retries,
 * and routes notification clicks and pass-through messages. setAliasAndTags validates its input on
 * the first attempt and passes a callback to the SDK. When the SDK reports code 6002 or 6011, that
 * callback reschedules the same call on the application handler with a higher retry count. The
 * singleton holds the only mutable instance state, which is the last registration ID accepted.
 */
package com.dranevex.creditlife.nt.push.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.dranevex.creditlife.MainActivity;
import com.dranevex.creditlife.MainApplication;
import com.dranevex.creditlife.nt.util.NetWorkHelper;
import com.dranevex.creditlife.react.push.PushMessageDealUtil;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 推送系统管理类
 */
public class PushManager {
	private static final String TAG = "PushManager";
	/**
	 * Created lazily by getInstance; the private constructor leaves getInstance as the only way to
	 * obtain an instance.
	 */
	private static PushManager instance = null;

	private PushManager() {
	}

	public static PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}
		return instance;
	}

	/**
	 * JPush推送初始化
	 */
	public void init(Context context) {
		// Fixed at false, so both the app's push logger and the SDK's debug output are off.
		boolean debug = false;
		PushLogger.setLogEnable(debug);
		JPushInterface.setDebugMode(debug);
		JPushInterface.init(context);
		// A stopped push state, such as one left by shutDown, is resumed here, so init re-enables
		// delivery.
		if (JPushInterface.isPushStopped(context)) {
			JPushInterface.resumePush(context);
		}
	}

	/**
	 * 停止JPush推送
	 */
	public void shutDown(Context context) {
		JPushInterface.stopPush(context);
	}

	/**
	 * Last ID accepted by setRegistrationID; null until the first non-empty ID arrives.
	 */
	protected String registrationID = null;

	/**
	 * 保存registrationID，发生变化时通知JS
	 * 
	 * @return registrationID是否发生变化
	 */
	public boolean setRegistrationID(String registrationID, Context context) {
		// Notifies JS only on a real change. For example, calling with "abc" twice returns true
		// and then false, and JS hears about it once; an empty or null ID returns false and keeps
		// the old value.
		if ((!TextUtils.isEmpty(registrationID))
				&& (!registrationID.equals(this.registrationID))) {
			this.registrationID = registrationID;
			PushMessageDealUtil.onRegistrationIDChange(registrationID);
		} else {
			return false;
		}
		return true;
	}

	/**
	 * 当设置别名和tag时，检测别名和tag是否合法，如果不合法，返回null
	 */
	protected static String checkAlias(String alias) {
		// Null stands for "no alias", so an invalid alias is treated the same as an absent one by
		// setAliasAndTags.
		if (PushUtil.isEmpty(alias) || !PushUtil.isValidTagAndAlias(alias)) {
			System.out.println("\u522b\u540d\u65e0\u6548\uff1a" + alias);
			alias = null;
		}
		return alias;
	}

	/**
	 * 当设置别名和tag时，检测别名和tag是否合法，如果不合法，自动过滤 如果过滤后数据为空，则直接返回null。
	 */
	protected static Set<String> checkTags(Set<String> tags) {
		// The set is created only when the first valid tag appears. {"a", ""} gives {"a"}, while
		// {""} or an empty set gives null rather than an empty set.
		Set<String> filterTagSet = null;
		if (tags != null && tags.size() > 0) {
			for (String tag : tags) {
				if (!PushUtil.isEmpty(tag) && PushUtil.isValidTagAndAlias(tag)) {
					if (filterTagSet == null) {
						filterTagSet = new HashSet<String>();
					}
					filterTagSet.add(tag);
				} else {
					System.out.println("\u65e0\u6548\u7684tag\uff1a" + tag);
				}
			}
		}
		return filterTagSet;
	}

	private static final int TAGS_RELOAD_LIMIT = 3;
	/**
	 * 设置别名、Tag的最大重试次数，达到后不再重试
	 */
	protected static final int TAGS_RESET_LIMIT = 4;

	/**
	 * 设置别名，标签
	 */
	public void setAliasAndTags(Context context, String alias,
			Set<String> tags, String[] oldAlias) {
		// Starts at retry count 0 so the validation in the overload runs.
		setAliasAndTags(context, 0, alias, tags, oldAlias);
	}

	/**
	 * 设置别名，标签
	 * 
	 * @param resetTime
	 *            失败重试的重试次数，max=[0 , 3]
	 */
	public void setAliasAndTags(Context context, int resetTime, String alias,
			Set<String> tags, String[] oldAlias) {
		// 检查重试次数
		if (resetTime >= TAGS_RESET_LIMIT || resetTime < 0) {
			// Attempts run with resetTime 0, 1, 2 and 3. A retry scheduled from attempt 3 arrives
			// with 4 and stops here, so at most three delayed retries follow the first call.
			// Negative counts are refused as well.
			PushLogger.e(TAG, "\u8bbe\u7f6e\u91cd\u8bd5\u6b21\u6570\u8d85\u8fc7\u9650\u5236" + resetTime);
			return;
		}
		// Only the first attempt validates; retries reuse the alias and tags the SDK passed back
		// to the callback.
		if (resetTime == 0) {
			alias = PushManager.checkAlias(alias);
			tags = PushManager.checkTags(tags);
		}

		// After filtering there is nothing to send, so no SDK call and no retry happen.
		if (alias == null && tags == null) {
			PushLogger.e(TAG, "\u522b\u540d\u548cTags\u5747\u4e3a\u7a7a" + resetTime);
			return;
		}

		// Returns without scheduling a retry, so a call made while offline is simply dropped.
		if (!NetWorkHelper.isNetworkAvailable(context)) {
			PushLogger.e(TAG, "No network");
			return;
		}

		try {
			// Picks the SDK call by which value survived: tags only, alias only, or both. Each
			// call gets a fresh callback carrying the current resetTime.
			if (alias == null) {
				PushLogger.e(TAG, "\u522b\u540d\u4e3a\u7a7a" + resetTime);
				JPushInterface.setTags(context, tags, new MyTagAliasCallback(context,
						this, resetTime));
			} else if (tags == null) {
				PushLogger.e(TAG, "Tags\u5747\u4e3a\u7a7a" + resetTime);
				JPushInterface.setAlias(context, alias, new MyTagAliasCallback(context, this, resetTime));
			} else {
				PushLogger.e(TAG, "\u522b\u540d\u548cTags\u5747\u6b63\u5e38\uff0c\u5f00\u59cb\u8bbe\u7f6e" + resetTime);
				JPushInterface.setAliasAndTags(context, alias, tags, new MyTagAliasCallback(context, this,
						resetTime));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置别名、Tags的结果回调，超时或设置过于频繁时延迟重试
	 */
	private static final class MyTagAliasCallback implements TagAliasCallback {
		/**
		 * Retry count of the attempt this callback reports on; any retry it schedules uses
		 * resetTime + 1.
		 */
		private int resetTime = 0;
		/**
		 * Weak references keep a pending callback or its 60 s delayed task from holding the
		 * manager or the caller's Context alive.
		 */
		private WeakReference<PushManager> ref = null;
		private WeakReference<Context> contextRef = null;

		public MyTagAliasCallback(Context context, PushManager pushManager, int resetTime) {
			contextRef = new WeakReference<Context>(context);
			ref = new WeakReference<PushManager>(pushManager);
			this.resetTime = resetTime;
		}

		@Override
		public void gotResult(final int code, final String alias,
				final Set<String> tags) {
			String logs;
			// Only codes 6002 and 6011 schedule a retry; 0 is success, and every other code is
			// logged and dropped.
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				PushLogger.d(TAG, logs);
				break;
			case 6001:
				logs = "\u65e0\u6548\u7684\u8bbe\u7f6e\uff0ctag/alias \u4e0d\u5e94\u53c2\u6570\u90fd\u4e3a null\u3002";
				PushLogger.e(TAG, logs);
				break;
			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";

				PushManager pu = ref.get();
				if (pu != null) {
					// Posted on the application's handler with a 60000 ms delay, so the retry runs
					// even if the original caller is gone.
					MainApplication.getApplication().getHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Context _context = contextRef.get();
							// Falls back to the application context when the caller's Context has
							// been collected.
							if (_context == null) {
								_context = MainApplication.getApplication().getApplicationContext();
							}
							if (_context != null) {
								// Passes null for oldAlias, along with the alias and tags as
								// reported by the SDK.
								pu.setAliasAndTags(_context, resetTime + 1, alias, tags, null);
							}
						}
					}, 1000 * 60);
				}
				PushLogger.d(TAG, logs);
				break;
			case 6003:
				logs = "alias \u5b57\u7b26\u4e32\u4e0d\u5408\u6cd5(\u6709\u6548\u7684\u522b\u540d\u3001\u6807\u7b7e\u7ec4\u6210\uff1a\u5b57\u6bcd\uff08\u533a\u5206\u5927\u5c0f\u5199\uff09\u3001\u6570\u5b57\u3001\u4e0b\u5212\u7ebf\u3001\u6c49\u5b57)\u3002";
				PushLogger.e(TAG, logs);
				break;
			case 6004:
				logs = "alias\u8d85\u957f\u3002\u6700\u591a 40\u4e2a\u5b57\u8282(\u4e2d\u6587 UTF-8 \u662f 3 \u4e2a\u5b57\u8282).";
				PushLogger.e(TAG, logs);
				break;
			case 6005:
				logs = "\u67d0\u4e00\u4e2a tag \u5b57\u7b26\u4e32\u4e0d\u5408\u6cd5(\u6709\u6548\u7684\u522b\u540d\u3001\u6807\u7b7e\u7ec4\u6210\uff1a\u5b57\u6bcd\uff08\u533a\u5206\u5927\u5c0f\u5199\uff09\u3001\u6570\u5b57\u3001\u4e0b\u5212\u7ebf\u3001\u6c49\u5b57)\u3002";
				PushLogger.e(TAG, logs);
				break;
			case 6006:
				logs = "\u67d0\u4e00\u4e2a tag \u8d85\u957f\u3002\u4e00\u4e2a tag \u6700\u591a 40\u4e2a\u5b57\u8282(\u4e2d\u6587 UTF-8 \u662f 3 \u4e2a\u5b57\u8282).";
				PushLogger.e(TAG, logs);
				break;
			case 6007:
				logs = "tags \u6570\u91cf\u8d85\u51fa\u9650\u5236,\u6700\u591a 100\u4e2a(\u8fd9\u662f\u4e00\u53f0\u8bbe\u5907\u7684\u9650\u5236\u3002\u4e00\u4e2a\u5e94\u7528\u5168\u5c40\u7684\u6807\u7b7e\u6570\u91cf\u65e0\u9650\u5236)\u3002";
				PushLogger.e(TAG, logs);
				break;
			case 6008:
				logs = "tag/alias \u8d85\u51fa\u603b\u957f\u5ea6\u9650\u5236\u3002\u603b\u957f\u5ea6\u6700\u591a 1K \u5b57\u8282\u3002";
				PushLogger.e(TAG, logs);
				break;
			case 6011:
				logs = "10s\u5185\u8bbe\u7f6etag\u6216alias\u5927\u4e8e3\u6b21\u3002";
				PushLogger.e(TAG, logs);
				// Same delayed retry as the timeout case: 60 s later, with the count raised by
				// one.
				PushManager pm = ref.get();
				if (pm != null) {
					MainApplication.getApplication().getHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Context _context = contextRef.get();
							if (_context == null) {
								_context = MainApplication.getApplication().getApplicationContext();
							}
							if (_context != null) {
								pm.setAliasAndTags(_context, resetTime + 1, alias, tags, null);
							}
						}
					}, 1000 * 60);
				}
				break;
			default:
				// Unlisted codes are only logged.
				logs = "Failed with errorCode = " + code;
				PushLogger.e(TAG, logs);
				break;
			}
		}
	}

	/**
	 * 清除通知中心所有的通知
	 */
	public void clearAllNotification(Context context) {
		// SDK exceptions are printed and swallowed, so callers never see a failure.
		try {
			JPushInterface.clearAllNotifications(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取手机设备ID
	 */
	public String getRegistrationIDFromSdk(Context context) throws Exception {
		// Declares a checked exception, so callers either propagate it or catch it, as the two
		// methods below do.
		return JPushInterface.getRegistrationID(context);
	}

	/**
	 * Unlike setRegistrationID, this notifies JS on every call, even for an unchanged or empty ID,
	 * and leaves the cached registrationID untouched.
	 */
	public void registerPushId(Context context) {
		try {
			String id = getRegistrationIDFromSdk(context);
			PushMessageDealUtil.onRegistrationIDChange(id);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取手机设备ID,如果有异常返回null
	 */
	public String getRidCanNull(Context context) {
		// Any exception from the SDK yields null instead of propagating.
		String rid = null;
		try {
			rid = getRegistrationIDFromSdk(context);
		} catch (Exception ignore) {
		}
		return rid;
	}

	/**
	 * 打开应用
	 */
	public static void openMainActivity(Context context, String json) {
		// In the foreground the click is delivered directly, without starting an activity.
		if (isApplicationInForeground(context)) {
			PushMessageDealUtil.onNotificationClick(json);
		} else {
			// Read before startActivity so it describes the state before this launch.
			boolean mainActivityWasRunning = MainApplication.getApplication().mainActivityIsRunning();
			Intent intent = new Intent(context, MainActivity.class);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			// NEW_TASK is needed when the context is not an Activity; SINGLE_TOP reuses
			// MainActivity when it is already on top.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			// A running activity can take the click now; otherwise the payload is stored for
			// pickup after startup.
			if (mainActivityWasRunning) {
				PushMessageDealUtil.onNotificationClick(json);
			} else {
				PushMessageDealUtil.setLastOpenNotification(json);
			}
		}
	}

	public static void dealPassMessage(Context context, String json) {
		PushLogger.d(TAG, "dealPassMessage:" + json);
		// The toast appears for every message, including an empty one; only non-empty payloads are
		// forwarded.
		PushUtil.showToast("\u63a5\u6536\u5230\u900f\u4f20\u6d88\u606f\uff1a" + json, context);
		if (!TextUtils.isEmpty(json)) {
			PushMessageDealUtil.onPassMessage(json);
		}
	}


	/**
	 * 判断应用是否在前台
	 */
	private static boolean isApplicationInForeground(Context context) {
		boolean isInForeground = false;
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> appProcessInfos = activityManager.getRunningAppProcesses();
		// Matches on a process name equal to the package name, so only the app's main process
		// counts as foreground.
		for (RunningAppProcessInfo appProcess : appProcessInfos) {
			// 本应用进程处于前台且包含至少一个包
			if (appProcess.processName.equals(context.getPackageName())
					&& appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
					&& appProcess.pkgList.length > 0) {
				isInForeground = true;
				break;
			}
		}
		return isInForeground;
	}
}
