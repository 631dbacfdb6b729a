/*
 * Backs up and restores cycle settings, period records and daily records through a remote API,
 * with each request waiting for its response. uploadData sends the settings and every period as
 * JSON strings, plus only the daily records updated since the last successful upload mark. syncAll
 * first restores settings and periods, then pulls daily records in batches that start from today's
 * marker and follow each returned marker. Every step reports success as a boolean, and the first
 * failure ends the chain with false.
 */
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
        // The default "null" string stands for a missing email, so it is tested along with
        // emptiness before falling back to the stored user id.
        String userId = PrefsHelper.getStringOrDefault(context, "fb_user_email", "null");
        if (TextUtils.isEmpty(userId) || userId.equals("null")) {
            userId = PrefsHelper.getString(context, "fb_user_id");
        }
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        // Defaults of 4 and 28 apply when nothing is stored; first holds the period length and
        // second the cycle length, the same mapping restoreCycleSettings reads back.
        int periodLength = PrefsHelper.getInt(context, "PERIOD_LENGTH", 4);
        int cycleLength = PrefsHelper.getInt(context, "CYCLE_LENGTH", 28);
        Counts counts = new Counts();
        counts.first = periodLength;
        counts.second = cycleLength;
        String settingsJson = new Gson().toJson(counts);
        String periodsJson = new Gson().toJsonTree(PeriodDataManager.getInstance(context).getAllPeriods()).toString();
        Long lastUploadTime = PrefsHelper.getLong(context, "LAST_UPLOAD_TIME");
        // The new upload mark is taken before the records are read and stored only on success, so
        // records changed meanwhile or left by a failed upload go with the next one.
        long uploadTime = System.currentTimeMillis();
        PeriodDataManager periodDataManager = PeriodDataManager.getInstance(context);
        // Only records whose UpdateTime is strictly greater than the last mark are sent, so a
        // record stamped exactly at the mark is not sent again.
        List<DailyRecord> list = periodDataManager.session.dailyRecordEntityDao.queryBuilder().where(DailyRecordEntityDao.Properties.UpdateTime.gt(lastUploadTime)).build().list();
        String dailyRecordsJson = new Gson().toJsonTree(list).toString();
        ApiService apiService = ApiClient.getApiService();
        BackupPayload payload = new BackupPayload();
        payload.settings = settingsJson;
        payload.periods = periodsJson;
        payload.dailyRecords = dailyRecordsJson;
        try {
            SyncResult syncResult = apiService.upload(userId, payload).execute().body();
            // A missing body or any nonzero code counts as failure and leaves the stored mark
            // unchanged, just as an IOException does.
            if (syncResult == null || syncResult.code != 0) {
                return false;
            }
            PrefsHelper.putLong(context, "LAST_UPLOAD_TIME", uploadTime);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean syncAll(Context context) {
        String userId = PrefsHelper.getStringOrDefault(context, "fb_user_email", "null");
        if (TextUtils.isEmpty(userId) || userId.equals("null")) {
            userId = PrefsHelper.getString(context, "fb_user_id");
        }
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        // Settings and periods must restore successfully before any daily data is requested.
        if (!fetchPeriodData(context, userId)) {
            return false;
        }
        // The first daily batch is requested with today's value as the marker.
        return fetchDailyData(context, userId, String.valueOf(com.codbking.calendar.util.CalendarUtils.today()));
    }

    /**
     * Success is signalled by a count of 0 with an entry present; entry.name carries the settings
     * JSON and entry.value the periods array. A null body throws on the count check, is caught,
     * and yields false.
     */
    private static boolean fetchPeriodData(Context context, String userId) {
        try {
            PeriodData body = ApiClient.getApiService().getPeriodData(userId).execute().body();
            if (body.count == 0 && body.entry != null) {
                String settingsJson = body.entry.name;
                if (settingsJson == null) {
                    return false;
                }
                // Settings are stored before the periods are parsed, so a failure in the periods
                // still leaves the restored settings in place.
                if (!restoreCycleSettings(context, settingsJson)) {
                    return false;
                }
                String periodsJson = body.entry.value;
                if (periodsJson == null) {
                    return false;
                }
                return restoreCycleRecords(context, periodsJson);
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
            // Any nonzero count is treated as a server-side failure for this batch.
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

    /**
     * A JSON literal null makes Gson return a null object, and the field access then throws; the
     * catch turns that into false without storing anything.
     */
    private static boolean restoreCycleSettings(Context context, String json) {
        try {
            Counts counts = new Gson().fromJson(json, Counts.class);
            PrefsHelper.putInt(context, "CYCLE_LENGTH", counts.second);
            PrefsHelper.putInt(context, "PERIOD_LENGTH", counts.first);
            return true;
        } catch (JsonSyntaxException unused) {
            return false;
        } catch (Exception unused2) {
            return false;
        }
    }

    private static boolean restoreCycleRecords(Context context, String json) {
        try {
            // An empty array saves nothing and still returns true.
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // Each element is read back as a string and parsed on its own, so periods saved
                // before a bad element stay saved when it fails.
                String jsonItem = array.getString(i);
                PeriodEntity periodEntity = new Gson().fromJson(jsonItem, PeriodEntity.class);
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
        List<DailyRecord> records = new ArrayList<>();
        DailyData.Entry entry = data.entry;
        if (entry == null) {
            return false;
        }
        // entry.name holds the JSON array of daily records for this batch.
        if (entry.name == null) {
            return false;
        }
        try {
            JSONArray array = new JSONArray(data.entry.name);
            for (int i = 0; i < array.length(); i++) {
                DailyRecord dailyRecord = new Gson().fromJson(array.getString(i), DailyRecord.class);
                // Records with a null or zero date are dropped before saving.
                if (dailyRecord.date != null) {
                    if (dailyRecord.date.longValue() != 0) {
                        records.add(dailyRecord);
                    }
                }
            }

            PeriodDataManager periodDataManager = PeriodDataManager.getInstance(context);
            // An empty batch skips the write but still follows the marker.
            if (!records.isEmpty()) {
                // All records in the batch are written in one transaction, and rows with the same
                // key are replaced rather than duplicated.
                periodDataManager.session.dailyRecordEntityDao.insertOrReplaceInTx(records);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        } catch (Exception unused) {
            return false;
        }
        // Each further batch adds a nested fetchDailyData call, so the chain returns true only
        // once a batch arrives with an empty marker and every earlier batch has saved.
        String nextMarker = data.entry.value;
        // A non-empty value is the marker from which the next batch is fetched.
        return nextMarker.isEmpty() || fetchDailyData(context, userId, nextMarker);
    }
}
