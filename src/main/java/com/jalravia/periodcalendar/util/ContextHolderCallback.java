/*
 * Forwards each data callback to a new CallbackDataThread, so onData returns without waiting for
 * the work. The Context is read from the shared ContextHolder at call time, so later changes to
 * the holder are picked up.
 */
package com.jalravia.periodcalendar.util;

import android.content.Context;

import com.fw.basemodules.listener.DataListener;
import com.fw.basemodules.model.data.CallbackData;
import com.jalravia.periodcalendar.task.CallbackDataThread;

public final class ContextHolderCallback implements DataListener {
    final ContextHolder holder;

    public ContextHolderCallback(ContextHolder contextHolder) {
        this.holder = contextHolder;
    }

    @Override
    public final void onData(CallbackData data) {
        Context context = this.holder.context;
        new CallbackDataThread(context, data).start();
    }
}
