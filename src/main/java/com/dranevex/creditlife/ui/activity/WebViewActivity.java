/*
 * Shows a web page in a WebView under a title bar. start builds an intent carrying the URL, an
 * optional default title and a close-icon flag, and onCreate copies those extras into fields.
 * initWebView then applies the title and back icon, hands the view to the shared WebViewHelper,
 * loads the URL and registers a JavaScript bridge named creditLife. Content sent back through
 * savePage is kept in a lazily created map, and page views are reported to Umeng analytics between
 * onResume and onPause under the class's simple name.
 */
package com.dranevex.creditlife.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranevex.creditlife.R;
import com.dranevex.creditlife.util.LogUtils;
import com.dranevex.creditlife.util.ToastUtil;
import com.dranevex.creditlife.ui.component.circularprogressbar.CircularProgressBar;
import com.dranevex.creditlife.ui.webview.WebJsObjectImpl;
import com.dranevex.creditlife.ui.webview.WebSettingsImpl;
import com.dranevex.creditlife.ui.webview.WebViewCallback;
import com.dranevex.creditlife.ui.webview.WebViewHelper;
import com.dranevex.creditlife.ui.webview.WebViewWrapper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 监听给出的Url, 装载给出的Url
 */
public class WebViewActivity extends CreditLifeBasicActivity implements
		View.OnClickListener, WebJsObjectImpl.Callback {

	/**
	 * These extra keys must match between start and onCreate; EXTRA_URL is public so other callers
	 * can build the intent themselves.
	 */
	public static final String EXTRA_URL = "CreditLifeBasicActivity.INTENT_EXTRA_URL";

	private static final String EXTRA_DEFAULT_TITLE = "CreditLifeBasicActivity.INTENT_EXTRA_DEFAULT_TITLE";

	private static final String EXTRA_USER_CLOSE = "CreditLifeBasicActivity.INTENT_EXTRA_USER_CLOSE";

	private final static String JS_OBJECT_NAME = "creditLife";

	private WebViewWrapper webView = null;

	TextView titleView = null;

	private String url = null;

	// 默认标题
	private String defaultTitle = null;
	
	private WebViewHelper webViewHelper = null;
	
	private WebSettingsImpl webSettings = null;
	
	CircularProgressBar progressBar = null;
	
	WebViewCallback webViewCallback = new ActivityWebCallback(this);
	
	WebChromeClient chromeClient = new ChromeClientImpl(this);
	
	private boolean userClose;
	
	private static final String SHARE_TITLE_KEY = "shareTitle";
	
	private static final String SHARE_IMG_KEY = "shareImg";
	
	@Override
	protected void onResume() {
		super.onResume();
		// The same page name is used in onResume and onPause so that each start is paired with its
		// end.
		MobclickAgent.onPageStart(getClass().getSimpleName());
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Extras are read before super.onCreate so that url, defaultTitle and userClose are
		// already set when the base class's onCreate runs. A missing key leaves the field at its
		// default, which is null or false.
		if (this.getIntent() != null) {
			Bundle bundle = this.getIntent().getExtras();
			if (bundle != null) {
				if (bundle.containsKey(EXTRA_URL)) {
					this.url = bundle.getString(EXTRA_URL);
				}
				if (bundle.containsKey(EXTRA_DEFAULT_TITLE)) {
					this.defaultTitle = bundle.getString(EXTRA_DEFAULT_TITLE);
				}
				if (bundle.containsKey(EXTRA_USER_CLOSE)) {
					this.userClose = bundle.getBoolean(EXTRA_USER_CLOSE);
				}
			}
		}
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected int getLayoutId() {

		return R.layout.activity_webview;
	}

	@Override
	protected void initHandler() {
		this.handler = new Handler();
	}

	@Override
	protected void initViews() {
		this.webView = (WebViewWrapper) this.findViewById(R.id.webview);
		webSettings = webView.getWebSetingsImpl();
		this.titleView = (TextView) this.findViewById(R.id.nav_title);
		progressBar = (CircularProgressBar) this.findViewById(R.id.webview_progressbar_circular);
	}

	@Override
	protected void initData() {
		
	}
	
	@Override
	protected void initWebView() {
		if (this.defaultTitle != null) {
			this.titleView.setText(defaultTitle);
		}
		
		// For a user-close page the back button shows a cancel icon, but the click handler is
		// unchanged, so either icon just finishes the activity.
		if(userClose){
			((ImageView) findViewById(R.id.nav_back))
			.setImageResource(R.drawable.title_cancel_pressed);
		}
		
		findViewById(R.id.nav_back).setOnClickListener(this);
		
		webViewHelper = WebViewHelper.getInstance();
		webViewHelper.setup(this.webView, this.webViewCallback, this.chromeClient);
		
		// A null or empty URL cannot be loaded, so the user sees an error toast and the activity
		// finishes.
		if(url == null || "".equals(url)){
			ToastUtil.show(this, R.string.webview_null_error_content, Toast.LENGTH_LONG);
			finish();
		}else{
			this.webView.loadUrl(url);
		}
		
		// The bridge gets this activity both as its Context and as its callback, plus the
		// activity's handler.
		this.webView.addJavascriptInterface(new WebJsObjectImpl(this,
				this, getHandler()), JS_OBJECT_NAME);

	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.nav_back){
			this.finish();
		}
	}
	
    private void onPageFinished(WebView view) {
    }
    
    final void onViewReady() {
    	
    }
    
    /**
     * Builds a javascript: URL that calls savePageContent on the creditLife bridge with the tag
     * name and the innerHTML of the first element with that tag; loading the URL runs it in the
     * current page. For "title" it calls savePageContent('title',
     * document.getElementsByTagName('title')[0].innerHTML).
     */
    private void saveElementContent(WebView webView, String element){
		String script = "javascript:window." + JS_OBJECT_NAME + ".savePageContent"
				+ "('"+element+"',document.getElementsByTagName('"+element+"')[0].innerHTML);";
		webView.loadUrl(script);
	}
    
    private HashMap<String, String> pageContents = null;
    
    final void clearPageContents(){
    	if(pageContents != null){
    		this.pageContents.clear();
    	}
    }
    
	@Override
	public void savePage(String key, String content) {
		// The map is created on the first save, and a repeated key replaces the earlier content.
		if(this.pageContents == null){
			pageContents = new HashMap<String, String>();
		}
		LogUtils.debug("web", "key:"+key+"--value:"+content);
		pageContents.put(key, content);
	}
	
	/**
	 * Opens the page with the normal back icon.
	 */
	public static final void start(Context context, String url,
			String defaultTitle) {
		start(context, url, defaultTitle, false);
	}
	
	public static final void start(Context context, String url,
			String defaultTitle, boolean userClose) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra(EXTRA_URL, url);
		intent.putExtra(EXTRA_DEFAULT_TITLE, defaultTitle);
		intent.putExtra(EXTRA_USER_CLOSE, userClose);
		// On Android, starting an activity from a context that is not an Activity, such as an
		// application context, needs FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
