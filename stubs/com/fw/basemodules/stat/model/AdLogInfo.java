package com.fw.basemodules.stat.model;

/**
 * Stand-in for the maker's ad SDK (com.fw.basemodules): what is known of one shown ad.
 */
public class AdLogInfo {
    public int placement;
    public int adType;
    public String callToAction;
    public String cacheUsage;
    public String slotGroup;
    public String slotName;
    public int slotIndex = -1;
}
