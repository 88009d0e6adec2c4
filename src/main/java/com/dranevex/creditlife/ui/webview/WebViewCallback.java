package com.dranevex.creditlife.ui.webview;

import android.webkit.WebView;

/**
 * 网页加载过程的回调，由 {@link WebViewHelper} 设置的 WebViewClient 转发
 */
public interface WebViewCallback {
	/**
	 * The favicon passed to WebViewClient is not forwarded.
	 */
	void onPageStarted(WebView view, String url);

	void onPageFinished(WebView view, String url);
}
