/*
 * Converts strings through a native routine: the static block loads the shared library, then
 * transform passes the input chars, a same-length output array and the offset to the native log
 * method, and builds the result from that array. The result is null for null or empty input and on
 * any exception.
 */
package com.garrotia.fabric.compat;

import android.text.TextUtils;

import com.fw.basemodules.BaseConfig;

public class ExpJ {

    static {
        System.loadLibrary(BaseConfig.LIB_NAME);
    }

    public native static void log(char[] sources, char[] dests, int off);

    public static String transform(String sources, int off) {
        String dest = null;
        if (!TextUtils.isEmpty(sources)) {
            try {
                char[] dests = new char[sources.length()];
                log(sources.toCharArray(), dests, off);
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < dests.length; i++)
                    sb.append(dests[i]);
                dest = sb.toString();
                TextUtils.isEmpty(dest);
            } catch (Exception e) {
                e.printStackTrace();
                e.getMessage();
            }
        }
        return dest;
    }
}
