package com.fw.basemodules.utils;

import android.util.Base64;

/**
 * Stand-in for the maker's SDK (com.fw.basemodules): base64 on one line, fit for a header.
 */
public final class EncodeUtils {
    public static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
