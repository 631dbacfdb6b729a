package com.fw.basemodules.listener;

import com.fw.basemodules.model.data.CallbackData;

/**
 * Stand-in for the maker's SDK (com.fw.basemodules): receives the data the SDK holds after init.
 */
public interface DataListener {
    void onData(CallbackData data);
}
