/*
 * Tests of backup and restore under Robolectric: the local copy of the database to external
 * storage and back, and the cloud upload, merge and restore against a BackupServer on a free local
 * port. setUp wipes the database and settings, starts the server, points the app at it through the
 * "backup.server.url" system property, sets the account the sign-in activity will report, and
 * registers for LoginEvent; tearDown undoes each of these. uploadAs seeds the server as another
 * install would, signIn passes the sign-in activity's result back to the screen that asked for it,
 * and awaitToast waits for the worker jobs, which report their outcome as toasts. Screen tests
 * click through SyncBackupActivity and OldUserActivity, while the other tests call CloudSync
 * directly.
 */
package com.jalravia.periodcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import cloudbackup.BackupServer;

import com.codbking.calendar.util.CalendarUtils;
import com.facebook.FacebookActivity;
import com.jalravia.periodcalendar.activity.GuideActivity;
import com.jalravia.periodcalendar.activity.MainActivity;
import com.jalravia.periodcalendar.activity.NewUserActivity;
import com.jalravia.periodcalendar.activity.OldUserActivity;
import com.jalravia.periodcalendar.activity.SyncBackupActivity;
import com.jalravia.periodcalendar.api.ApiClient;
import com.jalravia.periodcalendar.api.BackupPayload;
import com.jalravia.periodcalendar.db.PeriodDataManager;
import com.jalravia.periodcalendar.db.entity.DailyRecord;
import com.jalravia.periodcalendar.db.entity.PeriodEntity;
import com.jalravia.periodcalendar.model.LoginEvent;
import com.jalravia.periodcalendar.util.CloudSync;
import com.jalravia.periodcalendar.util.PrefsHelper;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Backup and restore (issue 6): each job from its start, against the stand-in cloud backup server. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {
    /**
     * The account key used both on the server and as the saved user email.
     */
    private static final String USER = "ann@example.com";
    private final Context context = RuntimeEnvironment.getApplication();
    private BackupServer server;
    /**
     * Counts LoginEvents received through onEvent; each test starts a new instance at zero.
     */
    private int loginEvents;

    @Before
    public void setUp() throws Exception {
        // Wiped before the server starts, so every test begins as a new install.
        freshInstall();
        // Built with port 0; the port actually bound is read back for the URL.
        server = new BackupServer(0);
        System.setProperty("backup.server.url", "http://127.0.0.1:" + server.getPort() + "/");
        // These properties make up the profile the sign-in returns; clearing the id makes the
        // profile request fail.
        System.setProperty("facebook.user.id", "1001");
        System.setProperty("facebook.user.name", "Ann");
        System.setProperty("facebook.user.email", USER);
        // Registered so that onEvent counts login events during the test.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // lets butterknife's click debouncing re-enable clicks for the next test
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().unregister(this);
        server.stop();
        // Cleared so no property leaks into later tests.
        for (String key : new String[]{"backup.server.url", "facebook.user.id", "facebook.user.name", "facebook.user.email"}) {
            System.clearProperty(key);
        }
    }

    /**
     * The greenrobot EventBus calls methods named onEvent by their parameter type.
     */
    public void onEvent(LoginEvent event) {
        loginEvents++;
    }

    @Test
    public void backupScreenSignsInSyncsBacksUpAndRestores() throws Exception {
        // Seeds the cloud with cycle length 31 before sign-in, so the restore can be seen in the
        // settings.
        uploadAs(USER, 5, 31, 20240101L, 20240105L);
        SyncBackupActivity activity = Robolectric.buildActivity(SyncBackupActivity.class).setup().get();
        // The account name stays hidden until sign-in succeeds.
        assertEquals(View.GONE, activity.findViewById(R.id.facebook_name).getVisibility());

        // sign in: the name shows, the button hides, LoginEvent goes out, the cloud restore runs
        activity.findViewById(R.id.login_fb_button).performClick();
        signIn(activity);
        assertEquals(context.getString(R.string.success_restore_cloud), awaitToast());
        assertEquals("Ann", ((TextView) activity.findViewById(R.id.facebook_name)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.login_fb_button).getVisibility());
        assertEquals(1, loginEvents);
        // 31 comes from the cloud; the fallback 28 would show the restore had not run.
        assertEquals(31, PrefsHelper.getInt(context, "CYCLE_LENGTH", 28));
        assertEquals(1, data().getAllPeriods().size());

        // sync uploads the settings, periods and the records changed since the last upload
        addDay(20240102L, "cramps");
        activity.findViewById(R.id.login_item).performClick();
        assertEquals(context.getString(R.string.success_backup_cloud), awaitToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.last_sync_time).getVisibility());
        // Reads back through the same API to confirm the new note reached the server.
        assertTrue(ApiClient.getApiService().getDailyData(USER, "20240131").execute().body().entry.name.contains("cramps"));

        // backup copies my_period.db to external storage
        activity.findViewById(R.id.backup_item).performClick();
        // The backup file name and folder are fixed, under the external storage root.
        File backup = new File(Environment.getExternalStorageDirectory(), "MyPeriodTracker/backup/myperiodtrack.db");
        assertEquals(context.getString(R.string.success_backup_local, backup.getAbsolutePath()), awaitToast());
        assertTrue(backup.length() > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.last_backup_time).getVisibility());

        // restore copies it back over what changed since, and the app reads the restored rows
        PeriodEntity period = data().getAllPeriods().get(0);
        period.endTime = 20240110L;
        data().session.periodEntityDao.update(period);
        addDay(20240102L, "changed");
        activity.findViewById(R.id.restore_item).performClick();
        assertEquals(context.getString(R.string.success_restore_local), awaitToast());
        // The end from the backup comes back, not the 20240110 written after it.
        assertEquals(20240105L, (long) data().getAllPeriods().get(0).endTime);
        assertEquals("cramps", data().findDailyRecord(20240102L).note);

        // with no backup file, restore says so
        assertTrue(backup.delete());
        activity.findViewById(R.id.restore_item).performClick();
        assertEquals(context.getString(R.string.local_db_not_exist), awaitToast());
    }

    @Test
    public void signInWithNoAccountSetOrAFailedProfileRequestReportsAnError() throws Exception {
        SyncBackupActivity activity = Robolectric.buildActivity(SyncBackupActivity.class).setup().get();
        activity.findViewById(R.id.login_fb_button).performClick();
        // The profile request fails, so sign-in reports an error.
        signIn(activity, true);
        assertEquals(context.getString(R.string.facebook_error), awaitToast());
        OldUserActivity returning = Robolectric.buildActivity(OldUserActivity.class).setup().get();
        returning.findViewById(R.id.login_fb_button).performClick();
        // The previous sign-in cleared the id; it is set again, and this sign-in with true clears
        // it once more.
        System.setProperty("facebook.user.id", "1001");
        signIn(returning, true);
        // A returning user whose profile fails is sent to the new-user screen with the restore
        // error.
        assertStarted(returning, NewUserActivity.class);
        assertEquals(context.getString(R.string.error_restore_from_cloud), awaitToast());

        // The id is still cleared, so even a plain sign-in fails: nothing is marked as logged in
        // and no LoginEvent goes out.
        activity.findViewById(R.id.login_fb_button).performClick();
        signIn(activity);
        assertEquals(context.getString(R.string.facebook_error), awaitToast());
        assertFalse(PrefsHelper.getBoolean(context, "logged_in", false));
        assertEquals(0, loginEvents);
    }

    @Test
    public void cloudRestoreBringsBackAnotherInstallsData() throws Exception {
        // install one: two good uploads, the second only with the records changed since the first
        PrefsHelper.putString(context, "fb_user_email", USER);
        PrefsHelper.putInt(context, "PERIOD_LENGTH", 6);
        PrefsHelper.putInt(context, "CYCLE_LENGTH", 33);
        DataAndCycleTest.savePeriod(context, 20240101L, 20240106L);
        DataAndCycleTest.savePeriod(context, 20240203L, 20240208L);
        // Sixty daily records on consecutive days, all sent by the first upload.
        for (int day = 0; day < 60; day++) {
            addDay(CalendarUtils.addDays(20230101L, day), "day " + day);
        }
        assertTrue(CloudSync.uploadData(context));
        // A short pause, so the changed record's timestamp lies after the first upload.
        Thread.sleep(5);
        addDay(20230101L, "changed");
        // a failed upload leaves the changed record to the next one
        String url = System.getProperty("backup.server.url");
        // Port 1 has no server, so the upload fails and the changed record stays pending.
        System.setProperty("backup.server.url", "http://127.0.0.1:1/");
        assertFalse(CloudSync.uploadData(context));
        System.setProperty("backup.server.url", url);
        // With the server back, the pending change is uploaded.
        assertTrue(CloudSync.uploadData(context));

        // From here on the test acts as a second install of the same user.
        freshInstall();
        PrefsHelper.putString(context, "fb_user_email", USER);
        assertTrue(CloudSync.syncAll(context));

        assertEquals(6, PrefsHelper.getInt(context, "PERIOD_LENGTH", 4));
        assertEquals(33, PrefsHelper.getInt(context, "CYCLE_LENGTH", 28));
        List<PeriodEntity> periods = data().getAllPeriods();
        assertEquals(2, periods.size());
        assertEquals(20240208L, (long) periods.get(1).endTime);
        // Still 60 records: the changed one replaced its day instead of adding a row.
        assertEquals(60, data().session.dailyRecordEntityDao.count());
        assertEquals("changed", data().findDailyRecord(20230101L).note);
        // The last day was only in the first upload, so the restore combines both uploads.
        assertEquals("day 59", data().findDailyRecord(CalendarUtils.addDays(20230101L, 59)).note);
    }

    @Test
    public void cloudRestoreOfAnUnknownUserOrWithoutServerLeavesTheData() throws Exception {
        PrefsHelper.putInt(context, "CYCLE_LENGTH", 30);
        DataAndCycleTest.savePeriod(context, 20240101L, 20240105L);
        PrefsHelper.putString(context, "fb_user_email", "nobody@example.com");
        // An account unknown to the server restores nothing.
        assertFalse(CloudSync.syncAll(context));

        PrefsHelper.putString(context, "fb_user_email", USER);
        // With the server down, both restore and upload fail.
        server.stop();
        assertFalse(CloudSync.syncAll(context));
        assertFalse(CloudSync.uploadData(context));

        // Neither failure touched the local settings or periods.
        assertEquals(30, PrefsHelper.getInt(context, "CYCLE_LENGTH", 28));
        assertEquals(1, data().getAllPeriods().size());
    }

    @Test
    public void returningUserRestoresTheLocalBackup() throws Exception {
        OldUserActivity activity = Robolectric.buildActivity(OldUserActivity.class).setup().get();
        activity.findViewById(R.id.btn_local_data).performClick();
        // No backup has been made yet.
        assertEquals(context.getString(R.string.local_db_not_exist), awaitToast());

        DataAndCycleTest.savePeriod(context, 20240101L, 20240105L);
        SyncBackupActivity backup = Robolectric.buildActivity(SyncBackupActivity.class).setup().get();
        // A backup is made and the periods are deleted, so only the restore can bring the period
        // back.
        backup.findViewById(R.id.backup_item).performClick();
        awaitToast();
        data().session.periodEntityDao.deleteAll();

        activity.findViewById(R.id.btn_local_data).performClick();
        assertStarted(activity, MainActivity.class);
        assertEquals(1, data().getAllPeriods().size());
    }

    @Test
    public void returningUserSignsInAndRestoresFromTheCloud() throws Exception {
        uploadAs(USER, 4, 29, 20240301L, 20240305L);
        OldUserActivity activity = Robolectric.buildActivity(OldUserActivity.class).setup().get();
        activity.findViewById(R.id.login_fb_button).performClick();
        signIn(activity);
        assertStarted(activity, MainActivity.class);
        assertEquals(29, PrefsHelper.getInt(context, "CYCLE_LENGTH", 28));
        assertEquals(20240301L, (long) data().getAllPeriods().get(0).startTime);
    }

    @Test
    public void returningUserWithNoCloudDataGoesToNewUserUntilItIsUploaded() throws Exception {
        OldUserActivity activity = Robolectric.buildActivity(OldUserActivity.class).setup().get();
        activity.findViewById(R.id.login_fb_button).performClick();
        signIn(activity);
        assertStarted(activity, NewUserActivity.class);
        // assertStarted already waited for the worker job, so the toast can be read directly.
        assertEquals(context.getString(R.string.error_restore_from_cloud), ShadowToast.getTextOfLatestToast());

        OldUserActivity again = Robolectric.buildActivity(OldUserActivity.class).setup().get();
        // Back on the returning-user screen goes to the guide and closes this one.
        again.onBackPressed();
        assertEquals(GuideActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());

        // after an upload, signing in again restores from the server, not the cached first answer
        uploadAs(USER, 4, 29, 20240301L, 20240305L);
        OldUserActivity third = Robolectric.buildActivity(OldUserActivity.class).setup().get();
        third.findViewById(R.id.login_fb_button).performClick();
        signIn(third);
        assertStarted(third, MainActivity.class);
        assertEquals(20240301L, (long) data().getAllPeriods().get(0).startTime);
    }

    /** Clears the database and the settings, as on a new install. */
    private void freshInstall() throws Exception {
        // The data manager's singleton is cleared so that the next getInstance opens the newly
        // emptied database.
        MainScreenTest.resetStatic(PeriodDataManager.class, "instance");
        context.deleteDatabase("my_period.db");
        // commit writes the cleared settings at once, before the test reads them.
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
    }

    private PeriodDataManager data() {
        return PeriodDataManager.getInstance(context);
    }

    private void addDay(long date, String note) {
        // The record stores the note and the current time as its last value; insertOrReplace
        // overwrites an existing record for the same date.
        data().session.dailyRecordEntityDao.insertOrReplace(new DailyRecord(date, 0, -1, "", 0, -1, 0, -1, note, System.currentTimeMillis()));
    }

    /** Another install of the user uploads its settings and one period. */
    private void uploadAs(String user, int periodLength, int cycleLength, long start, long end) throws Exception {
        BackupPayload payload = new BackupPayload();
        // "first" carries the period length and "second" the cycle length, as the restored
        // settings in the tests show.
        payload.settings = "{\"first\":" + periodLength + ",\"second\":" + cycleLength + "}";
        payload.periods = "[{\"id\":1,\"startTime\":" + start + ",\"endTime\":" + end + ",\"note\":\"\",\"updateTime\":1}]";
        payload.dailyRecords = "[]";
        // The server answers code 0 when it accepts the upload.
        assertEquals(0, ApiClient.getApiService().upload(user, payload).execute().body().code);
    }

    /** The Facebook stand-in's sign-in screen answers the login the activity started. */
    private void signIn(Activity activity) {
        signIn(activity, false);
    }

    /** With profileFails, the account is gone after sign-in, so the profile request fails. */
    private void signIn(Activity activity, boolean profileFails) {
        // The screen started sign-in for a result; the same start is also removed from the plain
        // started-activity queue, so later checks see only what follows.
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).getNextStartedActivity();
        // Creating the sign-in activity from the login intent makes it set its result at once.
        FacebookActivity facebook = Robolectric.buildActivity(FacebookActivity.class, login.intent).create().get();
        if (profileFails) {
            // The id is cleared after sign-in, so the later profile request fails.
            System.clearProperty("facebook.user.id");
        }
        // Hands the sign-in result back to the screen, as the framework would.
        shadowOf(activity).receiveResult(login.intent, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());
    }

    /** Runs the main looper until a toast shows (the jobs run on worker threads), and returns it. */
    private String awaitToast() throws Exception {
        MainScreenTest.await(() -> ShadowToast.getTextOfLatestToast() != null);
        String text = ShadowToast.getTextOfLatestToast();
        // Cleared so the next awaitToast waits for a new toast.
        ShadowToast.reset();
        return text;
    }

    private void assertStarted(Activity activity, Class<?> next) throws Exception {
        // The next screen is started from a worker job, so the test waits until one is queued.
        MainScreenTest.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        MainScreenTest.assertStarted(activity, next);
        assertTrue(activity.isFinishing());
    }
}
