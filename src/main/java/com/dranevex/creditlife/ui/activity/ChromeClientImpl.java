/*
 * Passes the WebView's page title and load progress into WebViewActivity's title view and progress
 * bar.
 */
package com.dranevex.creditlife.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * WebViewActivity 的标题与进度：没有默认标题时显示网页标题；加载中显示进度，完成后隐藏
 */
class ChromeClientImpl extends WebChromeClient {

	private final WebViewActivity activity;

	ChromeClientImpl(WebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		// Only an empty title view is filled, so a title already set is never replaced, and an
		// empty page title is ignored.
		if (TextUtils.isEmpty(activity.titleView.getText()) && !TextUtils.isEmpty(title)) {
			activity.titleView.setText(title);
		}
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		activity.progressBar.setProgress(newProgress);
		// At 100 the bar hides; any lower value shows it again, e.g. a new load reporting 10.
		activity.progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
	}
}
