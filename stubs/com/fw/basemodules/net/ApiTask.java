package com.fw.basemodules.net;

import android.content.Context;
import android.util.Log;

import me.onemobile.cache.CacheEntry;
import me.onemobile.net.http.HttpRequest;

/**
 * Stand-in for the maker's network SDK (com.fw.basemodules): a request on its own thread. It
 * builds the request through the subclass, logs what it would send (tag "ApiTask") in place of
 * sending it, and hands the request on as the reply; a failure to build goes to handleError.
 */
public abstract class ApiTask extends Thread {
    protected final Context context;
    private final String path;

    public ApiTask(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    protected abstract HttpRequest buildRequest(String requestType, String url, String... paths);

    protected abstract Object handleResponse(HttpRequest response, String requestType, String[] paths);

    protected abstract Object handleError(CacheEntry receiver, String[] paths);

    @Override
    public void run() {
        String[] paths = new String[0];
        HttpRequest request;
        try {
            request = buildRequest("POST", path, paths);
        } catch (RuntimeException e) {
            Log.w("ApiTask", "could not build " + path, e);
            handleError(null, paths);
            return;
        }
        Log.i("ApiTask", "would send POST " + request);
        handleResponse(request, "POST", paths);
    }
}
