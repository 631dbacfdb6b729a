package com.fw.basemodules.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * Stand-in for the maker's SDK device utilities (com.fw.basemodules). With no Google Play
 * services, the advertising id and the user id are random ids made once and kept.
 */
public final class DeviceUtils {
    public static String getGaid(Context context) {
        return keptId(context, "GAID");
    }

    public static String getAdid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    public static String getUid(Context context) {
        return keptId(context, "UID");
    }

    /** The app's version code. */
    public static int getCvc(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** The active network's type, e.g. "WIFI", or "none". */
    public static String getNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null) {
            return "none";
        }
        return info.getTypeName() != null ? info.getTypeName() : "";
    }

    /** The SIM's operator code (MCC+MNC), "" without a SIM. */
    public static String getSimCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String code = tm != null ? tm.getSimOperator() : null;
        return code != null ? code : "";
    }

    private static synchronized String keptId(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences("BASE", 0);
        String id = prefs.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(key, id).apply();
        }
        return id;
    }
}
