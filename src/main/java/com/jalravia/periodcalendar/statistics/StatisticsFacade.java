/*
 * Uploads one ad-log record off the main thread. Once the caller starts AdLogUploadThread, it
 * reads the device country, packs the AdLogInfo fields into a single JSON object inside a list,
 * and hands that list to a StatsUploadTask.
 */
package com.jalravia.periodcalendar.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.fw.basemodules.stat.model.AdLogInfo;
import com.fw.basemodules.utils.DeviceInfo;

import me.onemobile.json.JsonError;
import me.onemobile.json.JsonList;
import me.onemobile.json.JsonMap;

public final class StatisticsFacade {

    public static final class AdLogUploadThread extends Thread {
        final Context context;
        final AdLogInfo info;

        public AdLogUploadThread(Context context, AdLogInfo info) {
            this.context = context;
            this.info = info;
        }

        @Override
        public final void run() {
            String country = DeviceInfo.getInstance(this.context).getCountry();
            JsonList data = new JsonList();
            try {
                JsonMap params = new JsonMap();
                params.put("logType", 1);
                params.put("placement", this.info.placement);
                params.put("source", country);
                params.put("adType", this.info.adType);
                params.put("count", 1);
                params.put("callToAction", this.info.callToAction);
                if (!TextUtils.isEmpty(this.info.cacheUsage)) {
                    params.put("cache_usage", this.info.cacheUsage);
                }
                // The slot id joins group and name, adding the index only when it is non-negative.
                // Group home, name banner and index 2 give home-banner-2; index -1 gives
                // home-banner.
                String slotId = this.info.slotGroup + "-" + this.info.slotName;
                if (this.info.slotIndex >= 0) {
                    slotId = slotId + "-" + this.info.slotIndex;
                }
                params.put("slotId", slotId);
                data.add(params);
            } catch (JsonError e) {
                e.printStackTrace();
            }
            new StatsUploadTask(this.context, data).start();
        }
    }
}
