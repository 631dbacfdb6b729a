package com.fw.basemodules.channel;

import android.content.Context;

/**
 * Stand-in for the maker's SDK (com.fw.basemodules): the channel the app was installed through,
 * taken from the installing store's package name ("" when unknown).
 */
public final class ChannelUtils {
    public static String getChannel(Context context) {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installer != null ? installer : "";
    }
}
