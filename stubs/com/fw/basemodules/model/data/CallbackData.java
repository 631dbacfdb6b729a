package com.fw.basemodules.model.data;

import java.util.Map;

/**
 * Stand-in for the maker's SDK (com.fw.basemodules): the named values handed to a DataListener.
 */
public final class CallbackData {
    public final Map<String, String> values;

    public CallbackData(Map<String, String> values) {
        this.values = values;
    }
}
