package com.codbking.calendar.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.codbking.calendar.adapter.CalendarItemAdapter;
import com.codbking.calendar.bean.CalendarBean;
import com.codbking.calendar.util.CalendarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the codbking calendar library's CalendarView (the library is not served by a
 * registry): a pager of month grids (MonthView), page 1500 being today's month. It keeps the
 * selected day: a tap on a day selects it and is reported to the OnItemClickListener; a swipe to
 * another month, or showMonth(year, month) called from outside the listener, selects that month's
 * first day (today in today's month on a swipe) and is reported as a month turn.
 * pages maps the live pages by position; dayCache caches the days of each month grid.
 */
public class CalendarView extends ViewPager {

    private static final int TODAY_PAGE = 1500;

    /** The days of each month grid, by year and month; clearAll() empties it. */
    public static final class DayCache extends HashMap<Integer, List<CalendarBean>> {
        public final void clearAll() {
            clear();
        }

        final List<CalendarBean> get(int year, int month) {
            List<CalendarBean> days = get(year * 12 + month);
            if (days == null) {
                days = new ArrayList<>();
                int leading = CalendarUtils.getDayOfWeek(year, month, 1) - 1;
                for (int i = 0; i < 42; i++) {
                    int[] ymd = CalendarUtils.toYearMonthDay(CalendarUtils.addDays(CalendarUtils.getDay(year, month, 1), i - leading));
                    int flag = ymd[1] == month ? 0 : i < leading ? -1 : 1;
                    days.add(new CalendarBean(ymd[0], ymd[1], ymd[2], flag));
                }
                put(year * 12 + month, days);
            }
            return days;
        }
    }

    public final SparseArray<MonthView> pages = new SparseArray<>();
    public final DayCache dayCache = new DayCache();
    CalendarItemAdapter itemAdapter;
    boolean folded;
    private MonthView.OnItemClickListener listener;
    private long selected = CalendarUtils.today();
    private final int todayMonths;
    private boolean dragging;
    private boolean reporting;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int[] today = CalendarUtils.toYearMonthDay(selected);
        todayMonths = today[0] * 12 + today[1] - 1;
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                dragging = state == SCROLL_STATE_DRAGGING || (dragging && state == SCROLL_STATE_SETTLING);
            }

            @Override
            public void onPageSelected(int position) {
                // Only a swipe by the user turns the selection along; pages moved by code do not.
                if (dragging) {
                    int months = todayMonths + position - TODAY_PAGE;
                    long first = CalendarUtils.getDay(months / 12, months % 12 + 1, 1);
                    long today = CalendarUtils.today();
                    select(today / 100 == first / 100 ? today : first, true);
                }
            }
        });
    }

    static int cellHeight(int width) {
        return width / 7 * 4 / 5;
    }

    public void setAdapter(CalendarItemAdapter itemAdapter) {
        this.itemAdapter = itemAdapter;
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return TODAY_PAGE * 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                int months = todayMonths + position - TODAY_PAGE;
                MonthView page = new MonthView(getContext(), CalendarView.this, months / 12, months % 12 + 1);
                container.addView(page);
                pages.put(position, page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
                if (pages.get(position) == object) {
                    pages.remove(position);
                }
            }

            @Override
            public int getItemPosition(Object object) {
                // every page is built again, so it draws the data as it is now
                return POSITION_NONE;
            }

            @Override
            public void notifyDataSetChanged() {
                CalendarView.this.itemAdapter.refresh();
                super.notifyDataSetChanged();
            }
        });
        setCurrentItem(TODAY_PAGE, false);
    }

    public void setOnItemClickListener(MonthView.OnItemClickListener listener) {
        this.listener = listener;
    }

    /** Shows the month (1-12) of a year; called from outside the listener, selects its first day. */
    public void showMonth(int year, int month) {
        setCurrentItem(TODAY_PAGE + year * 12 + month - 1 - todayMonths, false);
        if (!reporting) {
            select(CalendarUtils.getDay(year, month, 1), true);
        }
    }

    /** Back to today: shows today's month and selects today. */
    public void backToToday() {
        setCurrentItem(TODAY_PAGE, false);
        select(CalendarUtils.today(), true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rowHeight = cellHeight(MeasureSpec.getSize(widthMeasureSpec));
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(folded ? rowHeight : rowHeight * 6, MeasureSpec.EXACTLY));
    }

    /** Folded, the calendar shrinks to the selected day's row; unfolded it shows the month. */
    final void fold(boolean fold) {
        folded = fold;
        requestLayout();
        for (int i = 0; i < pages.size(); i++) {
            pages.valueAt(i).requestLayout();
        }
    }

    final boolean isSelected(CalendarBean bean) {
        return CalendarUtils.getDay(bean.year, bean.month, bean.day) == selected;
    }

    final void onDayClick(CalendarBean bean) {
        select(CalendarUtils.getDay(bean.year, bean.month, bean.day), false);
    }

    private void select(long day, boolean isMonthTurn) {
        selected = day;
        for (int i = 0; i < pages.size(); i++) {
            pages.valueAt(i).markSelected();
        }
        if (listener != null) {
            int[] ymd = CalendarUtils.toYearMonthDay(day);
            reporting = true;
            try {
                listener.onItemClick(new com.codbking.calendar.bean.CalendarDate(ymd[0], ymd[1], ymd[2]), isMonthTurn);
            } finally {
                reporting = false;
            }
        }
    }
}
