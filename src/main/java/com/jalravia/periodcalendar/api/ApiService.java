package com.jalravia.periodcalendar.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/** The cloud backup server's calls. */
public interface ApiService {
    @POST("backup/{user}")
    Call<SyncResult> upload(@Path("user") String user, @Body BackupPayload payload);

    @Headers("Cache-Control: no-cache")
    @GET("backup/{user}/periods")
    Call<PeriodData> getPeriodData(@Path("user") String user);

    /** The daily records of a user, one batch from the marker on. */
    @Headers("Cache-Control: no-cache")
    @GET("backup/{user}/daily")
    Call<DailyData> getDailyData(@Path("user") String user, @Query("from") String marker);
}
