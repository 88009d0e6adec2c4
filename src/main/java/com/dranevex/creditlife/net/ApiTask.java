package com.dranevex.creditlife.net;

import android.os.AsyncTask;

import com.dranevex.creditlife.nt.city.BaseResp;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * Executes one ApiRequest off the main thread. The answer reaches onPostExecute on the main thread,
 * null when the server could not be reached.
 */
public class ApiTask extends AsyncTask<Void, Void, BaseResp> {
    private final ApiRequest<?> request;
    private final HttpRequest.HttpMethod method;

    public ApiTask(ApiRequest<?> request, HttpRequest.HttpMethod method) {
        this.request = request;
        this.method = method;
    }

    @Override
    protected BaseResp doInBackground(Void... params) {
        // Every exception from execute is logged and turned into null, so the caller gets no error
        // detail beyond the null result.
        try {
            return ApiClient.getInstance().execute(request, method);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
