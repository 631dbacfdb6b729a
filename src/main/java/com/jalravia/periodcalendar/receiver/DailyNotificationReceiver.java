/*
 * Turns a broadcast into a notification. createIntent packs a notify_id extra into an explicit
 * intent for this receiver, and onReceive reads that id back and hands it to NotificationHelper
 * with the receiving context. The id stays 0 when the intent is null or carries no extra.
 */
package com.jalravia.periodcalendar.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalravia.periodcalendar.notification.NotificationHelper;

public class DailyNotificationReceiver extends BroadcastReceiver {

    int notifyId;
    Intent mIntent;
    private Context mContext;
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            showNotification();
        }
    };

    /**
     * The extra key written here must match the one onReceive reads, or every notification arrives
     * with id 0.
     */
    public static Intent createIntent(Context context, int notifyId) {
        Intent intent = new Intent(context, DailyNotificationReceiver.class);
        intent.putExtra("notify_id", notifyId);
        return intent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.mIntent = intent;
        this.mContext = context;

        if (intent != null) {
            notifyId = intent.getIntExtra("notify_id", 0);
        }

        showNotification();
    }

    private void showNotification() {
        NotificationHelper.showNotification(mContext, notifyId);
    }

}
