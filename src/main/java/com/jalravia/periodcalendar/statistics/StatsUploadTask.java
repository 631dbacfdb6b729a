/*
 * Sends a JSON list of stat records to the collector. The constructor wraps the list under a data
 * key, and buildRequest attaches it, with the app id, to a request on the collector base address
 * plus the request path. Both result handlers return null, so callers get no result back.
 */
package com.jalravia.periodcalendar.statistics;

import android.content.Context;

import com.fw.basemodules.ad.http.ResponseConverter;
import com.fw.basemodules.net.ApiTask;
import com.fw.basemodules.net.RequestBuilder;

import me.onemobile.cache.CacheEntry;
import me.onemobile.json.JsonError;
import me.onemobile.json.JsonList;
import me.onemobile.json.JsonMap;
import me.onemobile.net.http.HttpRequest;

public final class StatsUploadTask extends ApiTask {
    private JsonMap params;

    @Override
    protected final Object handleResponse(HttpRequest response, String requestType, String[] paths) {
        return clearParams(response);
    }

    @Override
    protected final Object handleError(CacheEntry receiver, String[] paths) {
        return null;
    }

    /**
     * Strips the data entry from a JsonMap response body. A body of another type makes the cast
     * throw, which is swallowed, and the result is always null.
     */
    private static Void clearParams(HttpRequest response) {
        try {
            if (response != null && response.getBody() != null) {
                JsonMap params = (JsonMap) response.getBody();
                if (params != null) {
                    params.remove("data");
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    public StatsUploadTask(Context context, JsonList data) {
        super(context, "log/foobar");
        try {
            params = new JsonMap();
            // If put fails, params stays an empty map and the request carries no data.
            params.put("data", data);
        } catch (JsonError e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final HttpRequest buildRequest(String requestType, String url, String... paths) {
        RequestBuilder builder = RequestBuilder.create(context, "https://collector.example");
        builder.converter = new ResponseConverter();
        return builder.setPath(url).addParam("appid", "YOUR_APP_ID").addData("data", params).build();
    }
}
