/*
 * Sends the account-profile requests, each to USER_API with its own path appended. request()
 * builds the ApiRequest and adds the token header. RequestTask runs it with the given HTTP method
 * and hands the callback a caller-chosen extra value. A response with status 200 is a success; a
 * null response or any other status is a failure. parseConsumeReport reads the raw body of a
 * loaded report with Gson.
 */
package com.dranevex.creditlife.impl;

import android.util.Base64;

import com.dranevex.creditlife.entities.ConsumeReport;
import com.dranevex.creditlife.net.ApiRequest;
import com.dranevex.creditlife.net.ApiTask;
import com.dranevex.creditlife.nt.city.BaseResp;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.HttpStatus;

/**
 * 账户资料的请求：昵称、性别、头像、意见反馈和消费报告。
 * 每个请求先回调 onRequestStart，然后在主线程回调 onSuccess 或 onFailure；
 * token 为空时请求不带 X-Auth-Token，由服务器拒绝
 */
public class AccountService {

    private static final String USER_API = "https://api.app.example/api/v1/users/my/";

    /**
     * One shared instance with no fields of its own, so calls do not affect each other.
     */
    private static final AccountService instance = new AccountService();

    public static AccountService getInstance() {
        return instance;
    }

    /**
     * @param nickname 成功时交给回调的新昵称
     */
    public void updateNickname(ResultCallback<BaseResp> callback, boolean tokenEmpty, String token, String nickname) {
        // The path "nickname" is appended to USER_API and sent as PUT. The nickname also travels
        // as extra, so the callback learns which value was saved.
        ApiRequest<BaseResp> request = request("nickname", tokenEmpty, token);
        request.addParam("nickname", nickname);
        new RequestTask(request, HttpRequest.HttpMethod.PUT, callback, nickname).execute();
    }

    /**
     * @param gender "MALE" 或 "FEMALE"，也作为回调的 extra
     */
    public void updateGender(ResultCallback<BaseResp> callback, boolean tokenEmpty, String token, String gender) {
        ApiRequest<BaseResp> request = request("gender", tokenEmpty, token);
        request.addParam("gender", gender);
        new RequestTask(request, HttpRequest.HttpMethod.PUT, callback, gender).execute();
    }

    /**
     * @param image 头像图片（PNG），以 Base64 上传
     */
    public void uploadAvatar(ResultCallback<BaseResp> callback, boolean tokenEmpty, String token, byte[] image) {
        ApiRequest<BaseResp> request = request("avatar", tokenEmpty, token);
        // NO_WRAP keeps the Base64 text on one line. ApiClient then URL-encodes it like any other
        // form field. The extra is null here, so the callback gets null.
        request.addParam("avatar", Base64.encodeToString(image, Base64.NO_WRAP));
        new RequestTask(request, HttpRequest.HttpMethod.POST, callback, null).execute();
    }

    /**
     * @param questionType LOGIN_ISSUE、FUNCTION_ISSUE、CARD_ISSUE 或 SUGGESTION
     */
    public void sendFeedback(ResultCallback<BaseResp> callback, boolean tokenEmpty, String token, String content,
            String questionType) {
        ApiRequest<BaseResp> request = request("feedback", tokenEmpty, token);
        request.addParam("type", questionType);
        request.addParam("content", content);
        new RequestTask(request, HttpRequest.HttpMethod.POST, callback, null).execute();
    }

    public void loadConsumeReport(ResultCallback<BaseResp> callback, boolean tokenEmpty, String token) {
        // GET, so ApiClient would put params in the query string; this request has none, only the
        // optional header.
        new RequestTask(request("consumereport", tokenEmpty, token), HttpRequest.HttpMethod.GET, callback, null).execute();
    }

    /**
     * @return 回应内容中的六项报告，内容不是报告时为 null
     */
    public static ConsumeReport parseConsumeReport(BaseResp result) {
        // A null response, or one without a body, gives null without parsing.
        if (result == null || result.getResponseContent() == null) {
            return null;
        }
        try {
            // Malformed JSON, or a value of the wrong type for a field, throws
            // JsonSyntaxException, which becomes null below.
            return new Gson().fromJson(result.getResponseContent(), ConsumeReport.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    private static ApiRequest<BaseResp> request(String path, boolean tokenEmpty, String token) {
        ApiRequest<BaseResp> request = new ApiRequest<BaseResp>(USER_API + path);
        // Only tokenEmpty decides; the token string itself is not checked.
        if (!tokenEmpty) {
            request.addHeader("X-Auth-Token", token);
        }
        return request;
    }

    private static class RequestTask extends ApiTask {
        private final ResultCallback<BaseResp> callback;
        private final Object extra;

        RequestTask(ApiRequest<BaseResp> request, HttpRequest.HttpMethod method, ResultCallback<BaseResp> callback,
                Object extra) {
            super(request, method);
            this.callback = callback;
            this.extra = extra;
        }

        @Override
        protected void onPreExecute() {
            callback.onRequestStart();
        }

        @Override
        protected void onPostExecute(BaseResp resp) {
            // Only 200 counts as success. A 201 or 204, a 4xx/5xx answer that ApiClient still
            // parsed, or a null resp all go to onFailure.
            if (resp != null && resp.getHttpCode() == HttpStatus.SC_OK) {
                callback.onSuccess(resp, extra);
            } else {
                callback.onFailure(extra);
            }
        }
    }
}
