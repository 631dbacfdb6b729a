package com.jalravia.periodcalendar.util;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the gesture guide closes it (its tag turns true, which stops the demonstration) and
 * is not passed to the stars below.
 */
public final class RatingDialogHolder$5 implements View.OnTouchListener {
    private final View guideView;

    public RatingDialogHolder$5(View guideView) {
        this.guideView = guideView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        guideView.setTag(Boolean.valueOf(true));
        guideView.setVisibility(View.GONE);
        return true;
    }
}
