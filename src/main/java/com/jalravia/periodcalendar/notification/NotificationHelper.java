/*
 * Builds and posts one reminder notification for a type id from NotificationScheduler, choosing a
 * title, text and an extra that names the type. Tapping it opens MainActivity in a fresh task
 * carrying that extra. Swiping it away broadcasts "notification_cancelled" with the id to
 * NotificationBroadcastReceiver. The id is also the notification id and the request code of both
 * pending intents, so a new notification of one type replaces the previous one of that type
 * without touching the others.
 */
package com.jalravia.periodcalendar.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.jalravia.periodcalendar.R;
import com.jalravia.periodcalendar.activity.MainActivity;
import com.jalravia.periodcalendar.analytics.AnalyticsTracker;

public final class NotificationHelper {

    /**
     * An id other than the three constants still posts a notification, with no title, text, extra
     * or task flags. Returns true whenever it returns; a tracking failure does not change that.
     */
    public static Boolean showNotification(Context context, int notifyId) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        mBuilder.setSmallIcon(R.drawable.ic_notification_small);
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
        // Auto cancel removes the notification once it is tapped.
        mBuilder.setAutoCancel(true);
        Intent resultIntent = new Intent(context, MainActivity.class);
        switch (notifyId) {
            case NotificationScheduler.NOTIFY_PERIOD_START:
                mBuilder.setContentTitle(context.getString(R.string.period_nt_start_title));
                mBuilder.setContentText(context.getString(R.string.period_nt_start_msg));
                // Clearing the task means the tap starts MainActivity on a fresh stack instead of
                // returning to whatever was open.
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                resultIntent.putExtra("period_notify_type", "period_notify_start");
                break;
            case NotificationScheduler.NOTIFY_PERIOD_END:
                mBuilder.setContentTitle(context.getString(R.string.period_nt_end_title));
                mBuilder.setContentText(context.getString(R.string.period_nt_end_msg));
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                resultIntent.putExtra("period_notify_type", "period_notify_end");
                break;
            case NotificationScheduler.NOTIFY_PERIOD_OVULATION:
                mBuilder.setContentTitle(context.getString(R.string.period_nt_ovulation_title));
                mBuilder.setContentText(context.getString(R.string.period_nt_ovulation_msg));
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                resultIntent.putExtra("period_notify_type", "period_notify_ovulation");
                break;
        }
        // The type id as request code gives each type its own pending intent, so a newer reminder
        // of another type keeps this one's extras. FLAG_UPDATE_CURRENT updates the same type's.
        PendingIntent notifyPendingIntent = PendingIntent.getActivity(
                context,
                notifyId,
                resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
        );
        mBuilder.setContentIntent(notifyPendingIntent);

        Intent deleteIntent = new Intent(context, NotificationBroadcastReceiver.class);
        deleteIntent.setAction("notification_cancelled");
        deleteIntent.putExtra("notification_id", notifyId);
        // FLAG_CANCEL_CURRENT drops the previous delete intent of the same type, whose notification
        // this one replaces, before a new one is made.
        PendingIntent pendingDeleteIntent = PendingIntent.getBroadcast(context, notifyId, deleteIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        mBuilder.setDeleteIntent(pendingDeleteIntent);

        Notification notification = mBuilder.build();
        // Asks for the notification light; the priority field exists only from API 16, hence the
        // version check.
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification.priority = Notification.PRIORITY_MAX;
        }
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyMgr.notify(notifyId, notification);

        // For id 112, the event label is period_notify_112.
        String notifyType = "period_notify_" + notifyId;
        if (context != null) {
            // Tracking errors are swallowed, because the notification is already posted by this
            // point.
            try {
                AnalyticsTracker.getInstance(context).trackEvent("notification_show",
                        notifyType, "");
            } catch (Exception ignored) {
            }
        }
        return true;
    }

}
