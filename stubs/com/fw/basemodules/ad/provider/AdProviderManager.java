package com.fw.basemodules.ad.provider;

/**
 * Stand-in for the maker's ad SDK (com.fw.basemodules): holds the app's AdContextProvider.
 */
public final class AdProviderManager {
    private static final AdProviderManager instance = new AdProviderManager();
    public AdContextProvider provider;

    public static AdProviderManager getInstance() {
        return instance;
    }
}
