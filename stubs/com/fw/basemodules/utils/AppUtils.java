package com.fw.basemodules.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Stand-in for the maker's SDK (com.fw.basemodules): the app's name and version from its package.
 */
public final class AppUtils {
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /** The app name and version name, e.g. "Period Calendar 1.0". */
    public static String getSubjectInfo(Context context) {
        PackageInfo info = packageInfo(context);
        return getAppName(context) + (info != null ? " " + info.versionName : "");
    }

    /** The version name and code, e.g. "1.0_1". */
    public static String getDetailInfo(Context context) {
        PackageInfo info = packageInfo(context);
        return info != null ? info.versionName + "_" + info.versionCode : "";
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
