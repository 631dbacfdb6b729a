package com.jalravia.periodcalendar.view.circular;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * One day on the ring: a dot in the colour of the day's phase, with a white centre when the day
 * has a daily record. The ring roles (set by CircularAdapter.bindMarker): highlighted and disabled
 * for the padding slots no day fills, periodStart for the cycle's first day (cycle day 1), when
 * its period starts, and fertileStart for its last day.
 */
public class CircularMarker extends CircularViewObject {
    public boolean highlighted;
    public boolean disabled;
    public boolean periodStart;
    public boolean fertileStart;
    private int[] colors;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircularMarker(Context context) {
        super(context);
    }

    /**
     * The slice from angleStart to angleEnd is the marker's share of the ring; CircularView maps
     * touches to positions itself, so it is not kept. colors are ovulation, fertile, period,
     * default.
     */
    public void setup(float x, float y, int size, float angleStart, float angleEnd, DataSetObserver observer,
                      String[] weekdayNames, int[] colors) {
        setup(x, y, size * 0.4f, observer);
        this.colors = colors;
    }

    public void draw(Canvas canvas) {
        if (!active || visibility != View.VISIBLE || day == null) {
            return;
        }
        int color;
        if (day.type == 2) {
            color = colors[2];
        } else if (day.type == 5) {
            color = colors[1];
        } else if (day.type == 7) {
            color = colors[0];
        } else {
            color = colors[3];
        }
        paint.setColor(color);
        canvas.drawCircle(x, y, radius, paint);
        if (day.hasRecord) {
            paint.setColor(0xFFFFFFFF);
            canvas.drawCircle(x, y, radius / 3, paint);
        }
    }
}
