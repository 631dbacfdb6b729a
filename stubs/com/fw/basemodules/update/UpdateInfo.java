package com.fw.basemodules.update;

/**
 * Stand-in for the maker's update SDK (com.fw.basemodules): one available update.
 */
public final class UpdateInfo {
    public int versionCode;
    public String versionName;
    public String downloadUrl;
    public String apkSize;
    public String updateTime;
    public String description;
    public boolean installDirectly;
}
