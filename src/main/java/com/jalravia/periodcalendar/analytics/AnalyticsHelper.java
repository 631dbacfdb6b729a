package com.jalravia.periodcalendar.analytics;

import android.content.Context;

/**
 * The name HomeFragment records its steps under; the same as UserBehaviorTracker.recordSequence.
 */
public final class AnalyticsHelper {
    public static void recordSequence(Context context, String page, String action) {
        UserBehaviorTracker.recordSequence(context, page, action);
    }
}
