/*
 * Robolectric tests that drive the More page, the period-length settings, the reminder switches
 * and the daily reminder alarms, checking what each stores in the default SharedPreferences and
 * which screens, events, alarms and notifications result. Each test opens its screens through
 * start(), which records every controller so tearDown can destroy them. The test itself can
 * subscribe to the shared EventBus through onEvent, collecting CycleChangedEvent flags. Alarm
 * checks poll the shadow AlarmManager through awaitAlarms and compare trigger times with at(),
 * which builds local times counted in days from today.
 */
package com.jalravia.periodcalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.jalravia.periodcalendar.activity.MainActivity;
import com.jalravia.periodcalendar.activity.PeriodSetActivity;
import com.jalravia.periodcalendar.activity.ReminderActivity;
import com.jalravia.periodcalendar.activity.SettingsActivity;
import com.jalravia.periodcalendar.activity.SyncBackupActivity;
import com.jalravia.periodcalendar.base.BaseApplication;
import com.jalravia.periodcalendar.db.PeriodDataManager;
import com.jalravia.periodcalendar.fragment.MoreFragment;
import com.jalravia.periodcalendar.model.CycleChangedEvent;
import com.jalravia.periodcalendar.notification.NotificationBroadcastReceiver;
import com.jalravia.periodcalendar.notification.NotificationScheduler;
import com.jalravia.periodcalendar.util.CycleCalculator;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import de.greenrobot.event.EventBus;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The More page, period settings, reminders and their notifications (issue 5). */
@RunWith(RobolectricTestRunner.class)
public class MoreAndRemindersTest {
    private Context app;
    private SharedPreferences prefs;
    /**
     * Filled only by start(); screens built directly with Robolectric are not listed here and must
     * be torn down by their own test.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    /**
     * The enabled value of each CycleChangedEvent, in the order posted; only the period-settings
     * test registers, so it stays empty elsewhere.
     */
    private final List<Boolean> flags = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The sandbox keeps static singletons from earlier tests: open this test's database.
        MainScreenTest.resetStatic(PeriodDataManager.class, "instance");
    }

    @After
    public void tearDown() {
        // Screens left open stay registered on the shared EventBus.
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        // Only the period-settings test registers this object, so the check keeps unregister from
        // running for an object that was never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // These three properties feed the sign-in profile in the sign-in test; clearing them keeps
        // a later test from seeing a signed-in account.
        System.clearProperty("facebook.user.id");
        System.clearProperty("facebook.user.name");
        System.clearProperty("facebook.user.email");
    }

    /**
     * Called by name through EventBus for each CycleChangedEvent posted while this test object is
     * registered.
     */
    public void onEvent(CycleChangedEvent flag) {
        flags.add(flag.enabled);
    }

    @Test
    public void moreRowsOpenTheirScreens() {
        MainActivity main = start(MainActivity.class, null);
        View more = morePage(main);
        ShadowActivity shadow = shadowOf(main);
        Map<Integer, Class<?>> rows = new HashMap<>();
        rows.put(R.id.period_item, PeriodSetActivity.class);
        rows.put(R.id.reminder_item, ReminderActivity.class);
        rows.put(R.id.backup_item, SyncBackupActivity.class);
        rows.put(R.id.setting_item, SettingsActivity.class);
        // HashMap order is unspecified, but each click is checked against the next started
        // activity right away, so the order of the rows does not matter.
        for (Map.Entry<Integer, Class<?>> row : rows.entrySet()) {
            click(more.findViewById(row.getKey()));
            assertEquals(row.getValue().getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals(app.getString(R.string.more), ((TextView) more.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void signInStoresProfileAndSignOutShowsLoginAgain() {
        // The sign-in flow reads the profile from these properties; tearDown clears them.
        System.setProperty("facebook.user.id", "1001");
        System.setProperty("facebook.user.name", "Ada");
        System.setProperty("facebook.user.email", "ada@example.org");
        MainActivity main = start(MainActivity.class, null);
        View more = morePage(main);
        View loginLayout = more.findViewById(R.id.login_layout);
        TextView userName = (TextView) more.findViewById(R.id.user_name);
        assertEquals(View.VISIBLE, loginLayout.getVisibility());

        // the account is gone when the profile is asked for: the request fails and says so
        click(more.findViewById(R.id.login_item));
        ShadowActivity.IntentForResult signIn = shadowOf(main).getNextStartedActivityForResult();
        FacebookActivity facebook = Robolectric.buildActivity(FacebookActivity.class, signIn.intent).setup().get();
        // Dropping the id after sign-in but before the result arrives makes the profile request
        // fail, so nothing is stored and the error toast appears.
        System.clearProperty("facebook.user.id");
        shadowOf(main).receiveResult(signIn.intent, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());
        // Runs the posted work that handles the result, so the toast and preferences can be
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.facebook_error), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean("logged_in", false));
        // Restored so the second attempt returns a full profile.
        System.setProperty("facebook.user.id", "1001");

        click(more.findViewById(R.id.login_item));
        signIn = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), signIn.intent.getComponent().getClassName());
        facebook = Robolectric.buildActivity(FacebookActivity.class, signIn.intent).setup().get();
        shadowOf(main).receiveResult(signIn.intent, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(prefs.getBoolean("logged_in", false));
        assertEquals("1001", prefs.getString("fb_user_id", null));
        assertEquals("Ada", prefs.getString("fb_user_name", null));
        assertEquals("ada@example.org", prefs.getString("fb_user_email", null));
        assertEquals("Ada", userName.getText().toString());
        assertEquals(View.VISIBLE, userName.getVisibility());
        assertEquals(View.GONE, loginLayout.getVisibility());

        // A click on the same row while signed in signs out.
        click(more.findViewById(R.id.login_item));
        // The default is true here, so the assertion passes only if logged_in was actually written
        // as false, not just left absent.
        assertFalse(prefs.getBoolean("logged_in", true));
        assertEquals(View.VISIBLE, loginLayout.getVisibility());
        assertEquals(View.GONE, userName.getVisibility());
    }

    @Test
    public void periodSettingsStoreLengthsAndPostCycleChangedEvent() {
        PeriodSetActivity activity = start(PeriodSetActivity.class, null);
        // Drains the work the screen posts while starting before registering, so flags counts only
        // events caused by the steps below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        EventBus.getDefault().register(this);

        NumberPicker picker = pickLength(activity, R.id.cycle_length_item);
        assertEquals(15, picker.getMinValue());
        assertEquals(90, picker.getMaxValue());
        assertEquals(28, picker.getValue());
        picker.setValue(35);
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(35, prefs.getInt("CYCLE_LENGTH", 0));
        assertEquals("35 days", ((TextView) activity.findViewById(R.id.cycle_length_text)).getText().toString());
        // Exactly one flag after the cycle-length change, and it is true.
        assertEquals(1, flags.size());
        assertTrue(flags.get(0));

        picker = pickLength(activity, R.id.period_length_item);
        assertEquals(2, picker.getMinValue());
        assertEquals(14, picker.getMaxValue());
        picker.setValue(6);
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(6, prefs.getInt("PERIOD_LENGTH", 0));
        assertEquals("6 days", ((TextView) activity.findViewById(R.id.period_length_text)).getText().toString());

        // Turning smart prediction off posts one flag a second later; the set cycle length rules.
        ((Switch) activity.findViewById(R.id.intelligent_predict_switcher)).setChecked(false);
        assertFalse(prefs.getBoolean("ENABLE_INTELLIGENT_PREDICTION", true));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Three flags in all: one from the cycle length, one from the period length and one from
        // the switch, so index 2 is the switch's false.
        assertEquals(3, flags.size());
        assertFalse(flags.get(2));
        // With prediction off the predicted length is the stored setting, 35 rather than the
        // default 28.
        assertEquals(35, CycleCalculator.predictCycleLength(activity));
    }

    @Test
    public void remindersShowStoreAndTurnOff() {
        // Stored as HHmm, so "0815" is shown below as 8:15 AM.
        prefs.edit().putString("NOTIFY_PERIOD_START", "0815").commit();
        ReminderActivity activity = start(ReminderActivity.class, null);
        Switch end = (Switch) activity.findViewById(R.id.period_end_switcher);
        Switch ovulation = (Switch) activity.findViewById(R.id.ovulation_switcher);
        assertEquals("Reminder at 8:15 AM", text(activity, R.id.period_start_msg));
        // No end time is stored, so the default 8:00 PM is shown.
        assertEquals("Reminder at 8:00 PM", text(activity, R.id.period_end_msg));
        assertTrue(end.isChecked() && ovulation.isChecked());

        end.setChecked(false);
        // Switching off stores the empty string rather than removing the key, which is why the
        // default here is null.
        assertEquals("", prefs.getString("NOTIFY_PERIOD_END", null));
        assertEquals("Off", text(activity, R.id.period_end_msg));

        // Turning it on opens the time picker; the picked time is stored as HHmm.
        end.setChecked(true);
        TimePickerDialog picker = timePicker(activity);
        // Hour 7 and minute 5 are zero-padded to "0705".
        picker.getOnTimeSetListener().onTimeSet(picker, 7, 5, 0);
        assertEquals("0705", prefs.getString("NOTIFY_PERIOD_END", null));
        assertEquals("Reminder at 7:05 AM", text(activity, R.id.period_end_msg));

        // "Turn off" in the picker stores "" and unchecks the switch.
        ovulation.setChecked(false);
        ovulation.setChecked(true);
        picker = timePicker(activity);
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_cancel).performClick();
        // Lets the picker's click handling finish before the stored value and switch are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", prefs.getString("NOTIFY_PERIOD_OVULATION", null));
        assertFalse(ovulation.isChecked());
        assertEquals("Off", text(activity, R.id.ovulation_msg));
    }

    @Test
    public void leavingRemindersSetsAlarmsOnPredictedDays() throws Exception {
        // The expected day offsets below come from this saved period and the default 28-day cycle.
        MainScreenTest.savePeriod(10, 5);
        prefs.edit().putString("NOTIFY_PERIOD_START", "0815").putString("NOTIFY_PERIOD_OVULATION", "").commit();
        // Built outside start() and destroyed at once; leaving the screen is what schedules the
        // alarms.
        ActivityController<ReminderActivity> reminders = Robolectric.buildActivity(ReminderActivity.class).setup();
        reminders.pause().stop().destroy();

        // Cycle 28: start again in 18 days at 08:15, end 22 days from now at the default 20:00;
        // the ovulation reminder is off, so it has no alarm.
        Map<Integer, Long> alarms = awaitAlarms(2);
        // Exactly two alarms: the empty ovulation value must leave no third one.
        assertEquals(2, alarms.size());
        // Keyed by PendingIntent request code, so 201 is the start alarm and 202 the end alarm.
        assertEquals(at(18, 8, 15), (long) alarms.get(201));
        assertEquals(at(22, 20, 0), (long) alarms.get(202));
    }

    @Test
    public void alarmPostsReminderNotificationThatOpensMainScreen() throws Exception {
        MainScreenTest.savePeriod(10, 5);
        // the app's start sets the three daily alarms when a period is recorded
        ((BaseApplication) app).onCreate();
        Map<Integer, Long> alarms = awaitAlarms(3);
        assertEquals(new HashSet<>(Arrays.asList(201, 202, 203)), alarms.keySet());
        assertEquals(at(27, 10, 0), (long) alarms.get(203));
        // Fires the start alarm, then the ovulation alarm, idling after each so its notification
        // is posted before the next.
        for (int code : new int[]{201, 203}) {
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarmManager().getScheduledAlarms()) {
                if (shadowOf(alarm.operation).getRequestCode() == code) {
                    // Sending the PendingIntent plays the part of the alarm going off.
                    alarm.operation.send();
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }

        // the ovulation reminder shown after it leaves the start reminder's tap and dismissal as they were
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // One notification per fired alarm; the end alarm was not fired.
        assertEquals(2, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getNotification(NotificationScheduler.NOTIFY_PERIOD_START);
        assertEquals("Period start", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your period should start today", notification.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull(notification.getLargeIcon());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("period_notify_start", open.getStringExtra("period_notify_type"));
        Intent delete = shadowOf(notification.deleteIntent).getSavedIntent();
        assertEquals(NotificationBroadcastReceiver.class.getName(), delete.getComponent().getClassName());
        assertEquals("notification_cancelled", delete.getAction());
        // The ovulation notification came later, so this catches its PendingIntents replacing or
        // cancelling the start notification's.
        assertFalse(shadowOf(notification.deleteIntent).isCanceled());
        Notification ovulation = shadowOf(manager).getNotification(NotificationScheduler.NOTIFY_PERIOD_OVULATION);
        assertEquals("period_notify_ovulation", shadowOf(ovulation.contentIntent).getSavedIntent().getStringExtra("period_notify_type"));
    }

    /**
     * Builds the screen through onCreate to onResume, keeps its controller for tearDown, then runs
     * posted work so the views are filled.
     */
    private <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * Finds the More page among MainActivity's attached fragments and returns its view; fails the
     * test if none is attached.
     */
    private static View morePage(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MoreFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no More page");
    }

    /** A click through the bindings' debouncing listener, which opens again once the looper runs. */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(android.app.Activity activity, int id) {
        // Time formats may put a narrow space before AM/PM.
        return ((TextView) activity.findViewById(id)).getText().toString().replace('\u202f', ' ');
    }

    private static NumberPicker pickLength(android.app.Activity activity, int row) {
        click(activity.findViewById(row));
        // The dialog opened by the row click is the most recent one Robolectric has seen.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return (NumberPicker) dialog.findViewById(R.id.number_picker);
    }

    private static TimePickerDialog timePicker(android.app.Activity activity) {
        // Idling first lets the fragment transaction that shows the picker commit, so the tag
        // lookup can find it.
        shadowOf(Looper.getMainLooper()).idle();
        return (TimePickerDialog) activity.getFragmentManager().findFragmentByTag("TimePickerDialog");
    }

    private ShadowAlarmManager alarmManager() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** Waits up to five seconds (the rescheduling runs off the main thread) for count alarms. */
    private Map<Integer, Long> awaitAlarms(int count) throws Exception {
        Map<Integer, Long> alarms = new HashMap<>();
        // Each poll rebuilds the map from scratch, so alarms removed or rescheduled between polls
        // leave no stale entries.
        MainScreenTest.await(() -> {
            alarms.clear();
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarmManager().getScheduledAlarms()) {
                // Every alarm must repeat daily; a different interval fails the test at once
                // rather than waiting out the timeout.
                assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
                // Alarms sharing a request code overwrite each other, so the map holds one time
                // per code.
                alarms.put(shadowOf(alarm.operation).getRequestCode(), alarm.getTriggerAtMs());
            }
            // At least count alarms ends the wait; callers check the exact size themselves.
            return alarms.size() >= count;
        });
        return alarms;
    }

    /** The moment days from today at hour:minute. */
    private static long at(int days, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add carries into the month and year, so at(18, 8, 15) near the end of December
        // lands in January of the next year, at 08:15:00.000 local time.
        calendar.add(Calendar.DAY_OF_YEAR, days);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
