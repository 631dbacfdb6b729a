package com.jalravia.periodcalendar.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Posted once the rating dialog is laid out: the gesture guide is sized to cover the whole
 * dialog.
 */
public final class RatingDialogHolder$1 implements Runnable {
    private final RelativeLayout guideLayout;
    private final View dialogView;

    public RatingDialogHolder$1(RelativeLayout guideLayout, View dialogView) {
        this.guideLayout = guideLayout;
        this.dialogView = dialogView;
    }

    @Override
    public void run() {
        ViewGroup.LayoutParams params = guideLayout.getLayoutParams();
        params.height = dialogView.getHeight();
        guideLayout.setLayoutParams(params);
    }
}
