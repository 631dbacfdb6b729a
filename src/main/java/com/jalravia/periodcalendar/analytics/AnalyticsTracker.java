/*
 * Turns an event's category, action and label into a stat request. Each call reads the SDK config,
 * adds its statistics app id, and hands the parameters to ReferrerSender on the "event" path of
 * the statistics server.
 */
package com.jalravia.periodcalendar.analytics;

import android.content.Context;

import com.fw.basemodules.BaseModules;
import com.fw.basemodules.ModuleConfig;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Sends the app's events to the statistics server and app id set in ModuleConfig.
 */
public final class AnalyticsTracker {
    private final Context context;

    private AnalyticsTracker(Context context) {
        // Only the application context is kept, so a tracker made from an activity does not hold
        // on to that activity.
        this.context = context.getApplicationContext();
    }

    public static AnalyticsTracker getInstance(Context context) {
        return new AnalyticsTracker(context);
    }

    /** The app was reached (its background service ran). */
    public void trackReach() {
        trackEvent("app", "reach", "");
    }

    public void trackLogin() {
        trackEvent("app", "login", "");
    }

    public void trackEvent(String category, String action, String label) {
        ModuleConfig config = BaseModules.getInstance(context).config;
        // LinkedHashMap keeps the parameters in insertion order: appid, category, action, label.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("appid", config.statisticsAppId);
        params.put("category", category);
        params.put("action", action);
        params.put("label", label);
        ReferrerSender.send(context, config.statisticsServer, "event", params, null);
    }
}
