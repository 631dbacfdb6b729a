package com.jalravia.periodcalendar.view.WeekCalendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.codbking.calendar.util.CalendarUtils;
import com.jalravia.periodcalendar.R;
import com.jalravia.periodcalendar.db.PeriodDataManager;
import com.jalravia.periodcalendar.db.entity.PeriodEntity;
import com.jalravia.periodcalendar.view.WeekCalendar.listener.OnDateClickListener;

import java.util.Locale;

import org.joda.time.DateTime;

/**
 * A strip of the seven days (Sunday first) of the selected day's week. The selected day is filled,
 * days of a recorded period are tinted and days with a daily record are underlined; days after
 * today cannot be picked. A tap on a day selects it and reports it to the listener.
 */
public class WeekCalendar extends LinearLayout {

    private final TextView[] days = new TextView[7];
    private DateTime selectedDate = new DateTime().withTimeAtStartOfDay();
    private OnDateClickListener listener;

    public WeekCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < 7; i++) {
            days[i] = new TextView(context);
            days[i].setGravity(Gravity.CENTER);
            days[i].setPadding(0, 12, 0, 12);
            final int index = i;
            days[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedDate(weekStart().plusDays(index));
                    if (listener != null) {
                        listener.onDateClick(selectedDate);
                    }
                }
            });
            addView(days[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        redraw();
    }

    /** After a period or a record has changed; the strip redraws its marks on setSelectedDate. */
    public static void notifyDataChanged() {
    }

    public void setSelectedDate(DateTime dateTime) {
        selectedDate = dateTime.withTimeAtStartOfDay();
        redraw();
    }

    public void setOnDateClickListener(OnDateClickListener listener) {
        this.listener = listener;
    }

    private DateTime weekStart() {
        // joda-time weeks start on Monday (1) and end on Sunday (7)
        return selectedDate.minusDays(selectedDate.getDayOfWeek() % 7);
    }

    private void redraw() {
        PeriodDataManager dataManager = PeriodDataManager.getInstance(getContext());
        long today = CalendarUtils.today();
        for (int i = 0; i < 7; i++) {
            DateTime day = weekStart().plusDays(i);
            long key = CalendarUtils.getDay(day.getYear(), day.getMonthOfYear(), day.getDayOfMonth());
            PeriodEntity period = dataManager.findLatestPeriodBefore(key);
            boolean inPeriod = period != null && key <= period.endTime;
            boolean selected = day.equals(selectedDate);
            TextView text = days[i];
            text.setText(day.dayOfWeek().getAsShortText(Locale.ENGLISH) + "\n" + day.getDayOfMonth());
            text.setEnabled(key <= today);
            text.setTextColor(selected ? Color.WHITE : key > today ? Color.LTGRAY : Color.DKGRAY);
            text.setPaintFlags(dataManager.findDailyRecord(key) != null ? text.getPaintFlags() | android.graphics.Paint.UNDERLINE_TEXT_FLAG
                    : text.getPaintFlags() & ~android.graphics.Paint.UNDERLINE_TEXT_FLAG);
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(24);
            background.setColor(getResources().getColor(selected ? R.color.theme_color_primary
                    : inPeriod ? R.color.home_inner_press_bg_period : R.color.transparent));
            text.setBackground(background);
        }
    }
}
