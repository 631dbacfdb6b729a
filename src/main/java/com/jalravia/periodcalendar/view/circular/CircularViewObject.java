package com.jalravia.periodcalendar.view.circular;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;

import com.jalravia.periodcalendar.util.CycleCalculator;

import java.util.Calendar;

/**
 * Something CircularView places on its ring: a centre point, a radius and a visibility, with the
 * day an adapter bound to it. A change is redrawn through the parent view.
 */
public class CircularViewObject {
    protected final Context context;
    protected float x;
    protected float y;
    protected float radius;
    protected View parentView;
    public DataSetObserver observer;
    public int visibility = View.VISIBLE;
    public boolean active;
    public Day day;
    public boolean isLeading;
    public boolean isPlaceholder;
    public boolean isFirst;
    public boolean isLast;

    /**
     * One cycle day as the ring shows it. type is the phase code of HomeFragment.LoadDaysTask (2
     * period, 5 fertile, 7 ovulation, 8 before and 9 after the fertile window, 0 none).
     */
    public static final class Day {
        public long dateMillis;
        public int type;
        public int daysLeft;
        public int dayNumber;
        /** Calendar.SUNDAY..SATURDAY. */
        public int weekday;
        public boolean hasRecord;
    }

    public CircularViewObject(Context context) {
        this.context = context;
    }

    void setup(float x, float y, float radius, DataSetObserver observer) {
        this.x = x;
        this.y = y;
        this.radius = radius;
        this.observer = observer;
    }

    /** Takes a day of HomeFragment.LoadDaysTask, whose (month, dayOfMonth, ...) fill (day, cycleDay, ...). */
    public void setData(CycleCalculator.CycleDayInfo info) {
        Day d = new Day();
        d.dateMillis = info.date;
        d.type = info.status;
        d.daysLeft = info.daysOffset;
        d.dayNumber = info.cycleDay;
        d.hasRecord = info.hasRecord;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(info.date);
        d.weekday = calendar.get(Calendar.DAY_OF_WEEK);
        day = d;
        invalidate();
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

    public float getCenterX() {
        return x;
    }

    public float getCenterY() {
        return y;
    }

    public void invalidate() {
        if (parentView != null) {
            parentView.invalidate();
        }
    }
}
