package com.jalravia.periodcalendar.view.circular;

import android.content.Context;
import android.database.DataSetObserver;

/**
 * The ring's centre: CircularView places its markers around this point. Its colours are the
 * markers' (ovulation, fertile, period, default).
 */
public class CenterCircle extends CircularViewObject {
    public CenterCircle(Context context, byte unused) {
        super(context);
    }

    public void setDrawShadow(boolean drawShadow) {
    }

    public void setup(float centerX, float centerY, float radius, DataSetObserver observer, int[] colors) {
        setup(centerX, centerY, radius, observer);
    }
}
