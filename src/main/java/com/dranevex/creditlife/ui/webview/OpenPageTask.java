/*
 * Runnable that opens the given URL and title in a new WebViewActivity.
 */
package com.dranevex.creditlife.ui.webview;

import com.dranevex.creditlife.ui.activity.WebViewActivity;

/**
 * 网页通过 JS 请求打开的新页面，在主线程上用新的 {@link WebViewActivity} 打开
 */
class OpenPageTask implements Runnable {

	private final WebJsObjectImpl jsObject;
	private final String pageUrl;
	private final String pageTitle;

	OpenPageTask(WebJsObjectImpl jsObject, String pageUrl, String pageTitle) {
		this.jsObject = jsObject;
		this.pageUrl = pageUrl;
		this.pageTitle = pageTitle;
	}

	@Override
	public void run() {
		// Uses the context held by the JS object; the URL and title are passed on unchanged.
		WebViewActivity.start(jsObject.context, pageUrl, pageTitle);
	}
}
