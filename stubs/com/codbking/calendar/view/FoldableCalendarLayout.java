package com.codbking.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;

/**
 * Stand-in for the codbking calendar library's FoldableCalendarLayout (the library is not served by
 * a registry): a vertical layout holding a CalendarView above a list. fold() folds the calendar to
 * the selected day's row; an upward swipe folds it too, a downward swipe with the list at its top
 * unfolds it.
 */
public class FoldableCalendarLayout extends LinearLayout {

    private final int touchSlop;
    private float downX;
    private float downY;

    public FoldableCalendarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Folds the calendar. */
    public void fold() {
        fold(true);
    }

    private void fold(boolean fold) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof CalendarView) {
                ((CalendarView) getChildAt(i)).fold(fold);
            }
        }
    }

    private boolean listAtTop() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof AbsListView && child.canScrollVertically(-1)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            if (Math.abs(dy) < Math.abs(ev.getX() - downX)) {
                return false; // a swipe between months
            }
            if (dy < -touchSlop) {
                fold(true);
            } else if (dy > touchSlop && listAtTop()) {
                fold(false);
            }
        }
        return false;
    }
}
