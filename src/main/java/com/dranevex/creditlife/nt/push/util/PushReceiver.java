/*
 * Dispatches JPush broadcasts by their action. The registration ID is handed to the PushManager
 * instance along with the context. A custom message's text and an opened notification's extra
 * fields go to PushManager's static handlers. A received notification is only logged, and any
 * other action is ignored.
 */
package com.dranevex.creditlife.nt.push.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

/**
 * 接收JPush的广播：注册ID、透传消息、通知的接收与打开
 */
public class PushReceiver extends BroadcastReceiver {
	private static final String TAG = "PushReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(action)) {
			PushManager.getInstance().setRegistrationID(
					intent.getStringExtra(JPushInterface.EXTRA_REGISTRATION_ID), context);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
			// 透传消息：消息内容交给JS
			PushManager.dealPassMessage(context, intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
			// 用户点击通知：通知的附加字段交给JS
			PushManager.openMainActivity(context, intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
			// 通知由推送服务显示，打开时再处理
			PushLogger.d(TAG, "notification received");
		}
	}
}
