package com.jalravia.periodcalendar.analytics;

import android.content.Context;

/**
 * The user's steps through the screens, as analytics events.
 */
public final class UserBehaviorTracker {

    /** One user action on a page, e.g. page "home_page", action "today". */
    public static void recordSequence(Context context, String page, String action) {
        AnalyticsTracker.getInstance(context).trackEvent(page, action, "");
    }

    public static void trackLoginClick(Context context, String step) {
        AnalyticsTracker.getInstance(context).trackEvent("login_click", step, "");
    }

    public static void trackLogClick(Context context, String item) {
        AnalyticsTracker.getInstance(context).trackEvent("log_click", item, "");
    }

    public static void trackUserData(Context context, String name, String value) {
        AnalyticsTracker.getInstance(context).trackEvent("user_data", name, value);
    }
}
