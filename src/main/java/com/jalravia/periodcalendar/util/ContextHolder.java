/*
 * Holds one mutable Context that listeners read when they fire.
 */
package com.jalravia.periodcalendar.util;

import android.content.Context;

public final class ContextHolder {
    public Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
