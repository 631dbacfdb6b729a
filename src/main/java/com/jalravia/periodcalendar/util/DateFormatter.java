package com.jalravia.periodcalendar.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.widget.NumberPicker;

import java.io.File;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date keys (yyyyMMdd) and their display forms, plus the small app helpers the screens share:
 * version code, APK install, picker tinting and the feedback e-mail.
 */
public final class DateFormatter {

    private static Date parseKey(String dateKey) {
        try {
            return new SimpleDateFormat("yyyyMMdd", Locale.US).parse(dateKey);
        } catch (ParseException e) {
            return new Date(0);
        }
    }

    /** A point in time (millis) with date and time, e.g. "Jan 15, 2024, 3:04 PM". */
    public static String format(long millis) {
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(millis));
    }

    /** A date key in long form, e.g. "20240115" gives "January 15, 2024". */
    public static String format(String dateKey) {
        return DateFormat.getDateInstance(DateFormat.LONG).format(parseKey(dateKey));
    }

    /** A date key in short form, e.g. "20240115" gives "Jan 15, 2024". */
    public static String formatDate(String dateKey) {
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(parseKey(dateKey));
    }

    /** The date key of a point in time, e.g. 20240115. */
    public static long toDateKey(long millis) {
        return Long.parseLong(toDateString(millis));
    }

    public static String toDateString(long millis) {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(millis));
    }

    /** The installed version code; 0 when it cannot be read. */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** Hands the APK to the system installer. */
    public static void installApk(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Paints the picker's selection dividers; the picker keeps them when the field is missing. */
    public static void setDividerColor(NumberPicker picker, int color) {
        try {
            Field divider = NumberPicker.class.getDeclaredField("mSelectionDivider");
            divider.setAccessible(true);
            divider.set(picker, new ColorDrawable(color));
            picker.invalidate();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public static void tintNumberPicker(NumberPicker picker, int color) {
        setDividerColor(picker, color);
    }
}
