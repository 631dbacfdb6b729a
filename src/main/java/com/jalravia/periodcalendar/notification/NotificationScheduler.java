/*
 * Sets up daily repeating alarms for three reminders: predicted period start, period end and
 * ovulation. Each date is a yyyyMMdd key worked out from the latest stored period before today and
 * the predicted cycle length, or -1 when there is no such period. For each reminder the stored
 * HHmm time is read: an empty time cancels the alarm, and any other time makes scheduleAlarm
 * replace it. The alarms broadcast to DailyNotificationReceiver with the NOTIFY_ type id, the same
 * ids NotificationHelper switches on.
 */
package com.jalravia.periodcalendar.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.text.TextUtils;

import com.jalravia.periodcalendar.db.PeriodDataManager;
import com.jalravia.periodcalendar.db.entity.PeriodEntity;
import com.jalravia.periodcalendar.receiver.DailyNotificationReceiver;
import com.jalravia.periodcalendar.util.CycleCalculator;
import com.jalravia.periodcalendar.util.DateFormatter;
import com.jalravia.periodcalendar.util.PrefsHelper;

import java.util.Calendar;
import java.util.GregorianCalendar;

public final class NotificationScheduler {

    /**
     * Type ids carried by each alarm and used by NotificationHelper as notification ids; the alarm
     * request codes 201 to 203 are separate values.
     */
    public static final int
            NOTIFY_PERIOD_START = 111,
            NOTIFY_PERIOD_END = 112,
            NOTIFY_PERIOD_OVULATION = 113;

    /**
     * Each type always uses the same request code with FLAG_UPDATE_CURRENT, and scheduleAlarm
     * cancels that pending intent before setting it again. When a date is -1, the existing alarm
     * of that type is neither cancelled nor changed.
     */
    public static void scheduleAll(final Context context) {

        Long periodStart = getPeriodStartNotifyTime(context);
        Long periodEnd = getPeriodEndNotifyTime(context);
        Long ovulation = getPeriodOvulationNotifyTime(context);

        // The Long is unboxed for the comparison with -1.
        if (periodStart != -1) {
            final String pDate = periodStart.toString();
            // The defaults give 10:00 for start and ovulation and 20:00 for end; an empty stored
            // string turns the reminder off.
            String pTime = PrefsHelper.getStringOrDefault(context, "NOTIFY_PERIOD_START", "1000");
            PendingIntent startPending = PendingIntent.getBroadcast(context, 201, DailyNotificationReceiver.createIntent(context, NOTIFY_PERIOD_START), PendingIntent.FLAG_UPDATE_CURRENT);
            if (pTime.isEmpty()) {
                cancelAlarm(context, startPending);
            } else {
                scheduleAlarm(context, pDate, pTime, startPending);
            }

        }

        if (periodEnd != -1) {
            final String pDate = periodEnd.toString();
            String pTime = PrefsHelper.getStringOrDefault(context, "NOTIFY_PERIOD_END", "2000");
            PendingIntent endPending = PendingIntent.getBroadcast(context, 202, DailyNotificationReceiver.createIntent(context, NOTIFY_PERIOD_END), PendingIntent.FLAG_UPDATE_CURRENT);
            if (pTime.isEmpty()) {
                cancelAlarm(context, endPending);
            } else {
                scheduleAlarm(context, pDate, pTime, endPending);
            }
        }

        if (ovulation != -1) {
            final String pDate = ovulation.toString();
            String pTime = PrefsHelper.getStringOrDefault(context, "NOTIFY_PERIOD_OVULATION", "1000");
            PendingIntent ovulationPending = PendingIntent.getBroadcast(context, 203, DailyNotificationReceiver.createIntent(context, NOTIFY_PERIOD_OVULATION), PendingIntent.FLAG_UPDATE_CURRENT);
            if (pTime.isEmpty()) {
                cancelAlarm(context, ovulationPending);
            } else {
                scheduleAlarm(context, pDate, pTime, ovulationPending);
            }
        }

    }

    /**
     * The alarm is cancelled first, so a parse failure below leaves this type with no alarm.
     */
    private static void scheduleAlarm(Context context, String date, String time, PendingIntent pendingIntent) {
        if (!TextUtils.isEmpty(time)) {
            try {
                AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                mAlarmManager.cancel(pendingIntent);

                // Date is yyyyMMdd and time is HHmm; seconds and milliseconds are cleared
                Calendar calendar = GregorianCalendar.getInstance();
                calendar.set(Calendar.YEAR, Integer.parseInt(date.substring(0, 4)));
                // Calendar months count from zero, so month 01 becomes 0.
                calendar.set(Calendar.MONTH, Integer.parseInt(date.substring(4, 6)) - 1);
                calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date.substring(6)));
                // A time of "2000" gives hour 20 and minute 00.
                calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.substring(0, 2)));
                calendar.set(Calendar.MINUTE, Integer.parseInt(time.substring(2, 4)));
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);

                // Only one day is added, so an earlier time today moves to the same time tomorrow.
                if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
                    calendar.add(Calendar.DAY_OF_YEAR, 1);
                }

                // Repeats every 86,400,000 ms, that is every 24 hours from the first trigger.
                mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                        24 * 60 * 60 * 1000L, pendingIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private static void cancelAlarm(Context context, PendingIntent pendingIntent) {
        AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        mAlarmManager.cancel(pendingIntent);
    }

    /**
     * Predicted next start: the latest start before today moved forward by one predicted cycle
     * length, with no comparison to today.
     */
    private static Long getPeriodStartNotifyTime(Context context) {
        // The date key for now, parsed as a long so it can be compared numerically with the stored
        // keys.
        long todayKey = Long.valueOf(DateFormatter.toDateKey(System.currentTimeMillis()));
        PeriodEntity latestPeriod = PeriodDataManager.getInstance(context).findLatestPeriodBefore(todayKey);
        long startTime = -1;
        if (latestPeriod == null) {
            startTime = -1;
        } else {
            startTime = latestPeriod.startTime;
            startTime = com.codbking.calendar.util.CalendarUtils.addDays(startTime, CycleCalculator.predictCycleLength(context));
        }
        return startTime;
    }

    /**
     * End reminder: the latest period's end if it is still after today, otherwise that end moved
     * forward by one predicted cycle.
     */
    private static Long getPeriodEndNotifyTime(Context context) {
        long todayKey = Long.valueOf(DateFormatter.toDateKey(System.currentTimeMillis()));
        PeriodEntity latestPeriod = PeriodDataManager.getInstance(context).findLatestPeriodBefore(todayKey);
        long endTime = -1;
        if (latestPeriod == null) {
            endTime = -1;
        } else {
            endTime = latestPeriod.endTime;
            if (endTime <= todayKey) {
                int cycList = CycleCalculator.predictCycleLength(context);
                endTime = com.codbking.calendar.util.CalendarUtils.addDays(endTime, cycList);
            }
        }
        return endTime;
    }

    /**
     * Ovulation is set cycle length minus 19 days after the latest start. With a 28-day cycle that
     * is 9 days after the start; if that is today or earlier, one more cycle is added, giving 37
     * days after it.
     */
    private static Long getPeriodOvulationNotifyTime(Context context) {
        long todayKey = Long.valueOf(DateFormatter.toDateKey(System.currentTimeMillis()));
        PeriodEntity latestPeriod = PeriodDataManager.getInstance(context).findLatestPeriodBefore(todayKey);
        long ovulationTime = -1;
        if (latestPeriod == null) {
            ovulationTime = -1;
        } else {
            ovulationTime = latestPeriod.startTime;
            int cycList = CycleCalculator.predictCycleLength(context);
            ovulationTime = com.codbking.calendar.util.CalendarUtils.addDays(ovulationTime, cycList - 19);
            if (ovulationTime <= todayKey) {
                ovulationTime = com.codbking.calendar.util.CalendarUtils.addDays(ovulationTime, cycList);
            }
        }
        return ovulationTime;
    }

}
