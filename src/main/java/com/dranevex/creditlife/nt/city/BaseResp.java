/*
 * Serializable holder for the part that every request response shares: timestamp, HTTP status, a
 * custom code and message, error data, how an error is to be shown, the raw response body and
 * whether the data came from the offline cache. Display type defaults to the no-error value until
 * a setter changes it.
 */
package com.dranevex.creditlife.nt.city;

import java.io.Serializable;

/**
 * 请求返回数据的通用部分
 *
 */
public class BaseResp implements Serializable {
	/**
	 * Default display type, so a response whose display type is never set reads as "no error to
	 * show"; the other constants choose dialog, toast, icon toast, ignore or app-specific
	 * handling.
	 */
	public static final int DEFAULT_NON_ERROR = -1;
	public static final int ERROR_DISPLAY_TYPE_DIALOG = 0;
	public static final int ERROR_DISPLAY_TYPE_TOAST = 1;
	public static final int ERROR_DISPLAY_TYPE_ICON_TOAST = 2;
	public static final int ERROR_DISPLAY_TYPE_IGNORE = 3;
    public static final int ERROR_DISPLAY_TYPE_APP_DEAL = 4;

	private long timestamp; //请求返回时间戳
	private int httpCode; //http状态码
	private int code; //自定义代码
	private String message; //自定义消息
	/**
	 * Starts null and only a getter is declared here.
	 */
	private String errorData = null;//接口返回错误时手机处理所需数据
	private int displayType = DEFAULT_NON_ERROR;
	private String responseContent;//请求返回内容
	private boolean isOfflineData = false;//是否离线数据  true:离线数据  false:网络数据


    public int getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    /**
     * The custom code is kept in the field named code; this getter and setCustomCode are how it is
     * read and written.
     */
    public int getCustomCode() {
        return code;
    }

    public void setCustomCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

	public String getErrorData() {
		return errorData;
	}

	public long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(long timestamp){
		this.timestamp =timestamp;
	}

	public int getDisplayType() {
		return displayType;
	}

	public void setDisplayType(int displayType) {
		this.displayType = displayType;
	}

	public String getResponseContent() {
		return responseContent;
	}

	public void setResponseContent(String responseContent) {
		this.responseContent = responseContent;
	}

	public boolean isOfflineData() {
		return isOfflineData;
	}

	public void setOfflineData(boolean offlineData) {
		isOfflineData = offlineData;
	}


}
