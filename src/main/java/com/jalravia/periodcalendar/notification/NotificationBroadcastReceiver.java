package com.jalravia.periodcalendar.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalravia.periodcalendar.analytics.AnalyticsTracker;

/**
 * Receives the delete intent of a reminder notification ("notification_cancelled") and records
 * which reminder was dismissed, under the same label NotificationHelper uses when showing it.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("notification_cancelled".equals(intent.getAction())) {
            int notifyId = intent.getIntExtra("notification_id", 0);
            try {
                AnalyticsTracker.getInstance(context).trackEvent("notification_cancel",
                        "period_notify_" + notifyId, "");
            } catch (Exception ignored) {
            }
        }
    }
}
