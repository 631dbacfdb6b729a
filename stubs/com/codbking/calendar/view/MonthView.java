package com.codbking.calendar.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.codbking.calendar.bean.CalendarBean;

import java.util.List;

/**
 * Stand-in for the codbking calendar library's month grid (the library is not served by a
 * registry): six rows of seven day cells, Sunday first, starting with the last days of the month
 * before. Cells come from the CalendarView's item adapter; a tap on one is handed to the
 * CalendarView, which reports it through its OnItemClickListener.
 */
public class MonthView extends ViewGroup {

    /** Hears a picked day; isMonthTurn is true when the pick came with a change of month. */
    public interface OnItemClickListener {
        void onItemClick(com.codbking.calendar.bean.CalendarDate date, boolean isMonthTurn);
    }

    final int year;
    final int month;
    private final CalendarView calendarView;
    private final List<CalendarBean> days;

    MonthView(Context context, CalendarView calendarView, int year, int month) {
        super(context);
        this.calendarView = calendarView;
        this.year = year;
        this.month = month;
        this.days = calendarView.dayCache.get(year, month);
        for (int i = 0; i < days.size(); i++) {
            final CalendarBean bean = days.get(i);
            View cell = calendarView.itemAdapter.getView(null, this, bean);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MonthView.this.calendarView.onDayClick(bean);
                }
            });
            addView(cell);
        }
        markSelected();
    }

    /** Marks the CalendarView's selected day, if it is one of this month's own days. */
    final void markSelected() {
        for (int i = 0; i < days.size(); i++) {
            getChildAt(i).setSelected(days.get(i).monthFlag == 0 && calendarView.isSelected(days.get(i)));
        }
        requestLayout();
    }

    /** The row of the selected day, or 0 when it is not in this month. */
    private int selectedRow() {
        for (int i = 0; i < days.size(); i++) {
            if (days.get(i).monthFlag == 0 && calendarView.isSelected(days.get(i))) {
                return i / 7;
            }
        }
        return 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cellHeight = CalendarView.cellHeight(width);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width / 7, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, resolveSize(cellHeight * (days.size() / 7), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellWidth = (r - l) / 7;
        int cellHeight = CalendarView.cellHeight(r - l);
        for (int i = 0; i < getChildCount(); i++) {
            int left = (i % 7) * cellWidth;
            int top = (i / 7) * cellHeight;
            getChildAt(i).layout(left, top, left + cellWidth, top + cellHeight);
        }
        // Folded, the grid shows the selected day's row only.
        scrollTo(0, calendarView.folded ? selectedRow() * cellHeight : 0);
    }
}
