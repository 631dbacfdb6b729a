package com.jalravia.periodcalendar.api;

/** The backed-up settings: first the period length, second the cycle length. */
public class Counts {
    public int first;
    public int second;
}
