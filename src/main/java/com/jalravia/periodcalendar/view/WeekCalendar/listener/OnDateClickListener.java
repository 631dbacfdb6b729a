/*
 * Receives the tapped day from WeekCalendar, set to start of day.
 */
package com.jalravia.periodcalendar.view.WeekCalendar.listener;

import org.joda.time.DateTime;

public interface OnDateClickListener {
    void onDateClick(DateTime dateTime);
}
