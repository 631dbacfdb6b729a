package com.codbking.calendar.bean;

/**
 * Stand-in for the codbking calendar library's day cell data (the library is not served by a
 * registry): one day of a month grid. monthFlag is 0 for a day of the grid's own month, -1 for the
 * month before and 1 for the month after.
 */
public class CalendarBean {
    public int year;
    /** 1-12 */
    public int month;
    public int day;
    public int monthFlag;

    public CalendarBean(int year, int month, int day, int monthFlag) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.monthFlag = monthFlag;
    }
}
