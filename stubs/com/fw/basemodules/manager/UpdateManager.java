package com.fw.basemodules.manager;

import android.content.Context;
import android.text.TextUtils;

import com.fw.basemodules.update.UpdateInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the maker's update SDK (com.fw.basemodules): the update info comes from the
 * setting "UPDATE_INFO" (a JSON object with the UpdateInfo field names) in the "BASE" preferences,
 * in place of the maker's update server. No setting means no update.
 */
public final class UpdateManager {
    private final Context context;

    private UpdateManager(Context context) {
        this.context = context;
    }

    public static UpdateManager getInstance(Context context) {
        return new UpdateManager(context.getApplicationContext());
    }

    public UpdateInfo getUpdateInfo() {
        String setting = context.getSharedPreferences("BASE", 0).getString("UPDATE_INFO", null);
        if (TextUtils.isEmpty(setting)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(setting);
            UpdateInfo info = new UpdateInfo();
            info.versionCode = json.optInt("versionCode");
            info.versionName = json.optString("versionName");
            info.downloadUrl = json.optString("downloadUrl");
            info.apkSize = json.optString("apkSize");
            info.updateTime = json.optString("updateTime");
            info.description = json.optString("description");
            info.installDirectly = json.optBoolean("installDirectly");
            return info;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
