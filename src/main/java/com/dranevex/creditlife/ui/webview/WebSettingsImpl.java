package com.dranevex.creditlife.ui.webview;

import android.webkit.WebSettings;

/**
 * 把 {@link WebSettingsInterface} 的调用交给 WebView 自己的 {@link WebSettings}；
 * WebSettings 没有的值（页面缩放、应用缓存开关）保存在本对象里
 */
public class WebSettingsImpl implements WebSettingsInterface {

	private final WebSettings settings;
	private int pageZoom = 100;
	private boolean appCacheEnabled;

	public WebSettingsImpl(WebSettings settings) {
		this.settings = settings;
	}

	@Override
	public void setMinimumFontSize(int arg0) {
		settings.setMinimumFontSize(arg0);
	}

	@Override
	public void setAppCacheMaxSize(long arg0) {
		settings.setAppCacheMaxSize(arg0);
	}

	@Override
	public void setLayoutAlgorithm(LayoutAlgorithm arg0) {
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.valueOf(arg0.name()));
	}

	@Override
	public void setPluginState(PluginState arg0) {
		settings.setPluginState(WebSettings.PluginState.valueOf(arg0.name()));
	}

	@Override
	public void setUserAgentString(String arg0) {
		settings.setUserAgentString(arg0);
	}

	@Override
	public void setJavaScriptEnabled(boolean arg0) {
		settings.setJavaScriptEnabled(arg0);
	}

	@Override
	public void setMinimumLogicalFontSize(int arg0) {
		settings.setMinimumLogicalFontSize(arg0);
	}

	@Override
	public void setDatabasePath(String arg0) {
		settings.setDatabasePath(arg0);
	}

	@Override
	public void setDomStorageEnabled(boolean arg0) {
		settings.setDomStorageEnabled(arg0);
	}

	@Override
	public void setDefaultFontSize(int fontSize) {
		settings.setDefaultFontSize(fontSize);
	}

	@Override
	public void setGeolocationDatabasePath(String arg0) {
		settings.setGeolocationDatabasePath(arg0);
	}

	@Override
	public void setLoadsImagesAutomatically(boolean arg0) {
		settings.setLoadsImagesAutomatically(arg0);
	}

	@Override
	public String getDefaultTextEncoding() {
		return settings.getDefaultTextEncodingName();
	}

	@Override
	public void setDefaultFixedFontSize(int arg0) {
		settings.setDefaultFixedFontSize(arg0);
	}

	@Override
	public void setAppCachePath(String arg0) {
		settings.setAppCachePath(arg0);
	}

	@Override
	public void setSupportZoom(boolean arg0) {
		settings.setSupportZoom(arg0);
	}

	@Override
	public String getStandardFontFamily() {
		return settings.getStandardFontFamily();
	}

	@Override
	public void setTextZoom(int arg0) {
		settings.setTextZoom(arg0);
	}

	@Override
	public void setStandardFontFamily(String arg0) {
		settings.setStandardFontFamily(arg0);
	}

	@Override
	public void setBuiltInZoomControls(boolean arg0) {
		settings.setBuiltInZoomControls(arg0);
	}

	@Override
	public String getFixedFontFamily() {
		return settings.getFixedFontFamily();
	}

	@Override
	public void setPageZoom(int arg0) {
		pageZoom = arg0;
	}

	@Override
	public void setFixedFontFamily(String arg0) {
		settings.setFixedFontFamily(arg0);
	}

	@Override
	public void setUseWideViewPort(boolean arg0) {
		settings.setUseWideViewPort(arg0);
	}

	@Override
	public String getSansSerifFontFamily() {
		return settings.getSansSerifFontFamily();
	}

	@Override
	public void setSansSerifFontFamily(String arg0) {
		settings.setSansSerifFontFamily(arg0);
	}

	@Override
	public void setAllowFileAccess(boolean arg0) {
		settings.setAllowFileAccess(arg0);
	}

	@Override
	public String getSerifFontFamily() {
		return settings.getSerifFontFamily();
	}

	@Override
	public void setSerifFontFamily(String arg0) {
		settings.setSerifFontFamily(arg0);
	}

	@Override
	public void setAppCacheEnabled(boolean arg0) {
		appCacheEnabled = arg0;
		settings.setAppCacheEnabled(arg0);
	}

	@Override
	public String getCursiveFontFamily() {
		return settings.getCursiveFontFamily();
	}

	@Override
	public void setCursiveFontFamily(String arg0) {
		settings.setCursiveFontFamily(arg0);
	}

	@Override
	public void setSaveFormData(boolean arg0) {
		settings.setSaveFormData(arg0);
	}

	@Override
	public int getMinimumFontSize() {
		return settings.getMinimumFontSize();
	}

	@Override
	public void setFantasyFontFamily(String arg0) {
		settings.setFantasyFontFamily(arg0);
	}

	@Override
	public void setNeedInitialFocus(boolean arg0) {
		settings.setNeedInitialFocus(arg0);
	}

	@Override
	public int getDefaultFontSize() {
		return settings.getDefaultFontSize();
	}

	@Override
	public void setDefaultTextEncoding(String arg0) {
		settings.setDefaultTextEncodingName(arg0);
	}

	@Override
	public void setLightTouchEnabled(boolean arg0) {
		settings.setLightTouchEnabled(arg0);
	}

	@Override
	public int getTextZoom() {
		return settings.getTextZoom();
	}

	@Override
	public void setDisplayZoomControls(boolean arg0) {
		settings.setDisplayZoomControls(arg0);
	}

	@Override
	public int getPageZoom() {
		return pageZoom;
	}

	@Override
	public void setSavePassword(boolean arg0) {
		settings.setSavePassword(arg0);
	}

	@Override
	public boolean getJavaScriptEnabled() {
		return settings.getJavaScriptEnabled();
	}

	@Override
	public void setLoadWithOverviewMode(boolean arg0) {
		settings.setLoadWithOverviewMode(arg0);
	}

	@Override
	public boolean getDomStorageEnabled() {
		return settings.getDomStorageEnabled();
	}

	@Override
	public boolean getLoadsImagesAutomatically() {
		return settings.getLoadsImagesAutomatically();
	}

	@Override
	public PluginState getPluginState() {
		return PluginState.valueOf(settings.getPluginState().name());
	}

	@Override
	public boolean getSupportZoom() {
		return settings.supportZoom();
	}

	@Override
	public String getUserAgentString() {
		return settings.getUserAgentString();
	}

	@Override
	public String getDatabasePath() {
		return settings.getDatabasePath();
	}

	@Override
	public boolean getAllowFileAccess() {
		return settings.getAllowFileAccess();
	}

	@Override
	public boolean getAppCacheEnabled() {
		return appCacheEnabled;
	}

	@Override
	public boolean getUseWideViewPort() {
		return settings.getUseWideViewPort();
	}
}
