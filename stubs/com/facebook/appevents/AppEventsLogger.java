package com.facebook.appevents;

import android.app.Application;

/** Stand-in for the Facebook SDK's app event logger: app activation is accepted and not sent. */
public final class AppEventsLogger {
    public static void activateApp(Application application) {
    }
}
