package com.fw.basemodules.ptoes;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * Stand-in for the maker's SDK install tracker (com.fw.basemodules): logs the install referrer
 * the app kept in INSTALL_REFERRER_BACKUP, which the maker's SDK would report.
 */
public final class MgBSS {
    public static void start(Context context) {
        String referrer = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("INSTALL_REFERRER_BACKUP", "");
        Log.i("MgBSS", "would report install referrer " + referrer);
    }
}
