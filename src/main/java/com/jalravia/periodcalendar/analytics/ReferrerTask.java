package com.jalravia.periodcalendar.analytics;

import android.content.Context;

/**
 * Records the install referrer as an analytics event on its own thread, then runs onDone.
 */
public final class ReferrerTask extends Thread {
    private final Context context;
    private final String referrer;
    private final Runnable onDone;

    public ReferrerTask(Context context, String referrer, Runnable onDone) {
        this.context = context;
        this.referrer = referrer;
        this.onDone = onDone;
    }

    @Override
    public void run() {
        AnalyticsTracker.getInstance(context).trackEvent("install", "referrer", referrer);
        if (onDone != null) {
            onDone.run();
        }
    }
}
