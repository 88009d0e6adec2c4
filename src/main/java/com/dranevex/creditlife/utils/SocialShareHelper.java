/*
 * Helpers around the Umeng share service: one sets the default share text from a string resource,
 * and the other forwards activity results to the service.
 */
package com.dranevex.creditlife.utils;

import android.app.Activity;
import android.content.Intent;

import com.dranevex.creditlife.R;
import com.umeng.socialize.controller.UMSocialService;

/**
 * 友盟分享服务的配置和结果转交
 */
public class SocialShareHelper {

	/** 各界面共用的分享服务描述符 */
	public static final String DESCRIPTOR = "com.umeng.share";

	/**
	 * 配置分享的默认内容（邀请文字），具体平台由分享面板从服务配置中读取
	 */
	public static void configPlatforms(UMSocialService service, Activity activity) {
		service.setShareContent(activity.getString(R.string.share_invite_text));
	}

	/**
	 * 分享平台返回的结果交给分享服务，由它回调分享监听
	 */
	public static void handleActivityResult(UMSocialService service,
			int requestCode, int resultCode, Intent data) {
		// A null service makes the call do nothing, so callers need no check of their own.
		if (service != null) {
			service.onActivityResult(requestCode, resultCode, data);
		}
	}
}
