package com.jalravia.periodcalendar.util;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;

/**
 * The gesture guide's demonstration: the finger slides along the stars, drawing a trail behind
 * it, over and over until the guide is closed (its tag turns true).
 */
public final class RatingDialogHolder$6 implements Runnable, ValueAnimator.AnimatorUpdateListener {
    private final View guideView;
    private final RatingBar ratingBar;
    private final View dialogView;
    private final ImageView gestureView;
    private final ImageView fingerView;
    private float startX;

    public RatingDialogHolder$6(View guideView, RatingBar ratingBar, View dialogView,
                                ImageView gestureView, ImageView fingerView) {
        this.guideView = guideView;
        this.ratingBar = ratingBar;
        this.dialogView = dialogView;
        this.gestureView = gestureView;
        this.fingerView = fingerView;
    }

    @Override
    public void run() {
        // The stars' place inside the guide, which covers the dialog.
        int[] bar = new int[2];
        int[] guide = new int[2];
        ratingBar.getLocationInWindow(bar);
        guideView.getLocationInWindow(guide);
        startX = bar[0] - guide[0];
        float centerY = bar[1] - guide[1] + ratingBar.getHeight() / 2f;
        gestureView.setPivotX(0f);
        gestureView.setX(startX);
        gestureView.setY(centerY - gestureView.getHeight() / 2f);
        gestureView.setVisibility(View.VISIBLE);
        fingerView.setX(startX);
        fingerView.setY(centerY);

        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1500L);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(this);
        animator.start();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (Boolean.TRUE.equals(guideView.getTag()) || !dialogView.isAttachedToWindow()) {
            animation.cancel();
            return;
        }
        float fraction = (Float) animation.getAnimatedValue();
        float width = ratingBar.getWidth() * fraction;
        fingerView.setX(startX + width);
        gestureView.setScaleX(gestureView.getWidth() == 0 ? 0f : width / gestureView.getWidth());
    }
}
