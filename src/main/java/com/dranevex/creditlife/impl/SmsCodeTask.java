package com.dranevex.creditlife.impl;

import android.os.AsyncTask;

import com.dranevex.creditlife.net.ApiClient;
import com.dranevex.creditlife.net.ApiRequest;
import com.dranevex.creditlife.nt.city.BaseResp;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 请求服务器向手机发送短信验证码；urlFormat 中的 %s 换成手机号
 */
public class SmsCodeTask extends AsyncTask<Void, Void, BaseResp> {

    private final String url;

    public SmsCodeTask(String phone, String urlFormat) {
        this.url = String.format(urlFormat, phone);
    }

    @Override
    protected BaseResp doInBackground(Void... params) {
        try {
            return ApiClient.getInstance().execute(new ApiRequest<BaseResp>(url), HttpRequest.HttpMethod.GET);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
