package com.jalravia.periodcalendar.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jalravia.periodcalendar.api.ApiClient;
import com.jalravia.periodcalendar.api.ApiService;
import com.jalravia.periodcalendar.api.BackupPayload;
import com.jalravia.periodcalendar.api.Counts;
import com.jalravia.periodcalendar.api.DailyData;
import com.jalravia.periodcalendar.api.PeriodData;
import com.jalravia.periodcalendar.api.SyncResult;
import com.jalravia.periodcalendar.db.entity.DailyRecord;
import com.jalravia.periodcalendar.db.entity.PeriodEntity;
import com.jalravia.periodcalendar.db.PeriodDataManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.gen.DailyRecordEntityDao;
import org.json.JSONArray;
import org.json.JSONException;

public final class CloudSync {
    public static boolean uploadData(Context context) {
        // The e-mail is preferred. A missing value or the literal string "null" falls back to the
        // stored user id, and with neither the upload is not attempted.
        String string = PrefsHelper.getStringOrDefault(context, "fb_user_email", "null");
        if (TextUtils.isEmpty(string) || string.equals("null")) {
            string = PrefsHelper.getString2(context, "fb_user_id");
        }
        String str = string;
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        int periodLength = PrefsHelper.getInt2(context, "PERIOD_LENGTH", 4);
        int cycleLength = PrefsHelper.getInt2(context, "CYCLE_LENGTH", 28);
        Counts counts = new Counts();
        // Settings travel as a Counts pair: first is the period length (default 4) and second is
        // the cycle length (default 28). The restore reads them back in the same roles.
        counts.first = periodLength;
        counts.second = cycleLength;
        String json = new Gson().toJson(counts).toString();
        String json2 = new Gson().toJsonTree(PeriodDataManager.getInstance(context).getAllPeriods()).toString();
        Long longValue = PrefsHelper.getLong2(context, "LAST_UPLOAD_TIME");
        // The new upload mark is taken before the records are read and stored only on success, so
        // records changed meanwhile or left by a failed upload go with the next one.
        long uploadTime = System.currentTimeMillis();
        PeriodDataManager periodDataManager = PeriodDataManager.getInstance(context);
        // Daily records are filtered against the previous upload mark read just above.
        List<DailyRecord> list = (List) periodDataManager.session.dailyRecordEntityDao.queryBuilder().where(DailyRecordEntityDao.Properties.UpdateTime.gt(longValue)).build().list();
        String json3 = new Gson().toJsonTree(list).toString();
        ApiService apiService = ApiClient.getApiService();
        BackupPayload payload = new BackupPayload();
        payload.settings = json;
        payload.periods = json2;
        payload.dailyRecords = json3;
        try {
            SyncResult syncResult = (SyncResult) apiService.upload(str, payload).execute().body();
            // Only a parsed body with code 0 counts as success. An empty body or any other code
            // reports failure.
            if (syncResult == null || syncResult.code != 0) {
                return false;
            }
            PrefsHelper.putLong2(context, "LAST_UPLOAD_TIME", uploadTime);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean syncAll(Context context) {
        String string = PrefsHelper.getStringOrDefault(context, "fb_user_email", "null");
        if (TextUtils.isEmpty(string) || string.equals("null")) {
            string = PrefsHelper.getString2(context, "fb_user_id");
        }
        String str = string;
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        // Periods are restored first. If they fail, the daily data is not fetched at all.
        if (!fetchPeriodData(context, str)) {
            return false;
        }
        return fetchDailyData(context, str, String.valueOf(com.codbking.calendar.util.CalendarUtils.today()));
    }

    private static boolean fetchPeriodData(Context context, String userId) {
        try {
            PeriodData body = ApiClient.getApiService().getPeriodData(userId).execute().body();
            // A count of 0 marks a successful reply. In it, entry.name carries the settings JSON
            // and entry.value carries the periods JSON.
            if (body.count == 0 && body.entry != null) {
                String str = body.entry.name;
                if (str == null) {
                    return false;
                }
                // Settings are written before periods are parsed, so a bad periods string can
                // leave new settings with old periods.
                if (!restoreCycleSettings(context, str)) {
                    return false;
                }
                String str2 = body.entry.value;
                if (str2 == null) {
                    return false;
                }
                return restoreCycleRecords(context, str2);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return false;
    }

    private static boolean fetchDailyData(Context context, String userId, String timeStamp) {
        try {
            DailyData body = ApiClient.getApiService().getDailyData(userId, timeStamp).execute().body();
            // For daily data, any non-zero count ends the whole chain with failure.
            if (body.count != 0) {
                return false;
            }
            return saveDailyData(context, body, userId);
        } catch (IOException unused) {
            return false;
        } catch (Exception unused2) {
            return false;
        }
    }

    private static boolean restoreCycleSettings(Context context, String json) {
        try {
            Counts counts = (Counts) new Gson().fromJson(json, Counts.class);
            PrefsHelper.putInt2(context, "CYCLE_LENGTH", counts.second);
            PrefsHelper.putInt2(context, "PERIOD_LENGTH", counts.first);
            return true;
        } catch (JsonSyntaxException unused) {
            return false;
        } catch (Exception unused2) {
            return false;
        }
    }

    private static boolean restoreCycleRecords(Context context, String json) {
        try {
            JSONArray jSONArray = new JSONArray(json);
            for (int i = 0; i < jSONArray.length(); i++) {
                // Each array element is itself a JSON string, decoded on its own into an entity.
                String jsonItem = jSONArray.getString(i);
                PeriodEntity periodEntity = (PeriodEntity) new Gson().fromJson(jsonItem, PeriodEntity.class);
                PeriodDataManager.getInstance(context).savePeriod(periodEntity, false);
            }
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        } catch (JsonSyntaxException e2) {
            e2.printStackTrace();
            return false;
        } catch (Exception unused) {
            return false;
        }
    }

    private static boolean saveDailyData(Context context, DailyData data, String userId) {
        ArrayList arrayList = new ArrayList();
        DailyData.Entry entry = data.entry;
        if (entry == null) {
            return false;
        }
        if (entry.name == null) {
            return false;
        }
        try {
            JSONArray jSONArray = new JSONArray(data.entry.name);
            for (int i = 0; i < jSONArray.length(); i++) {
                DailyRecord dailyRecord = (DailyRecord) new Gson().fromJson(jSONArray.getString(i), DailyRecord.class);
                // Records with a null or zero date are dropped before saving.
                if (dailyRecord.date != null) {
                    if (dailyRecord.date.longValue() != 0) {
                        arrayList.add(dailyRecord);
                    }
                }
            }

            PeriodDataManager periodDataManager = PeriodDataManager.getInstance(context);
            // The batch write is skipped when every record was dropped or the array was empty.
            if (!arrayList.isEmpty()) {
                periodDataManager.session.dailyRecordEntityDao.insertOrReplaceInTx(arrayList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        } catch (Exception unused) {
            return false;
        }
        // Each further batch adds one nested call, and the chain stops at the first empty marker
        // or failure.
        String str = data.entry.value;
        // A non-empty value is the marker from which the next batch is fetched.
        return str.isEmpty() || fetchDailyData(context, userId, str);
    }
}
