/*
 * Bridges JavaScript calls from a WebView to the app. openPage is posted through the supplied
 * Handler, savePageContent goes to an optional Callback, and the getAuthorizedUser methods return
 * the application's current account info, refreshing the token first when asked or when it is
 * missing.
 */
package com.dranevex.creditlife.ui.webview;

import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.dranevex.creditlife.CreditLifeApplication;
import com.dranevex.creditlife.util.DeviceUtils;
import com.dranevex.creditlife.entities.AccountInfo;

public class WebJsObjectImpl {
	Context context;
	private Handler handler;
	private Callback callback = null;

	public WebJsObjectImpl(Context context, Callback callback, Handler handler) {
		this.context = context;
		this.callback = callback;
		this.handler = handler;
	}

	@JavascriptInterface
	public void openPage(String pageUrl, String pageTitle) {
		// Methods exposed to JavaScript run off the UI thread, so this work is posted to the
		// handler.
		handler.post(new OpenPageTask(this, pageUrl, pageTitle));

	}

	@JavascriptInterface
	public void savePageContent(String pageUrl, String strContent) {
		// With no callback, the page content is dropped without error.
		if (callback != null) {
			callback.savePage(pageUrl, strContent);
		}
	}

	@JavascriptInterface
	public AccountInfo getAuthorizedUser() {
		return CreditLifeApplication.getInstance().getAccountInfo();
	}
	
	@JavascriptInterface
	public AccountInfo getAuthorizedUser(boolean refreshToken) {
		CreditLifeApplication app = CreditLifeApplication.getInstance();
		// 是否需要刷新令牌
		if (refreshToken || app.getAccountInfo().getToken() == null) {
			DeviceUtils.refreshToken();
		}
		return app.getAccountInfo();
	}

	public interface Callback {
		public void savePage(String url, String html);
	}
}
