package com.jalravia.periodcalendar.analytics;

import android.content.Context;
import android.text.TextUtils;

import com.fw.basemodules.BaseModules;
import com.fw.basemodules.net.ApiTask;
import com.fw.basemodules.net.RequestBuilder;
import com.jalravia.periodcalendar.util.PrefsHelper;

import java.util.LinkedHashMap;
import java.util.Map;

import me.onemobile.cache.CacheEntry;
import me.onemobile.net.http.HttpRequest;

/**
 * Sends stat requests and the install referrer to the API host set in ModuleConfig, through the
 * SDK's ApiTask.
 */
public final class ReferrerSender {

    /**
     * Sends path with params (may be null) to the API host; callback (may be null) runs once the
     * request is done.
     */
    public static void sendRequest(Context context, String path, Map<String, String> params, Runnable callback) {
        send(context, BaseModules.getInstance(context).config.apiUrl, path, params, callback);
    }

    /**
     * A null referrer means the one kept in INSTALL_REFERRER_BACKUP; nothing is sent without one.
     */
    public static void sendReferrer(Context context, String referrer) {
        if (referrer == null) {
            referrer = PrefsHelper.getString(context, "INSTALL_REFERRER_BACKUP");
        }
        if (TextUtils.isEmpty(referrer)) {
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        params.put("referrer", referrer);
        sendRequest(context, "stat/referrer", params, null);
    }

    static void send(final Context context, final String host, String path,
                     final Map<String, String> params, final Runnable callback) {
        new ApiTask(context, path) {
            @Override
            protected HttpRequest buildRequest(String requestType, String url, String... paths) {
                RequestBuilder builder = RequestBuilder.create(context, host).setPath(url);
                if (params != null) {
                    for (Map.Entry<String, String> param : params.entrySet()) {
                        builder.addParam(param.getKey(), param.getValue());
                    }
                }
                return builder.build();
            }

            @Override
            protected Object handleResponse(HttpRequest response, String requestType, String[] paths) {
                if (callback != null) {
                    callback.run();
                }
                return null;
            }

            @Override
            protected Object handleError(CacheEntry receiver, String[] paths) {
                return null;
            }
        }.start();
    }
}
