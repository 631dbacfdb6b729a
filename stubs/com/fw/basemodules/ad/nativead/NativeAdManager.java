package com.fw.basemodules.ad.nativead;

import java.util.HashMap;

/**
 * Stand-in for the maker's ad SDK (com.fw.basemodules): the native ad loaders by placement id and
 * then by slot. The stand-in serves no ads, so nothing is registered and the maps stay empty.
 */
public class NativeAdManager {
    public final HashMap<Integer, HashMap<Integer, NativeAdLoader>> loaders = new HashMap<>();

    public void unregister(int placementId, String adTag) {
    }
}
