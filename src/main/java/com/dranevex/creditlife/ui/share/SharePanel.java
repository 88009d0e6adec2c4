/*
 * Shows a bottom dialog with one button per platform from the share service's configuration, and
 * posts to the platform that is tapped. show sets the share image from a file path, rebuilds the
 * buttons and opens the dialog. The service then reports to onComplete, which shows a toast when
 * the platform's client is missing and tells the listener whether the share worked. The panel
 * registers itself as the service's post listener when it is built.
 */
package com.dranevex.creditlife.ui.share;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dranevex.creditlife.R;
import com.dranevex.creditlife.utils.SocialShareHelper;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.io.File;

/**
 * 底部分享面板：列出分享服务配置中的平台，点击后把内容分享到该平台
 */
public class SharePanel implements View.OnClickListener, SocializeListeners.SnsPostListener {

	private final Activity activity;
	/**
	 * The service is looked up by the shared descriptor; this class sets only the share image on
	 * it.
	 */
	private final UMSocialService service = UMServiceFactory
			.getUMSocialService(SocialShareHelper.DESCRIPTOR);
	private final Dialog dialog;
	private final LinearLayout platformContainer;
	private Listener listener;

	public SharePanel(Activity activity) {
		this.activity = activity;
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.panel_share);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		// Full width at the bottom of the screen, with the height following the content.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setWindowAnimations(R.style.share_board_animation);
		platformContainer = (LinearLayout) dialog.findViewById(R.id.share_panel_platforms);
		dialog.findViewById(R.id.share_panel_cancel).setOnClickListener(this);
		// Registered once per panel; results of posts on this service arrive in onStart and
		// onComplete.
		service.getConfig().registerListener(this);
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	/**
	 * @param content 要一起分享的图片路径；不是文件时（如 "about"）只分享文字
	 */
	public void show(String content) {
		// A null content gives no image; a path that is not an existing file, e.g. "about", clears
		// the image so only text is shared.
		File image = content == null ? null : new File(content);
		service.setShareImage(image != null && image.isFile() ? image : null);
		// Buttons are rebuilt on each show from the current platform list, and each button keeps
		// its platform as its tag.
		platformContainer.removeAllViews();
		for (SHARE_MEDIA platform : service.getConfig().getPlatforms()) {
			Button button = new Button(activity);
			button.setText(getPlatformName(platform));
			button.setTag(platform);
			button.setOnClickListener(this);
			platformContainer.addView(button);
		}
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// Every click closes the dialog; only platform buttons carry a SHARE_MEDIA tag, so the
		// cancel button only closes it.
		dialog.dismiss();
		if (v.getTag() instanceof SHARE_MEDIA) {
			service.postShare(activity, (SHARE_MEDIA) v.getTag());
		}
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onComplete(SHARE_MEDIA platform, int eCode) {
		// A missing client gets its own toast, and the listener is still told, with success false.
		if (eCode == UMSocialService.CODE_NO_CLIENT) {
			Toast.makeText(activity, R.string.share_client_not_installed,
					Toast.LENGTH_SHORT).show();
		}
		if (listener != null) {
			// Success means the code equals CODE_SUCCESS; any other code, including the no-client
			// code, reports false.
			listener.onShareComplete(platform, eCode == UMSocialService.CODE_SUCCESS);
		}
	}

	private int getPlatformName(SHARE_MEDIA platform) {
		switch (platform) {
		case WEIXIN:
			return R.string.share_platform_weixin;
		case WEIXIN_CIRCLE:
			return R.string.share_platform_weixin_circle;
		case QQ:
			return R.string.share_platform_qq;
		case QZONE:
			return R.string.share_platform_qzone;
		case SINA:
			return R.string.share_platform_sina;
		case RENREN:
			return R.string.share_platform_renren;
		// Any platform not listed above, DOUBAN included, gets the Douban name.
		default:
			return R.string.share_platform_douban;
		}
	}

	public interface Listener {
		void onShareComplete(SHARE_MEDIA platform, boolean success);
	}
}
