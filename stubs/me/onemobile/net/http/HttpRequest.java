package me.onemobile.net.http;

import java.util.Map;

/**
 * Stand-in for the maker's network SDK (me.onemobile): one request, its URL, form parameters and
 * the JSON body sent under dataKey.
 */
public final class HttpRequest {
    public final String url;
    public final Map<String, String> params;
    public final String dataKey;
    private final Object body;

    public HttpRequest(String url, Map<String, String> params, String dataKey, Object body) {
        this.url = url;
        this.params = params;
        this.dataKey = dataKey;
        this.body = body;
    }

    public Object getBody() {
        return body;
    }

    @Override
    public String toString() {
        return url + " " + params + (dataKey != null ? " " + dataKey + "=" + body : "");
    }
}
