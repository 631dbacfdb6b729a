package com.codbking.calendar.b;

/**
 * Stand-in for the codbking calendar library's picked date (the library is not served by a
 * registry): a year, b month (1-12), c day.
 */
public class a_2 {
    public int a;
    public int b;
    public int c;

    public a_2(int year, int month, int day) {
        this.a = year;
        this.b = month;
        this.c = day;
    }
}
