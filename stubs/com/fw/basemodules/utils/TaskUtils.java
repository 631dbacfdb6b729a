package com.fw.basemodules.utils;

import android.content.Context;

/**
 * Stand-in for the maker's SDK (com.fw.basemodules): runs a piece of work on a background thread
 * and reports its completion there.
 */
public final class TaskUtils {
    public interface Callback {
        void onComplete();
    }

    public static void runTask(Context context, final Callback callback) {
        new Thread() {
            @Override
            public void run() {
                callback.onComplete();
            }
        }.start();
    }
}
