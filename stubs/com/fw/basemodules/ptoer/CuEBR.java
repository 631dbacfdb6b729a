package com.fw.basemodules.ptoer;

import android.content.Context;

/**
 * Stand-in for the maker's SDK (com.fw.basemodules): the advertising ids the SDK has kept, the
 * first being the advertising id (null until DeviceUtils.getGaid has made one).
 */
public final class CuEBR {
    public static String[] getIds(Context context) {
        return new String[]{context.getSharedPreferences("BASE", 0).getString("GAID", null)};
    }
}
