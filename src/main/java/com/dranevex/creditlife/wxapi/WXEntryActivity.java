/*
 * An activity that receives WeChat SDK callbacks for sharing and login. onCreate hands the
 * launching intent to the SDK, which calls back onResp. Share results are posted to WxAuthUtil and
 * the activity finishes at once. A successful login runs two background HTTP requests in sequence:
 * getOpenId exchanges the code for an access token and open ID, then getWXUserInfo fetches the
 * profile. The final result, or any failure, reaches WxAuthUtil through the main-thread handler.
 */
package com.dranevex.creditlife.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.dranevex.creditlife.R;
import com.dranevex.creditlife.net.ApiClient;
import com.dranevex.creditlife.nt.thirdparty.WxAuthUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	
	/**
	 * The handler is created together with the activity on the main thread, so runnables posted
	 * from the worker threads run the WxAuthUtil callbacks on the main thread.
	 */
	Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wxcallback_layout);
		WxAuthUtil.getInstance(getApplicationContext()).getApi().handleIntent(getIntent(), this);
		System.out.println("WXEntry onCreate");
	}

	@Override
	public void onReq(BaseReq req) {
		
	}
	
	private void showProgressBar(boolean show) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		System.out.println("WXEntry  onResp errCode:"+resp.errCode);
		// Share codes other than the three handled below post no callback, but the activity still
		// finishes.
		if(resp instanceof SendMessageToWX.Resp){	//分享回调
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				handler.post(new Runnable() {
					@Override
					public void run() {
						WxAuthUtil.getInstance(WXEntryActivity.this).onShareComplete();
					}
				});
				break;
			case BaseResp.ErrCode.ERR_UNSUPPORT:
			// ERR_UNSUPPORT and ERR_SENT_FAILED both report the SDK's errStr, copied into a final
			// local so the posted runnable can use it.
			case BaseResp.ErrCode.ERR_SENT_FAILED:
				final String errorStr = resp.errStr;
				handler.post(new Runnable() {
					@Override
					public void run() {
						WxAuthUtil.getInstance(WXEntryActivity.this).onShareError(errorStr);
					}
				});
				break;
			}
			finish();
		}else if(resp instanceof SendAuth.Resp){	// 授权回调
			// Auth results. ERR_OK with a code does not finish here; getOpenId and getWXUserInfo
			// finish later from their threads.
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				onError();
				break;

			case BaseResp.ErrCode.ERR_OK:
				SendAuth.Resp sendResp = (SendAuth.Resp) resp;
				final String code = sendResp.code;
				// A null code ends the login as an error.
				if(code != null) {
					getOpenId(code);
				}else {
					onError();
				}
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				// A cancelled login gets its own cancel callback instead of the error one.
				handler.post(new Runnable() {
					@Override
					public void run() {
						WxAuthUtil.getInstance(WXEntryActivity.this).onThirdPartyAuthCancel();
					}
				});
				finish();
				break;
			default:
				onError();
				break;
			}
		}
	}
	
	/**
	 * Runs the token exchange on a new thread. A non-2xx status, an I/O failure, or a JSON body
	 * missing access_token or openid (getString then throws) calls onError. Only a complete answer
	 * moves on to getWXUserInfo.
	 */
	public void getOpenId(final String code) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				InputStream is = null;
				try {
					URL url = new URL(ApiClient.serverUrl("https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WX_APP_SECRET&code="+code+"&grant_type=authorization_code"));
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setReadTimeout(10000);
					// A 10 s read timeout and a 40 s connect timeout bound how long the login can
					// wait before onError.
					conn.setConnectTimeout(40000);
					conn.setRequestMethod("GET");
					conn.setDoInput(true);

					// Starts the query
					conn.connect();
					int response = conn.getResponseCode();
					if(response >= 200 && response < 300) {
						is = conn.getInputStream();
						String contentAsString = readIt(is, conn.getContentLength());
						if(contentAsString != null){
							JSONObject jo = new JSONObject(contentAsString);
							String accessToken = jo.getString("access_token");
							String openId = jo.getString("openid");
							if(accessToken != null && openId != null){
								getWXUserInfo(accessToken, openId);
							}
						}
					}else {
						onError();
					}
				}catch (IOException | JSONException e) {
					e.printStackTrace();
					onError();
				}
				finally {
					// Closing in finally releases the stream on both the success and failure
					// paths.
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		};

		Thread t = new Thread(r);
		showProgressBar(true);
		t.start();
	}

	/**
	 * Reads the whole stream as UTF-8; len, the Content-Length (-1 when chunked), is not relied on.
	 */
	public String readIt(InputStream stream, int len) throws IOException {
		Reader reader = null;
		reader = new InputStreamReader(stream, "UTF-8");
		StringBuilder content = new StringBuilder();
		char[] buffer = new char[1024];
		for (int n; (n = reader.read(buffer)) != -1; ) {
			content.append(buffer, 0, n);
		}
		return content.toString();
	}
	
	/**
	 * The second step, on its own thread, fetches the openid, nickname and unionid for the token.
	 * Any exception, including a missing JSON key, ends in onError.
	 */
	public void getWXUserInfo(final String accessToken,final String openId) {
		Runnable r = new Runnable() {

			@Override
			public void run() {
				try {
					URL url = new URL(ApiClient.serverUrl("https://api.weixin.qq.com/sns/userinfo?access_token="+accessToken+"&openid="+openId));
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
					connection.setReadTimeout(10000);
					connection.setConnectTimeout(40000);
					connection.setRequestMethod("GET");
					connection.setDoInput(true);
					// Starts the query
					int response = connection.getResponseCode();
					if(response >= 200 && response < 300) {
						InputStream is = connection.getInputStream();
						String content = readIt(is, connection.getContentLength());
						is.close();
						if(content != null) {
							JSONObject jo = new JSONObject(content);
							if(!jo.has("errocode")) {
								final String openId = jo.getString("openid");
								final String nickName = jo.getString("nickname");
								final String unionId = jo.getString("unionid");
								System.out.println("openId : " + openId +" nickName : "  + nickName +"  unionId : "  + unionId );
								finish();
								handler.post(new Runnable() {
									@Override
									public void run() {
										showProgressBar(false);
										// The success callback receives "0" first, then unionId,
										// nickName and openId in that order. It runs on the main
										// thread after finish has already been called.
										WxAuthUtil.getInstance(WXEntryActivity.this).onThirdPartyAuthComplete("0", unionId, nickName, openId);
									}
								});
							}
						}
					}else {
						onError();
					}
				}catch (Exception e) {
					e.printStackTrace();
					onError();
				}
			}
		};
		Thread t = new Thread(r);
		t.start();
	}
	
	/**
	 * Posts the error callback to the main thread, then finishes. Callers may run on either the
	 * main thread or a worker thread.
	 */
	private void onError() {
		System.out.println("on error");
		handler.post(new Runnable() {
			@Override
			public void run() {
				WxAuthUtil.getInstance(WXEntryActivity.this).onThirdPartyAuthError();
				showProgressBar(false);				
			}
		});
		finish();
	}
}
