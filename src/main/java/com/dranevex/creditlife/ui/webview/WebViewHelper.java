/*
 * A single shared instance prepares a wrapped WebView. It turns on JavaScript and DOM storage
 * through the wrapper's settings adapter, routes page start and finish events to the given
 * callback and installs the given chrome client.
 */
package com.dranevex.creditlife.ui.webview;

import android.graphics.Bitmap;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 配置 WebView：打开 JavaScript 和 DOM 存储，页面在本 WebView 内打开，加载过程交给回调
 */
public class WebViewHelper {

	private static final WebViewHelper instance = new WebViewHelper();

	public static WebViewHelper getInstance() {
		return instance;
	}

	public void setup(WebViewWrapper webView, final WebViewCallback callback, WebChromeClient chromeClient) {
		WebSettingsImpl settings = webView.getWebSetingsImpl();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// The client overrides only the start and finish events and drops the favicon; the
		// callback is called without a null check, so it must not be null.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				callback.onPageStarted(view, url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				callback.onPageFinished(view, url);
			}
		});
		webView.setWebChromeClient(chromeClient);
	}
}
