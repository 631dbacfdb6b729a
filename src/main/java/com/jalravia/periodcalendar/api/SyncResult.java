package com.jalravia.periodcalendar.api;

/** The answer to an upload; code 0 is success. */
public class SyncResult {
    public int code;
}
