/*
 * Lets the user turn on, time or turn off three reminders: period start, period end and ovulation.
 * Each is stored in preferences as a four-digit "HHmm" string under its own NOTIFY_PERIOD_* key,
 * and an empty string means off. onCreate loads the screen from preferences through
 * refreshReminderTexts before it attaches the switch listeners. Turning a switch on opens a time
 * picker, turning it off clears its key, and each saved change is followed by
 * refreshReminderTexts, which rebuilds switch state and label from the stored strings. Within this
 * class, notifications are rescheduled from those preferences only in onDestroy.
 */
package com.jalravia.periodcalendar.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fw.basemodules.utils.BaseAsyncTask;
import com.jalravia.periodcalendar.R;
import com.jalravia.periodcalendar.analytics.UserBehaviorTracker;
import com.jalravia.periodcalendar.notification.NotificationScheduler;
import com.jalravia.periodcalendar.util.PrefsHelper;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import android.content.DialogInterface;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Setting the reminder notification.
 */

public class ReminderActivity extends BaseActivity {
    /**
     * These views are filled by ButterKnife.bind in onCreate through ReminderActivity_ViewBinding
     * and are null before that call.
     */
    @BindView(R.id.toolbar)
    Toolbar mTopToolBar;
    @BindView(R.id.period_start_switcher)
    Switch mStartSwitch;
    @BindView(R.id.period_end_switcher)
    Switch mEndSwitch;
    @BindView(R.id.ovulation_switcher)
    Switch mOvulationSwitch;
    @BindView(R.id.period_start_msg)
    TextView mStartMsg;
    @BindView(R.id.period_end_msg)
    TextView mEndMsg;
    @BindView(R.id.ovulation_msg)
    TextView mOvulationMsg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder_set);
        ButterKnife.bind(this);
        setSupportActionBar(mTopToolBar);
        mTopToolBar.setNavigationIcon(R.drawable.ic_black_back);
        setTitle(getString(R.string.reminder));

        // Runs before any listener is attached, so the setChecked calls it makes while loading
        // saved state cannot open a time picker or record analytics.
        refreshReminderTexts();

        // Turning this switch on asks for a time and saves nothing until the picker reports back.
        // Turning it off stores "" under NOTIFY_PERIOD_START, shows the off label and records
        // "start_reminder(off)".
        mStartSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    /** init time from shared preference */
                    String key = "", value = "", reminderType = "";
                    // The switch value is the literal "START", so this selects NOTIFY_PERIOD_START
                    // and the "start_reminder" analytics label.
                    switch ("START") {
                        case "START":
                            key = "NOTIFY_PERIOD_START";
                            value = PrefsHelper.getString(ReminderActivity.this, key);
                            reminderType = "start_reminder";
                            break;
                        case "END":
                            key = "NOTIFY_PERIOD_END";
                            value = PrefsHelper.getString(ReminderActivity.this, key);
                            reminderType = "end_reminder";
                            break;
                        case "OVULATION":
                            key = "NOTIFY_PERIOD_OVULATION";
                            value = PrefsHelper.getString(ReminderActivity.this, key);
                            reminderType = "ovulation_reminder";
                            break;
                    }
                    final String finalKey = key;
                    final String finalReminderType = reminderType; // For analytics.
                    // Presets the picker from the stored "HHmm" value, or to 10:00 when nothing is
                    // stored. For "0705", substring(0, 2) gives hour 7 and substring(2, 4) gives
                    // minute 5.
                    final int hour = value.isEmpty() ? 10 : Integer.parseInt(value.substring(0, 2));
                    final int min = value.isEmpty() ? 0 : Integer.parseInt(value.substring(2, 4));
                    // The last argument makes the picker use a 12- or 24-hour clock according to
                    // the device setting.
                    TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(
                            new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public final void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                                    // Zero-pads to the same four-digit form that the readers
                                    // parse, so 7:05 is stored as "0705" and logged as
                                    // "start_reminder(on-0705)".
                                    String time = String.format(Locale.US, "%02d%02d", hourOfDay, minute);
                                    PrefsHelper.putString(ReminderActivity.this, finalKey, time);
                                    refreshReminderTexts();
                                    UserBehaviorTracker.recordSequence(ReminderActivity.this, "reminder_page", finalReminderType + "(on-" + time + ")");
                                }
                            }, hour, min, android.text.format.DateFormat.is24HourFormat(ReminderActivity.this));
                    // The cancel button carries the turn_off text, which matches the cancel
                    // listener below clearing the key.
                    timePickerDialog.setCancelText(getString(R.string.turn_off));
                    timePickerDialog.setThemeDark(false);
                    timePickerDialog.vibrate(true);
                    // Keeps the dialog showing when the activity pauses, so the choice is not lost
                    // if the user leaves the app briefly.
                    timePickerDialog.dismissOnPause(false);
                    timePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public final void onCancel(DialogInterface dialog) {
                            // Cancelling stores "", which counts as off. refreshReminderTexts then
                            // unchecks the switch, and because that changes its state it also runs
                            // this listener's off branch.
                            PrefsHelper.putString(ReminderActivity.this, finalKey, "");
                            refreshReminderTexts();
                        }
                    });
                    // Until onTimeSet or onCancel runs, the switch shows on while the stored value
                    // is unchanged.
                    timePickerDialog.show(getFragmentManager(), "TimePickerDialog");
                } else {
                    // Writes "" directly without calling refreshReminderTexts, because the switch
                    // already shows off.
                    PrefsHelper.putString(ReminderActivity.this, "NOTIFY_PERIOD_START", "");
                    mStartMsg.setText(getString(R.string.off));
                    UserBehaviorTracker.recordSequence(ReminderActivity.this, "reminder_page", "start_reminder(off)");
                }
            }
        });
        // Same flow as the start switch, for the NOTIFY_PERIOD_END key and the "end_reminder"
        // label.
        mEndSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    /** init time from shared preference */
                    String key = "", value = "", reminderType = "";
                    // The literal "END" selects NOTIFY_PERIOD_END.
                    switch ("END") {
                        case "START":
                            key = "NOTIFY_PERIOD_START";
                            value = PrefsHelper.getString(ReminderActivity.this, key);
                            reminderType = "start_reminder";
                            break;
                        case "END":
                            key = "NOTIFY_PERIOD_END";
                            value = PrefsHelper.getString(ReminderActivity.this, key);
                            reminderType = "end_reminder";
                            break;
                        case "OVULATION":
                            key = "NOTIFY_PERIOD_OVULATION";
                            value = PrefsHelper.getString(ReminderActivity.this, key);
                            reminderType = "ovulation_reminder";
                            break;
                    }
                    final String finalKey = key;
                    // The same preset rule applies: an empty value gives 10:00, and otherwise the
                    // first two digits are the hour and the last two the minutes.
                    final int hour = value.isEmpty() ? 10 : Integer.parseInt(value.substring(0, 2));
                    final int min = value.isEmpty() ? 0 : Integer.parseInt(value.substring(2, 4));
                    final String finalReminderType = reminderType; // For analytics.
                    TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(
                            new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public final void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                                    String time = String.format(Locale.US, "%02d%02d", hourOfDay, minute);
                                    PrefsHelper.putString(ReminderActivity.this, finalKey, time);
                                    refreshReminderTexts();
                                    UserBehaviorTracker.recordSequence(ReminderActivity.this, "reminder_page", finalReminderType + "(on-" + time + ")");
                                }
                            }, hour, min, android.text.format.DateFormat.is24HourFormat(ReminderActivity.this));
                    timePickerDialog.setCancelText(getString(R.string.turn_off));
                    timePickerDialog.setThemeDark(false);
                    timePickerDialog.vibrate(true);
                    timePickerDialog.dismissOnPause(false);
                    timePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public final void onCancel(DialogInterface dialog) {
                            PrefsHelper.putString(ReminderActivity.this, finalKey, "");
                            refreshReminderTexts();
                        }
                    });
                    timePickerDialog.show(getFragmentManager(), "TimePickerDialog");

                } else {
                    // Off branch for the end reminder, logged as "end_reminder(off)".
                    PrefsHelper.putString(ReminderActivity.this, "NOTIFY_PERIOD_END", "");
                    mEndMsg.setText(getString(R.string.off));
                    UserBehaviorTracker.recordSequence(ReminderActivity.this, "reminder_page", "end_reminder(off)");
                }
            }
        });
        // Same flow again, for NOTIFY_PERIOD_OVULATION and the "ovulation_reminder" label.
        mOvulationSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    /** init time from shared preference */
                    String key = "", value = "", reminderType = "";
                    // The literal "OVULATION" selects NOTIFY_PERIOD_OVULATION.
                    switch ("OVULATION") {
                        case "START":
                            key = "NOTIFY_PERIOD_START";
                            value = PrefsHelper.getString(ReminderActivity.this, key);
                            reminderType = "start_reminder";
                            break;
                        case "END":
                            key = "NOTIFY_PERIOD_END";
                            value = PrefsHelper.getString(ReminderActivity.this, key);
                            reminderType = "end_reminder";
                            break;
                        case "OVULATION":
                            key = "NOTIFY_PERIOD_OVULATION";
                            value = PrefsHelper.getString(ReminderActivity.this, key);
                            reminderType = "ovulation_reminder";
                            break;
                    }
                    final String finalKey = key;
                    final int hour = value.isEmpty() ? 10 : Integer.parseInt(value.substring(0, 2));
                    final int min = value.isEmpty() ? 0 : Integer.parseInt(value.substring(2, 4));
                    final String finalReminderType = reminderType; // For analytics.
                    TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(
                            new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public final void onTimeSet(TimePickerDialog view, int hourOfDay, int minute, int second) {
                                    String time = String.format(Locale.US, "%02d%02d", hourOfDay, minute);
                                    PrefsHelper.putString(ReminderActivity.this, finalKey, time);
                                    refreshReminderTexts();
                                    UserBehaviorTracker.recordSequence(ReminderActivity.this, "reminder_page", finalReminderType + "(on-" + time + ")");
                                }
                            }, hour, min, android.text.format.DateFormat.is24HourFormat(ReminderActivity.this));
                    timePickerDialog.setCancelText(getString(R.string.turn_off));
                    timePickerDialog.setThemeDark(false);
                    timePickerDialog.vibrate(true);
                    timePickerDialog.dismissOnPause(false);
                    timePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public final void onCancel(DialogInterface dialog) {
                            PrefsHelper.putString(ReminderActivity.this, finalKey, "");
                            refreshReminderTexts();
                        }
                    });
                    timePickerDialog.show(getFragmentManager(), "TimePickerDialog");

                } else {
                    // Off branch for the ovulation reminder, logged as "ovulation_reminder(off)".
                    PrefsHelper.putString(ReminderActivity.this, "NOTIFY_PERIOD_OVULATION", "");
                    mOvulationMsg.setText(getString(R.string.off));
                    UserBehaviorTracker.recordSequence(ReminderActivity.this, "reminder_page", "ovulation_reminder(off)");
                }
            }
        });
    }

    /**
     * Rebuilds all three switches and labels from preferences. An empty string means off, and any
     * other value is parsed as four digits "HHmm". The fallbacks passed are "1000" for start and
     * ovulation and "2000" for end. setChecked notifies listeners only when the state changes, so
     * calling this after a time is set leaves an already checked switch quiet.
     */
    final void refreshReminderTexts() {
        String start = PrefsHelper.getStringOrDefault(this, "NOTIFY_PERIOD_START", "1000");
        String end = PrefsHelper.getStringOrDefault(this, "NOTIFY_PERIOD_END", "2000");
        String ovulation = PrefsHelper.getStringOrDefault(this, "NOTIFY_PERIOD_OVULATION", "1000");
        if (start.isEmpty()) {
            mStartMsg.setText(getString(R.string.off));
            mStartSwitch.setChecked(false);
        } else {
            mStartSwitch.setChecked(true);
            // Takes the current date and overwrites only the hour and minute, so the device's time
            // format can render it. For example, "1000" appears as 10:00 or 10:00 AM depending on
            // the clock setting.
            final Calendar c = GregorianCalendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(start.substring(0, 2)));
            c.set(Calendar.MINUTE, Integer.parseInt(start.substring(2, 4)));
            // The reminder_time string receives the formatted time as its format argument.
            mStartMsg.setText(getString(R.string.reminder_time, DateFormat.getTimeFormat(this).format(c.getTime())));
        }

        if (end.isEmpty()) {
            mEndMsg.setText(getString(R.string.off));
            mEndSwitch.setChecked(false);
        } else {
            mEndSwitch.setChecked(true);
            final Calendar c = GregorianCalendar.getInstance();
            // "2000" gives hour 20 and minute 0 here.
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(end.substring(0, 2)));
            c.set(Calendar.MINUTE, Integer.parseInt(end.substring(2, 4)));
            mEndMsg.setText(getString(R.string.reminder_time, DateFormat.getTimeFormat(this).format(c.getTime())));
        }

        if (ovulation.isEmpty()) {
            mOvulationSwitch.setChecked(false);
            mOvulationMsg.setText(getString(R.string.off));
        } else {
            mOvulationSwitch.setChecked(true);
            final Calendar c = GregorianCalendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(ovulation.substring(0, 2)));
            c.set(Calendar.MINUTE, Integer.parseInt(ovulation.substring(2, 4)));
            mOvulationMsg.setText(getString(R.string.reminder_time, DateFormat.getTimeFormat(this).format(c.getTime())));
        }
    }

    /**
     * The toolbar back arrow (android.R.id.home) only closes the screen; any other item goes to
     * the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clears any items added earlier and returns true, so the toolbar has no options entries.
        menu.clear();
        return true;
    }

    /**
     * Calls NotificationScheduler.scheduleAll from doInBackground and returns null, since no
     * result is used.
     */
    private final class RefreshNotificationTask extends BaseAsyncTask {
        @Override
        protected final Object doInBackground(Object[] objects) {
            NotificationScheduler.scheduleAll(ReminderActivity.this);
            return null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This is the only place in this class that reschedules notifications, so reminder changes
        // made on this screen reach the scheduler when the activity is destroyed. The task reaches
        // the activity through its outer-class reference.
        new RefreshNotificationTask().execute();
    }
}
