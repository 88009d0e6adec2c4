/*
 * Asks the server, with a GET, to text a verification code. The phone is inserted unencoded:
 * urlFormat ".../code/%s" with phone "123" gives ".../code/123".
 */
package com.dranevex.creditlife.impl;

import com.dranevex.creditlife.net.ApiRequest;
import com.dranevex.creditlife.net.ApiTask;
import com.dranevex.creditlife.nt.city.BaseResp;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * 请求服务器向手机发送短信验证码；urlFormat 中的 %s 换成手机号
 */
public class SmsCodeTask extends ApiTask {

    public SmsCodeTask(String phone, String urlFormat) {
        super(new ApiRequest<BaseResp>(String.format(urlFormat, phone)), HttpRequest.HttpMethod.GET);
    }
}
