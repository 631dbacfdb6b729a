package com.jalravia.periodcalendar.api;

/** An upload: the settings (a Counts), the periods and the changed daily records, each as JSON. */
public class BackupPayload {
    public String settings;
    public String periods;
    public String dailyRecords;
}
