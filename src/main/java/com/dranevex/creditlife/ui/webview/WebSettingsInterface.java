/*
 * Declares a settings contract that mirrors the WebView settings API, with getters and setters for
 * fonts, text and page zoom, caching, storage paths, JavaScript and file access. It carries its
 * own enums for layout algorithm, plugin state, zoom density and text size, so callers work with
 * these types rather than the platform ones.
 */
package com.dranevex.creditlife.ui.webview;

public interface WebSettingsInterface {
	void setMinimumFontSize(int size);
	void setAppCacheMaxSize(long maxSize);
	void setLayoutAlgorithm(LayoutAlgorithm algorithm);
	void setPluginState(PluginState state);
	void setUserAgentString(String userAgent);
	void setJavaScriptEnabled(boolean enabled);
	void setMinimumLogicalFontSize(int size);
	void setDatabasePath(String path);
	void setDomStorageEnabled(boolean enabled);
	void setDefaultFontSize(int fontSize);
	void setGeolocationDatabasePath(String path);
	void setLoadsImagesAutomatically(boolean load);
	String getDefaultTextEncoding();
	void setDefaultFixedFontSize(int size);
	void setAppCachePath(String path);
	void setSupportZoom(boolean support);
	String getStandardFontFamily();
	void setTextZoom(int textZoom);
	void setStandardFontFamily(String font);
	void setBuiltInZoomControls(boolean enabled);
	String getFixedFontFamily();
	void setPageZoom(int zoom);
	void setFixedFontFamily(String font);
	void setUseWideViewPort(boolean use);
	String getSansSerifFontFamily();
	void setSansSerifFontFamily(String font);
	void setAllowFileAccess(boolean allow);
	String getSerifFontFamily();
	void setSerifFontFamily(String font);
	void setAppCacheEnabled(boolean enabled);
	String getCursiveFontFamily();
	void setCursiveFontFamily(String font);
	void setSaveFormData(boolean save);
	int getMinimumFontSize();
	void setFantasyFontFamily(String font);
	void setNeedInitialFocus(boolean needed);
	int getDefaultFontSize();
	void setDefaultTextEncoding(String encoding);
	void setLightTouchEnabled(boolean enabled);
	int getTextZoom();
	void setDisplayZoomControls(boolean enabled);
	int getPageZoom();
	void setSavePassword(boolean save);
	boolean getJavaScriptEnabled();
	void setLoadWithOverviewMode(boolean overview);
	boolean getDomStorageEnabled();
	boolean getLoadsImagesAutomatically();
	PluginState getPluginState();
	boolean getSupportZoom();
	String getUserAgentString();
	String getDatabasePath();
	boolean getAllowFileAccess();
	boolean getAppCacheEnabled();
	boolean getUseWideViewPort();
	/**
	 * Enum for controlling the layout of html.
	 */
	static enum LayoutAlgorithm {
		NORMAL,
		/** @deprecated This algorithm is now obsolete *
		 */
		@Deprecated
		SINGLE_COLUMN,
		NARROW_COLUMNS,
	}	
	
	/**
	 * Controls whether plugins are on, loaded on demand, or off.
	 */
	static enum PluginState {
		ON, ON_DEMAND, OFF
	}
	
	/**
	 * Each density keeps the integer given to its constructor in mValue; MEDIUM holds 100, FAR 150
	 * and CLOSE 75.
	 */
	static enum ZoomDensity {
	    FAR(150),
	    MEDIUM(100),
	    CLOSE(75);
	    ZoomDensity(int size) {
	        mValue = size;
	    }

	    int mValue;
	}
	
	/**
	 * Each size keeps its integer in value, with NORMAL at 100 and the others from 50 (SMALLEST)
	 * up to 200 (LARGEST).
	 */
	static enum TextSize {
	    SMALLEST(50),
	    SMALLER(75),
	    NORMAL(100),
	    LARGER(150),
	    LARGEST(200);
	    TextSize(int size) {
	        value = size;
	    }
	    int value;
	}
}
