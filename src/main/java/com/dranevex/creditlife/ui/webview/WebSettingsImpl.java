/*
 * Adapts the app's settings interface to one platform WebSettings object. Most calls pass straight
 * through. Enum values are converted by constant name between the interface's LayoutAlgorithm and
 * PluginState and the platform types. Page zoom lives only in this object and never reaches the
 * WebView. The app cache flag is both stored here and passed on, and its getter answers from the
 * stored copy. Every other getter reads the platform settings, so values set directly on the same
 * WebSettings are seen.
 */
package com.dranevex.creditlife.ui.webview;

import android.webkit.WebSettings;

/**
 * 把 {@link WebSettingsInterface} 的调用交给 WebView 自己的 {@link WebSettings}；
 * WebSettings 没有的值（页面缩放、应用缓存开关）保存在本对象里
 */
public class WebSettingsImpl implements WebSettingsInterface {

	private final WebSettings settings;
	/**
	 * Starts at 100 and is never sent to the WebView; getPageZoom returns whatever setPageZoom
	 * stored last.
	 */
	private int pageZoom = 100;
	/**
	 * Copy of the last value passed to setAppCacheEnabled; it is false until that is called,
	 * whatever the WebView's own setting is.
	 */
	private boolean appCacheEnabled;

	public WebSettingsImpl(WebSettings settings) {
		this.settings = settings;
	}

	@Override
	public void setMinimumFontSize(int size) {
		settings.setMinimumFontSize(size);
	}

	@Override
	public void setAppCacheMaxSize(long maxSize) {
		settings.setAppCacheMaxSize(maxSize);
	}

	@Override
	public void setLayoutAlgorithm(LayoutAlgorithm algorithm) {
		// Converted by constant name, so each constant of the interface's LayoutAlgorithm needs a
		// platform constant of the same name, or valueOf throws IllegalArgumentException.
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.valueOf(algorithm.name()));
	}

	@Override
	public void setPluginState(PluginState state) {
		// Same name mapping as the layout algorithm; getPluginState converts back the same way.
		settings.setPluginState(WebSettings.PluginState.valueOf(state.name()));
	}

	@Override
	public void setUserAgentString(String userAgent) {
		settings.setUserAgentString(userAgent);
	}

	@Override
	public void setJavaScriptEnabled(boolean enabled) {
		settings.setJavaScriptEnabled(enabled);
	}

	@Override
	public void setMinimumLogicalFontSize(int size) {
		settings.setMinimumLogicalFontSize(size);
	}

	@Override
	public void setDatabasePath(String path) {
		settings.setDatabasePath(path);
	}

	@Override
	public void setDomStorageEnabled(boolean enabled) {
		settings.setDomStorageEnabled(enabled);
	}

	@Override
	public void setDefaultFontSize(int fontSize) {
		settings.setDefaultFontSize(fontSize);
	}

	@Override
	public void setGeolocationDatabasePath(String path) {
		settings.setGeolocationDatabasePath(path);
	}

	@Override
	public void setLoadsImagesAutomatically(boolean load) {
		settings.setLoadsImagesAutomatically(load);
	}

	@Override
	public String getDefaultTextEncoding() {
		// The interface's text encoding maps to the platform's text encoding name.
		return settings.getDefaultTextEncodingName();
	}

	@Override
	public void setDefaultFixedFontSize(int size) {
		settings.setDefaultFixedFontSize(size);
	}

	@Override
	public void setAppCachePath(String path) {
		settings.setAppCachePath(path);
	}

	@Override
	public void setSupportZoom(boolean support) {
		settings.setSupportZoom(support);
	}

	@Override
	public String getStandardFontFamily() {
		return settings.getStandardFontFamily();
	}

	@Override
	public void setTextZoom(int textZoom) {
		// Unlike page zoom, text zoom goes to the platform settings and is read back from them.
		settings.setTextZoom(textZoom);
	}

	@Override
	public void setStandardFontFamily(String font) {
		settings.setStandardFontFamily(font);
	}

	@Override
	public void setBuiltInZoomControls(boolean enabled) {
		settings.setBuiltInZoomControls(enabled);
	}

	@Override
	public String getFixedFontFamily() {
		return settings.getFixedFontFamily();
	}

	@Override
	public void setPageZoom(int zoom) {
		// Only stored; the platform settings are not called.
		pageZoom = zoom;
	}

	@Override
	public void setFixedFontFamily(String font) {
		settings.setFixedFontFamily(font);
	}

	@Override
	public void setUseWideViewPort(boolean use) {
		settings.setUseWideViewPort(use);
	}

	@Override
	public String getSansSerifFontFamily() {
		return settings.getSansSerifFontFamily();
	}

	@Override
	public void setSansSerifFontFamily(String font) {
		settings.setSansSerifFontFamily(font);
	}

	@Override
	public void setAllowFileAccess(boolean allow) {
		settings.setAllowFileAccess(allow);
	}

	@Override
	public String getSerifFontFamily() {
		return settings.getSerifFontFamily();
	}

	@Override
	public void setSerifFontFamily(String font) {
		settings.setSerifFontFamily(font);
	}

	@Override
	public void setAppCacheEnabled(boolean enabled) {
		appCacheEnabled = enabled;
		// Stored first so that getAppCacheEnabled reflects this call.
		settings.setAppCacheEnabled(enabled);
	}

	@Override
	public String getCursiveFontFamily() {
		return settings.getCursiveFontFamily();
	}

	@Override
	public void setCursiveFontFamily(String font) {
		settings.setCursiveFontFamily(font);
	}

	@Override
	public void setSaveFormData(boolean save) {
		settings.setSaveFormData(save);
	}

	@Override
	public int getMinimumFontSize() {
		return settings.getMinimumFontSize();
	}

	@Override
	public void setFantasyFontFamily(String font) {
		settings.setFantasyFontFamily(font);
	}

	@Override
	public void setNeedInitialFocus(boolean needed) {
		settings.setNeedInitialFocus(needed);
	}

	@Override
	public int getDefaultFontSize() {
		return settings.getDefaultFontSize();
	}

	@Override
	public void setDefaultTextEncoding(String encoding) {
		settings.setDefaultTextEncodingName(encoding);
	}

	@Override
	public void setLightTouchEnabled(boolean enabled) {
		settings.setLightTouchEnabled(enabled);
	}

	@Override
	public int getTextZoom() {
		return settings.getTextZoom();
	}

	@Override
	public void setDisplayZoomControls(boolean enabled) {
		settings.setDisplayZoomControls(enabled);
	}

	@Override
	public int getPageZoom() {
		return pageZoom;
	}

	@Override
	public void setSavePassword(boolean save) {
		settings.setSavePassword(save);
	}

	@Override
	public boolean getJavaScriptEnabled() {
		return settings.getJavaScriptEnabled();
	}

	@Override
	public void setLoadWithOverviewMode(boolean overview) {
		settings.setLoadWithOverviewMode(overview);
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
		// Converted back by name; a platform constant with no match in the interface's enum makes
		// valueOf throw.
		return PluginState.valueOf(settings.getPluginState().name());
	}

	@Override
	public boolean getSupportZoom() {
		// The platform getter is named supportZoom, not getSupportZoom.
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
		// Answers from the stored copy, not from the platform settings.
		return appCacheEnabled;
	}

	@Override
	public boolean getUseWideViewPort() {
		return settings.getUseWideViewPort();
	}
}
