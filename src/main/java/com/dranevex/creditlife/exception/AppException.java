/*
 * Wraps network, HTTP, parsing, I/O and runtime failures in one checked exception. Each instance
 * carries a type byte and, for HTTP status failures, a status code. Instances come only from the
 * static factories, which sort a cause into a type by its class. getMessage turns the type into a
 * localized user message, and makeLog writes the type name to the log. saveErrorLog appends a
 * given exception's stack trace to a timestamped file on external storage.
 */
package com.dranevex.creditlife.exception;

import android.content.Context;
import android.os.Environment;

import com.dranevex.creditlife.CreditLifeApplication;
import com.dranevex.creditlife.R;
import com.dranevex.creditlife.core.device.DisplayUtils;
import com.dranevex.creditlife.common.AppDirectories;
import com.dranevex.creditlife.util.LogUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Date;

import org.apache.http.HttpException;
import org.apache.http.conn.ConnectTimeoutException;

public class AppException extends Exception {

	/**
	 * Type codes stored in errorType; getMessage and makeLog switch on them.
	 */
	public final static byte TYPE_NETWORK = 0x01;
	public final static byte TYPE_SOCKET = 0x02;
	public final static byte TYPE_HTTP_CODE = 0x03;
	public final static byte TYPE_HTTP_ERROR = 0x04;
	public final static byte TYPE_JSON_XML = 0x05;
	public final static byte TYPE_IO = 0x06;
	public final static byte TYPE_RUN = 0x07;
    public final static byte TYPE_SOCKET_TIMEOUT = 0x08;

	private byte errorType;
	/**
	 * Only http(int) sets a non-zero code; every other factory passes 0.
	 */
	private int errorCode;

    public byte getType(){
        return errorType;
    }

    public int getCode(){
        return errorCode;
    }

	/**
	 * Private, so instances come only from the static factories below.
	 */
	private AppException(byte type, int code, Exception excp) {
		super(excp);
		this.errorType = type;
		this.errorCode = code;
	}

	/**
	 * Wraps a fresh HttpException since there is no caught cause; the status, e.g. 404, goes in
	 * errorCode.
	 */
	public static AppException http(int code) {
		return new AppException(TYPE_HTTP_CODE, code, new HttpException("HTTP Service Response Error!"));
	}

	/**
	 * UnknownHost and Connect are tested first because both are IOExceptions and would otherwise
	 * land in TYPE_IO; non-I/O exceptions fall through to TYPE_RUN.
	 */
	public static AppException io(Exception excp) {
		if (excp instanceof UnknownHostException || excp instanceof ConnectException)
			return new AppException(TYPE_NETWORK, 0, excp);
		else if (excp instanceof IOException)
			return new AppException(TYPE_IO, 0, excp);
        else
			return run(excp);
	}

	public static AppException socket(Exception excp) {
		return new AppException(TYPE_SOCKET, 0, excp);
	}

    public static AppException socketTimeOut(Exception excp){
        return new AppException(TYPE_SOCKET_TIMEOUT, 0, excp);
    }

	public static AppException http(Exception excp) {
		return new AppException(TYPE_HTTP_ERROR, 0, excp);
	}

	/**
	 * Checks run in order. A ConnectException, being a SocketException subclass, becomes
	 * TYPE_SOCKET here, unlike in io.
	 */
	public static AppException network(Exception excp) {
		if (excp instanceof UnknownHostException)
			return new AppException(TYPE_NETWORK, 0, excp);
		else if (excp instanceof  HttpException)
			return http(excp);
        else if (excp instanceof SocketTimeoutException)
            return socketTimeOut(excp);
        else if (excp instanceof ConnectTimeoutException)
            return socketTimeOut(excp);
		else if (excp instanceof SocketException)
			return socket(excp);
		// Anything unmatched, e.g. a plain IOException, is classed as TYPE_HTTP_ERROR.
		return http(excp);
	}

	public static AppException jxml(Exception e) {
		return new AppException(TYPE_JSON_XML, 0, e);
	}

	public static AppException run(Exception e) {
		return new AppException(TYPE_RUN, 0, e);
	}

    /**
     * Overrides Throwable's message, so toString and printed stack traces show this localized
     * text. Every type without its own case gets the status-code error text.
     */
    public String getMessage(){
        String err = "";
        Context context = CreditLifeApplication.getContext();
        switch (this.getType()){
            case TYPE_JSON_XML:
                err = context.getString(R.string.json_xml_parser_failed);
                break;
            case TYPE_RUN:
                err = context.getString(R.string.app_run_code_error);
                break;
            case TYPE_SOCKET_TIMEOUT:
                err = context.getString(R.string.http_exception_timeout);
                break;
            default:
                err = context.getString(R.string.http_status_code_error);
                break;
        }
        return err;
    }

    /**
     * TYPE_SOCKET_TIMEOUT has no case, so it logs nothing.
     */
    public void makeLog(){

        byte type = this.getType();
        switch (type){
            case TYPE_HTTP_CODE:
                LogUtils.log("TYPE_HTTP_CODE" + this.getCode());
                break;
            case TYPE_HTTP_ERROR:
                LogUtils.log("TYPE_HTTP_ERROR");
                break;
            case TYPE_JSON_XML:
                LogUtils.log("TYPE_JSON_XML");
                break;
            case TYPE_IO:
                LogUtils.log("TYPE_IO");
                break;
            case TYPE_NETWORK:
                LogUtils.log("TYPE_NETWORK");
                break;
            case TYPE_RUN:
                LogUtils.log("TYPE_RUN");
                break;
            case TYPE_SOCKET:
                LogUtils.log("TYPE_SOCKET");
                break;

        }
    }

	/**
	 * 保存异常日志
	 */
	public void saveErrorLog(Exception excp) {
		FileWriter fw = null;
		PrintWriter pw = null;
		String filePath = "";
		String  logFileName = "CreditLife_" + DisplayUtils.getFileStamp() + ".txt";
		try {
			// SD卡是否存在
			if (Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED)) {
				String directoryPath = AppDirectories.LOG_DIR + "" + File.separator;
				File dirFile = new File(directoryPath);
				if (!dirFile.exists())
					dirFile.mkdirs();
				filePath = directoryPath + logFileName;
			}
			// The path stays unset when storage is not mounted, so nothing is written.
			if (!"".equals(filePath)) {
				final File logFile = new File(filePath);
				if (!logFile.exists()) {
					logFile.createNewFile();
				}
				fw = new FileWriter(logFile, true);
				pw = new PrintWriter(fw);
				pw.println("--------------------" + (new Date().toLocaleString()) + "---------------------");
				excp.printStackTrace(pw);
				pw.close();
				fw.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes again in case an exception skipped the closes above; closing an already
			// closed writer has no effect.
			if (pw != null)
				pw.close();
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
