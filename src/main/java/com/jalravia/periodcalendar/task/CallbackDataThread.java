package com.jalravia.periodcalendar.task;

import android.content.Context;
import android.content.SharedPreferences;

import com.fw.basemodules.model.data.CallbackData;

import java.util.Map;

/**
 * Keeps the values the SDK hands over after init in the "callback_data" preferences, off the
 * caller's thread.
 */
public final class CallbackDataThread extends Thread {
    private final Context context;
    private final CallbackData data;

    public CallbackDataThread(Context context, CallbackData data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public void run() {
        SharedPreferences.Editor editor = context.getSharedPreferences("callback_data", Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> value : data.values.entrySet()) {
            editor.putString(value.getKey(), value.getValue());
        }
        editor.commit();
    }
}
