/*
 * Builds the Retrofit ApiService for the backup server, with Gson converting the bodies and the
 * app's shared HTTP client sending them.
 */
package com.jalravia.periodcalendar.api;

import com.jalravia.periodcalendar.base.BaseApplication;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiClient {
    /** The backup server; the system property "backup.server.url" points runs and tests at another. */
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8765/";

    /**
     * Each call builds a new Retrofit and reads the property again, so a changed URL takes effect
     * on the next call.
     */
    public static ApiService getApiService() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("backup.server.url", DEFAULT_BASE_URL))
                .client(BaseApplication.createHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }
}
