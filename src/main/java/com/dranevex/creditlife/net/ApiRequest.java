package com.dranevex.creditlife.net;

import com.dranevex.creditlife.nt.city.BaseResp;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request to the app's backend: its absolute URL, headers, parameters (the query string of a GET
 * or DELETE, the form body otherwise) and the class its JSON answer is parsed into.
 */
public class ApiRequest<T extends BaseResp> {
    final String url;
    final Map<String, String> headers = new LinkedHashMap<>();
    /**
     * Both maps keep insertion order, so entries come out in the order they were added; adding a
     * name again replaces its value but keeps its first position.
     */
    final Map<String, String> params = new LinkedHashMap<>();
    /**
     * Stays BaseResp.class unless setResponseClass is called.
     */
    Class<? extends BaseResp> responseClass = BaseResp.class;

    public ApiRequest(String url) {
        this.url = url;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void addParam(String name, String value) {
        params.put(name, value);
    }

    public void setResponseClass(Class<T> responseClass) {
        this.responseClass = responseClass;
    }
}
