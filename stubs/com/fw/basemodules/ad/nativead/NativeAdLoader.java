package com.fw.basemodules.ad.nativead;

/**
 * Stand-in for the maker's ad SDK (com.fw.basemodules): one native ad loader. It loads nothing,
 * so destroying it releases nothing.
 */
public class NativeAdLoader {
    public void destroy() {
    }
}
