package com.fw.basemodules.utils;

import android.content.Context;
import android.view.Menu;

import com.fw.basemodules.ad.nativead.NativeAdManager;

/**
 * Stand-in for the maker's ad SDK (com.fw.basemodules): one screen's ad helper. The stand-in
 * serves no ads: it never may request one, and loading shows nothing.
 */
public class AdHelper {
    public Context context;
    public NativeAdManager nativeAdManager;
    public int placementId;
    public String adTag;

    /** What the ad helper reports to its screen; the stand-in reports nothing. */
    public interface Callback {
    }

    public boolean canRequest(Context context) {
        return false;
    }

    public void loadAd() {
    }

    public void setMenu(Menu menu) {
    }
}
