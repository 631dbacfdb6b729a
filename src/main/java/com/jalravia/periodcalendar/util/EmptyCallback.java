/*
 * Implements OptionalListener with no methods of its own, only keeping a ContextHolder reference.
 */
package com.jalravia.periodcalendar.util;

import com.fw.basemodules.listener.OptionalListener;

public final class EmptyCallback implements OptionalListener {
    final ContextHolder holder;

    public EmptyCallback(ContextHolder contextHolder) {
        this.holder = contextHolder;
    }
}
