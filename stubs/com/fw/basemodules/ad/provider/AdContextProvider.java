package com.fw.basemodules.ad.provider;

import android.content.Context;

/**
 * Stand-in for the maker's ad SDK (com.fw.basemodules): the context the ad code would use. The
 * stand-in serves no ads.
 */
public class AdContextProvider {
    public final Context context;

    public AdContextProvider(Context context) {
        this.context = context;
    }
}
