package com.codbking.calendar.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.codbking.calendar.bean.CalendarBean;

/**
 * Stand-in for the codbking calendar library's cell adapter (the library is not served by a
 * registry): draws one day cell of a month grid, reusing convertView when given.
 */
public interface CalendarItemAdapter {
    View getView(View convertView, ViewGroup parent, CalendarBean calendarBean);

    /** Called before the month pages are redrawn, so the adapter can reload what it draws from. */
    void refresh();
}
