/*
 * A WebView whose three constructors each wrap the view's own platform settings in a
 * WebSettingsImpl, so getWebSetingsImpl returns a non-null wrapper for every instance.
 */
package com.dranevex.creditlife.ui.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class WebViewWrapper extends WebView {
	private WebSettingsImpl settingsImpl = null;

	public WebViewWrapper(Context context) {
		super(context);
		settingsImpl = new WebSettingsImpl(getSettings());
	}

	public WebViewWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
		settingsImpl = new WebSettingsImpl(getSettings());
	}

	public WebViewWrapper(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);
		settingsImpl = new WebSettingsImpl(getSettings());
	}

	public WebSettingsImpl getWebSetingsImpl() {
		return settingsImpl;
	}
}
