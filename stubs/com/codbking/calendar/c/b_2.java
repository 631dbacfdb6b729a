package com.codbking.calendar.c;

import java.util.Calendar;
import java.util.Date;

/**
 * Stand-in for the date helpers of the codbking month-calendar widget library (not served by a
 * registry), known to the app as c.b_2, util.CalendarUtils, utils.DateUtils and util.DateUtils:
 * one class. Days are long keys yyyyMMdd, months 1-12.
 */
public final class b_2 {

    /** Today's key. */
    public static long a() {
        return toDateKey(Calendar.getInstance());
    }

    /** Year, month (1-12) and day of a date. */
    public static int[] a(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)};
    }

    /** Year, month (1-12) and day of a key. */
    public static int[] b(long key) {
        return new int[]{(int) (key / 10000L), (int) (key / 100L % 100L), (int) (key % 100L)};
    }

    /** The key of a year, month (1-12) and day. */
    public static long b(int year, int month, int day) {
        return year * 10000L + month * 100L + day;
    }

    /** Day of the week of a date, Calendar.SUNDAY (1) to Calendar.SATURDAY (7). */
    public static int a(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    /** Days from the second key to the first (negative when the first is earlier). */
    public static long a(long key, long otherKey) {
        // rounded, as a day across a daylight-saving change is 23 or 25 hours long
        return Math.round((toCalendar(key).getTimeInMillis() - toCalendar(otherKey).getTimeInMillis()) / 86400000d);
    }

    /** The key days after (or before, when negative) a key. */
    public static long a(long key, int days) {
        Calendar calendar = toCalendar(key);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return toDateKey(calendar);
    }

    /** Whether a time in milliseconds falls on today. */
    public static boolean d(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return toDateKey(calendar) == a();
    }

    /** The month (1-12) of a key. */
    public static int getMonth(long key) {
        return b(key)[1];
    }

    public static long toDateKey(Calendar calendar) {
        return b(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    /** Midnight at the start of a key's day. */
    public static Calendar toCalendar(long key) {
        int[] ymd = b(key);
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(ymd[0], ymd[1] - 1, ymd[2]);
        return calendar;
    }
}
