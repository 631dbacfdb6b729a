package com.jalravia.periodcalendar.api;

/** A download: count 0 on success, with the data in entry. */
public class PeriodData {
    public int count;
    public Entry entry;

    public static class Entry {
        public String name;
        public String value;
    }
}
