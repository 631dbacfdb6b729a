package com.fw.basemodules;

import android.content.Context;

import com.fw.basemodules.model.data.CallbackData;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the maker's SDK entry point (com.fw.basemodules): keeps the app's ModuleConfig and,
 * once init has run, hands the data it holds (the hosts and paths it was given) to the config's
 * DataListener. It contacts no server.
 */
public final class BaseModules {
    private static BaseModules instance;
    public ModuleConfig config;

    public static synchronized BaseModules getInstance(Context context) {
        if (instance == null) {
            instance = new BaseModules();
        }
        return instance;
    }

    public void init(ModuleConfig config) {
        this.config = config;
        if (config.callback != null) {
            Map<String, String> values = new LinkedHashMap<>();
            values.put("sda_url", config.sdaUrl);
            values.put("market_url", config.marketUrl);
            values.put("api_url", config.apiUrl);
            values.put("init_path", config.initPath);
            values.put("statistics_server", config.statisticsServer);
            values.put("statistics_app_id", config.statisticsAppId);
            config.callback.onData(new CallbackData(values));
        }
    }
}
