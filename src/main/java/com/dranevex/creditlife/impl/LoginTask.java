/*
 * Logs in with phone and password on a background thread. On a 200 answer it writes the returned
 * account into the application's shared AccountInfo, saves it to the preferences and announces the
 * new state through AccountManager. Set the optional callback before execute(). onPostExecute
 * calls it directly, while AccountManager only posts its notices to the main handler. So the
 * callback hears the result before the registered listeners do.
 */
package com.dranevex.creditlife.impl;

import android.os.AsyncTask;

import com.dranevex.creditlife.CreditLifeApplication;
import com.dranevex.creditlife.callback.DataCallback;
import com.dranevex.creditlife.entities.AccountInfo;
import com.dranevex.creditlife.entities.json.LoginResp;
import com.dranevex.creditlife.manager.AccountManager;
import com.dranevex.creditlife.net.ApiClient;
import com.dranevex.creditlife.net.ApiRequest;
import com.dranevex.creditlife.util.PrefsManager;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpStatus;

/**
 * 登录：用手机号和密码换取 token，成功后保存账户并通知登录状态变化；
 * 结果在 UI 线程回调 {@link DataCallback#onRequestResult}（失败时带服务器的回应，网络异常时为 null）
 */
public class LoginTask extends AsyncTask<String, Void, LoginResp> {

    private final String phone;
    private final String password;
    private DataCallback callback;

    public LoginTask(String phone, String password) {
        this.phone = phone;
        this.password = password;
    }

    public void setCallback(DataCallback callback) {
        this.callback = callback;
    }

    @Override
    protected LoginResp doInBackground(String... params) {
        // Arguments passed to execute() are ignored; phone and password come from the constructor.
        ApiRequest<LoginResp> request = new ApiRequest<LoginResp>("https://api.service.example/api/v1/login");
        request.setResponseClass(LoginResp.class);
        request.addParam("phone", phone);
        request.addParam("password", password);
        try {
            // Any exception, including AppException for I/O failures, becomes null. onPostExecute
            // treats null as failure with no response.
            return (LoginResp) ApiClient.getInstance().execute(request, HttpRequest.HttpMethod.POST);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(LoginResp resp) {
        // A 4xx/5xx answer is still a parsed LoginResp, so it reaches the callback as data with
        // success false.
        boolean success = resp != null && resp.getHttpCode() == HttpStatus.SC_OK;
        if (success) {
            AccountInfo account = CreditLifeApplication.getInstance().getAccountInfo();
            account.setToken(resp.getToken());
            account.setUserUuid(resp.getUsername());
            account.setNickname(resp.getNickname());
            account.setPhone(resp.getPhone());
            account.setSex(resp.getSexByte());
            account.setRegister(resp.isRegister());
            account.setAvatar(resp.getAvatar());
            // Every field is set before saveAccountInfo, so the preferences receive the whole new
            // account, password included.
            account.setPassword(password);
            PrefsManager.getInstance().saveAccountInfo();
            // Listeners registered with AccountManager get register=false here; only the callback
            // below gets the register flag from the answer.
            AccountManager.getInstance().onLoginStateChanged(true, false);
        }
        if (callback != null) {
            // The register flag is read from any non-null answer, failed ones included.
            callback.onRequestResult(success, resp != null && resp.isRegister(), resp);
        }
    }
}
