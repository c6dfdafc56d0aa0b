package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * Stand-in for okhttputils: what GET and form POST builders share (url, headers, params).
 */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {
    protected String url;
    protected final Map<String, String> headers = new LinkedHashMap<>();
    protected final Map<String, String> params = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T url(String url) {
        this.url = url;
        return self();
    }

    public T addHeader(String key, String value) {
        headers.put(key, value);
        return self();
    }

    public T headers(Map<?, ?> headers) {
        copy(headers, this.headers);
        return self();
    }

    public T params(Map<?, ?> params) {
        copy(params, this.params);
        return self();
    }

    /**
     * Both headers and params merge through here into the maps already held, and null values
     * become empty strings. The okhttputils setters instead replace the whole map.
     */
    private static void copy(Map<?, ?> from, Map<String, String> to) {
        if (from != null) {
            for (Map.Entry<?, ?> entry : from.entrySet()) {
                to.put(String.valueOf(entry.getKey()), entry.getValue() == null ? "" : String.valueOf(entry.getValue()));
            }
        }
    }

    protected Request.Builder requestBuilder() {
        Request.Builder builder = new Request.Builder();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue() == null ? "" : header.getValue());
        }
        return builder;
    }

    public abstract RequestCall build();
}
