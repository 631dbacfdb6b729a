package com.fw.basemodules;

import com.fw.basemodules.listener.DataListener;
import com.fw.basemodules.listener.OptionalListener;

/**
 * Stand-in for the maker's SDK configuration (com.fw.basemodules): holds the hosts, the init path
 * and the listeners the app sets; the other paths have no use here. Nothing is sent to these
 * hosts: the SDK stand-in only logs requests.
 */
public final class ModuleConfig {
    public String sdaUrl;
    public String marketUrl;
    public String apiUrl;
    public String initPath;
    public String statisticsServer;
    public String statisticsAppId;
    public DataListener callback;
    public OptionalListener extraCallback;

    public ModuleConfig setSdaUrl(String url) {
        this.sdaUrl = url;
        return this;
    }

    public ModuleConfig setMarketUrl(String url) {
        this.marketUrl = url;
        return this;
    }

    public ModuleConfig setApiUrl(String url) {
        this.apiUrl = url;
        return this;
    }

    /** The hosts set so far are the ones used; the stand-in has no others to apply. */
    public ModuleConfig applyHosts() {
        return this;
    }

    public ModuleConfig setInitPath(String path) {
        this.initPath = path;
        return this;
    }

    public ModuleConfig setConfigPath(String path) {
        return this;
    }

    public ModuleConfig setPushMessagePath(String path) {
        return this;
    }

    public ModuleConfig setExtraConfigPath(String path) {
        return this;
    }

    public ModuleConfig setStatisticsServer(String server, String appId) {
        this.statisticsServer = server;
        this.statisticsAppId = appId;
        return this;
    }

    public ModuleConfig build() {
        return this;
    }

    public void setCallback(DataListener callback) {
        this.callback = callback;
    }
}
