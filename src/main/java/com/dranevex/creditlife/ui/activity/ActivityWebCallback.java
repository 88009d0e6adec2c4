/*
 * Connects WebViewCallback events to WebViewActivity. Every load the view reports, not only the
 * first, clears the page state when it starts and signals ready when it finishes.
 */
package com.dranevex.creditlife.ui.activity;

import android.webkit.WebView;

import com.dranevex.creditlife.ui.webview.WebViewCallback;

/**
 * WebViewActivity 的页面回调：新页面开始时清掉上一页保存的内容，加载完成时通知页面就绪
 */
class ActivityWebCallback implements WebViewCallback {

	private final WebViewActivity activity;

	ActivityWebCallback(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageStarted(WebView view, String url) {
		activity.clearPageContents();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.onViewReady();
	}
}
