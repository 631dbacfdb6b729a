package com.codbking.calendar.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Stand-in for the date helpers of the codbking month-calendar widget library (not served by a
 * registry). Days are long keys yyyyMMdd, months 1-12.
 */
public final class CalendarUtils {

    /** Today's key. */
    public static long today() {
        return toDateKey(Calendar.getInstance());
    }

    /** Year, month (1-12) and day of a date. */
    public static int[] toYearMonthDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)};
    }

    /** Year, month (1-12) and day of a key. */
    public static int[] toYearMonthDay(long key) {
        return new int[]{(int) (key / 10000L), (int) (key / 100L % 100L), (int) (key % 100L)};
    }

    /** The key of a year, month (1-12) and day. */
    public static long getDay(int year, int month, int day) {
        return year * 10000L + month * 100L + day;
    }

    /** The day of month of a key. */
    public static int getDay(long key) {
        return toYearMonthDay(key)[2];
    }

    /** The month (1-12) of a key. */
    public static int getMonth(long key) {
        return toYearMonthDay(key)[1];
    }

    /** Day of the week of a date, Calendar.SUNDAY (1) to Calendar.SATURDAY (7). */
    public static int getDayOfWeek(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /** Days from the second key to the first (negative when the first is earlier). */
    public static long daysBetween(long key, long otherKey) {
        // rounded, as a day across a daylight-saving change is 23 or 25 hours long
        return Math.round((toCalendar(key).getTimeInMillis() - toCalendar(otherKey).getTimeInMillis()) / 86400000d);
    }

    /** The key days after (or before, when negative) a key. */
    public static long addDays(long key, int days) {
        Calendar calendar = toCalendar(key);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return toDateKey(calendar);
    }

    /** Whether a time in milliseconds falls on today. */
    public static boolean isToday(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return toDateKey(calendar) == today();
    }

    public static long toDateKey(Calendar calendar) {
        return getDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    /** Midnight at the start of a key's day. */
    public static Calendar toCalendar(long key) {
        int[] ymd = toYearMonthDay(key);
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(ymd[0], ymd[1] - 1, ymd[2]);
        return calendar;
    }
}
