/*
 * Tests of application start-up and the online log, run under Robolectric. The first test calls
 * onCreate itself, checks that the database file exists and that no alarm was scheduled, then
 * takes the service intent that start-up queued, runs SyncService with it, and waits for the
 * requests that service logs. The second test checks that the active request is throttled to once
 * in ten minutes while the referrer request goes on every call. The log helpers at the end count
 * messages under the "ApiTask" tag, and awaitLogs is shared with BackgroundTest.
 */
package com.jalravia.periodcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalravia.periodcalendar.base.BaseApplication;
import com.jalravia.periodcalendar.db.PeriodDataManager;
import com.jalravia.periodcalendar.service.SyncService;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * The application object Robolectric created for this test, cast so that onCreate can be
     * called directly.
     */
    private BaseApplication app;

    @Before
    public void setUp() throws Exception {
        app = (BaseApplication) RuntimeEnvironment.getApplication();
        // The sandbox keeps static singletons from earlier tests: open this test's database.
        MainScreenTest.resetStatic(PeriodDataManager.class, "instance");
    }

    @Test
    public void startOpensDatabaseAndRunsSyncService() throws Exception {
        // onCreate is called explicitly, so the checks below see only what start-up did.
        app.onCreate();
        assertTrue(app.getDatabasePath("my_period.db").exists());
        // Start-up must not schedule any alarm.
        assertEquals(0, alarmManager().getScheduledAlarms().size());

        // Pops the service intent queued by start-up; if none was started, the next line fails on
        // a null intent.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(SyncService.class.getName(), service.getComponent().getClassName());
        // The service is built from the very intent start-up sent and given a start command, so
        // its command handler runs as on a device.
        Robolectric.buildService(SyncService.class, service).create().startCommand(0, 1);
        // The requests are logged from another thread, so awaitLogs polls for them instead of
        // counting once.
        awaitLogs("http://api.appservice.example/stat/active", 1);
        awaitLogs("https://sa.statsservice.example/event {appid=YOUR_STATS_APP_ID, category=app, action=reach", 1);
    }

    @Test
    public void onlineLogGoesAtMostOnceInTenMinutesAndReferrerEveryTime() throws Exception {
        // commit rather than apply, so the backup referrer is written before sendOnlineLog reads
        // it.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("INSTALL_REFERRER_BACKUP", "utm_source=store").commit();
        SyncService.sendOnlineLog(app);
        // The second call comes at once, inside the ten-minute window, so it must send the
        // referrer but not the active request.
        SyncService.sendOnlineLog(app);
        SharedPreferences mpt = app.getSharedPreferences("mpt", Context.MODE_PRIVATE);
        // "mpt" holds the time in milliseconds of the last active request.
        long last = mpt.getLong("ONLINE_LOG_LAST_TIME", 0);
        // Rewinds that time by 10 * 60 * 1000 + 1 = 600001 ms, so the third call sees just over
        // ten minutes since the last send.
        mpt.edit().putLong("ONLINE_LOG_LAST_TIME", last - 10 * 60 * 1000 - 1).commit();
        SyncService.sendOnlineLog(app);

        // One referrer request per call, three in all.
        awaitLogs("stat/referrer {referrer=utm_source=store}", 3);
        awaitLogs("/stat/active", 2);
        // Gives any late, unexpected active request time to be logged before the exact count.
        Thread.sleep(300);
        assertEquals(2, countLogs("/stat/active"));
    }

    private ShadowAlarmManager alarmManager() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** Waits up to five seconds for count requests the SDK stand-in logged containing part. */
    static void awaitLogs(String part, int count) throws Exception {
        // After the wait, the exact comparison also fails when more than count requests were
        // logged.
        MainScreenTest.await(() -> countLogs(part) >= count);
        assertEquals(part, count, countLogs(part));
    }

    static int countLogs(String part) {
        int count = 0;
        // The log list is copied before iterating because worker threads may still be adding
        // entries to it.
        for (ShadowLog.LogItem item : new ArrayList<>(ShadowLog.getLogsForTag("ApiTask"))) {
            if (item.msg.contains(part)) {
                count++;
            }
        }
        return count;
    }
}
