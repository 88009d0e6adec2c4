/*
 * Turns an ApiRequest into one HttpURLConnection call. Params are form-encoded once and go into
 * the query string for GET and DELETE, or into the body otherwise, and headers are copied over.
 * The status picks the input or error stream. The body is parsed into the response class, or an
 * empty instance is made, and the status, raw body and time are set on it. serverUrl applies the
 * override server before connecting.
 */
package com.dranevex.creditlife.net;

import com.dranevex.creditlife.exception.AppException;
import com.dranevex.creditlife.nt.city.BaseResp;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Executes ApiRequests against the app's backend. The answer is parsed into the request's response
 * class and carries the HTTP status, also for 4xx/5xx answers; an I/O failure throws AppException.
 * The setting {@link #SERVER_PROPERTY} ("scheme://host:port") sends every request to that server in
 * place of the one the URL names.
 */
public class ApiClient {
    public static final String SERVER_PROPERTY = "creditlife.api.server";
    private static final ApiClient instance = new ApiClient();
    private final Gson gson = new Gson();

    public static ApiClient getInstance() {
        return instance;
    }

    public BaseResp execute(ApiRequest<?> request, HttpRequest.HttpMethod method) throws AppException {
        String query = encode(request.params);
        // POST, PUT and every other method send the encoded params as a form body instead.
        boolean inUrl = method == HttpRequest.HttpMethod.GET || method == HttpRequest.HttpMethod.DELETE;
        String url = serverUrl(request.url);
        if (inUrl && query.length() > 0) {
            // For example, "…/list?page=1" with params {a=b} becomes "…/list?page=1&a=b"; without
            // a "?" the query starts with one. An empty query adds nothing.
            url += (url.contains("?") ? "&" : "?") + query;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // 15 s each to connect and to wait for data. A timeout is an IOException and becomes
            // AppException.network.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod(method.name());
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (!inUrl) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // Closing the stream completes the body before getResponseCode is read. An empty
                // query still sends an empty body.
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(query.getBytes("UTF-8"));
                }
            }
            int status = connection.getResponseCode();
            // For statuses of 400 and up the error stream is read. It can be null, in which case
            // read() gives "".
            String body = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
            BaseResp resp = null;
            try {
                // An empty body skips Gson. A JSON literal null also yields null, and that object
                // is then created below.
                resp = body.length() > 0 ? gson.fromJson(body, request.responseClass) : null;
            } catch (JsonSyntaxException e) {
                // A body that is not JSON (e.g. a plain text answer) keeps only the status and content.
            }
            if (resp == null) {
                // This needs a no-argument constructor on the response class. Without one, the
                // ReflectiveOperationException becomes AppException.run.
                resp = request.responseClass.getDeclaredConstructor().newInstance();
            }
            resp.setHttpCode(status);
            resp.setResponseContent(body);
            resp.setTimestamp(System.currentTimeMillis());
            return resp;
        } catch (IOException e) {
            throw AppException.network(e);
        } catch (ReflectiveOperationException e) {
            throw AppException.run(e);
        } finally {
            // Runs on success and on every exception, so the connection is always released.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static String serverUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return server + (path < 0 ? "" : url.substring(path));
    }

    private static String encode(Map<String, String> params) throws AppException {
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                // A null value is sent as empty, e.g. {a=null} gives "a=". Spaces become "+".
                query.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
            }
        } catch (IOException e) {
            throw AppException.run(e);
        }
        return query.toString();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Stops when read returns -1 at the end of the stream.
            for (int n; (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // The body is always decoded as UTF-8, whatever charset the response declares.
            return out.toString("UTF-8");
        }
    }
}
