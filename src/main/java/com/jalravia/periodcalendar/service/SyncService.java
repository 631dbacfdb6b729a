/*
 * Runs on the IntentService worker thread. Each handled intent first sends the online log and then
 * records a reach event through AnalyticsTracker. sendOnlineLog throttles the stat/active request
 * with a timestamp kept in the "mpt" preferences. It calls ReferrerSender.sendReferrer with a null
 * referrer on every call, whether or not the throttle lets the request through.
 */
package com.jalravia.periodcalendar.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.fw.basemodules.utils.TaskUtils;
import com.jalravia.periodcalendar.analytics.AnalyticsTracker;
import com.jalravia.periodcalendar.analytics.ReferrerSender;

public class SyncService extends IntentService {

    public SyncService() {
        super("SyncService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        sendOnlineLog(this);
        AnalyticsTracker.getInstance(getApplicationContext()).trackReach();
    }

    public static void sendOnlineLog(final Context context) {
        SharedPreferences sp = context.getSharedPreferences("mpt", Context.MODE_PRIVATE);
        // The default of 0 means the first call on a fresh install always passes the 600000 ms
        // check.
        long lastTime = sp.getLong("ONLINE_LOG_LAST_TIME", 0);
        // at most once every ten minutes
        if(System.currentTimeMillis() - lastTime > 10*60*1000) {
            // The timestamp is stored before the task runs, so the ten-minute window restarts even
            // if the request never completes.
            sp.edit().putLong("ONLINE_LOG_LAST_TIME", System.currentTimeMillis()).apply();
            TaskUtils.runTask(context, new TaskUtils.Callback() {
                @Override
                public void onComplete() {
                    ReferrerSender.sendRequest(context, "stat/active", null, null);
                }
            });
        }
        ReferrerSender.sendReferrer(context, null);
    }
}
