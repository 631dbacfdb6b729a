package com.fw.basemodules.net;

import android.content.Context;

import com.fw.basemodules.ad.http.ResponseConverter;

import java.util.LinkedHashMap;
import java.util.Map;

import me.onemobile.json.JsonMap;
import me.onemobile.net.http.HttpRequest;

/**
 * Stand-in for the maker's network SDK (com.fw.basemodules): builds a request from a host, a
 * path, form parameters and one JSON body.
 */
public final class RequestBuilder {
    private final String host;
    private String path = "";
    private final Map<String, String> params = new LinkedHashMap<>();
    private String dataKey;
    private JsonMap data;
    public ResponseConverter converter;

    private RequestBuilder(String host) {
        this.host = host;
    }

    public static RequestBuilder create(Context context, String host) {
        return new RequestBuilder(host);
    }

    public RequestBuilder setPath(String path) {
        this.path = path;
        return this;
    }

    public RequestBuilder addParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    public RequestBuilder addData(String key, JsonMap data) {
        this.dataKey = key;
        this.data = data;
        return this;
    }

    public HttpRequest build() {
        return new HttpRequest(host + "/" + path, params, dataKey, data);
    }
}
