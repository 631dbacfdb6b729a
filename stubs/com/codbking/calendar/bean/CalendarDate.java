package com.codbking.calendar.bean;

/**
 * Stand-in for the codbking calendar library's picked date (the library is not served by a
 * registry): year, month (1-12), day.
 */
public class CalendarDate {
    public int year;
    public int month;
    public int day;

    public CalendarDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }
}
