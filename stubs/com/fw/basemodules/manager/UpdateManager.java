package com.fw.basemodules.manager;

import android.content.Context;
import android.text.TextUtils;

import com.fw.basemodules.update.UpdateInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Stand-in for the maker's update SDK (com.fw.basemodules): the update info comes from the
 * setting "UPDATE_INFO" (a JSON object with the UpdateInfo field names) in the "BASE" preferences,
 * in place of the maker's update server. No setting means no update. As the SDK does, it fetches
 * the update's apk from its downloadUrl into the app's files and stores that file's path as
 * "NEW_VERSION_INSTALL_PATH" in the same preferences.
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
            download(info.downloadUrl);
            return info;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Fetches the apk; when that fails, the stored path is left as it was. */
    private void download(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        File apk = new File(context.getFilesDir(), "update.apk");
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(apk)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        context.getSharedPreferences("BASE", 0).edit().putString("NEW_VERSION_INSTALL_PATH", apk.getPath()).commit();
    }
}
