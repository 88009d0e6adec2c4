package com.dranevex.creditlife.ui.webview;

public interface WebSettingsInterface {
	void setMinimumFontSize(int arg0);
	void setAppCacheMaxSize(long arg0);
	void setLayoutAlgorithm(LayoutAlgorithm arg0);
	void setPluginState(PluginState arg0);
	void setUserAgentString(String arg0);
	void setJavaScriptEnabled(boolean arg0);
	void setMinimumLogicalFontSize(int arg0);
	void setDatabasePath(String arg0);
	void setDomStorageEnabled(boolean arg0);
	void setDefaultFontSize(int fontSize);
	void setGeolocationDatabasePath(String arg0);
	void setLoadsImagesAutomatically(boolean arg0);
	String getDefaultTextEncoding();
	void setDefaultFixedFontSize(int arg0);
	void setAppCachePath(String arg0);
	void setSupportZoom(boolean arg0);
	String getStandardFontFamily();
	void setTextZoom(int arg0);
	void setStandardFontFamily(String arg0);
	void setBuiltInZoomControls(boolean arg0);
	String getFixedFontFamily();
	void setPageZoom(int arg0);
	void setFixedFontFamily(String arg0);
	void setUseWideViewPort(boolean arg0);
	String getSansSerifFontFamily();
	void setSansSerifFontFamily(String arg0);
	void setAllowFileAccess(boolean arg0);
	String getSerifFontFamily();
	void setSerifFontFamily(String arg0);
	void setAppCacheEnabled(boolean arg0);
	String getCursiveFontFamily();
	void setCursiveFontFamily(String arg0);
	void setSaveFormData(boolean arg0);
	int getMinimumFontSize();
	void setFantasyFontFamily(String arg0);
	void setNeedInitialFocus(boolean arg0);
	int getDefaultFontSize();
	void setDefaultTextEncoding(String arg0);
	void setLightTouchEnabled(boolean arg0);
	int getTextZoom();
	void setDisplayZoomControls(boolean arg0);
	int getPageZoom();
	void setSavePassword(boolean arg0);
	boolean getJavaScriptEnabled();
	void setLoadWithOverviewMode(boolean arg0);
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
	
	static enum PluginState {
		ON, ON_DEMAND, OFF
	}
	
	static enum ZoomDensity {
	    FAR(150),
	    MEDIUM(100),
	    CLOSE(75);
	    ZoomDensity(int size) {
	        mValue = size;
	    }

	    int mValue;
	}
	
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
