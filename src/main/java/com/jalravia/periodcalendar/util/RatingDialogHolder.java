package com.jalravia.periodcalendar.util;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalravia.periodcalendar.R;
import com.jalravia.periodcalendar.activity.SettingsActivity;
import com.jalravia.periodcalendar.view.CommonDialog;

/**
 * Holds the rating dialog that SettingsActivity.rateus shows; its listeners, nested here, close it
 * through this field.
 */
public final class RatingDialogHolder {
    public static CommonDialog currentDialog;

    /**
     * Posted once the rating dialog is laid out: the gesture guide is sized to cover the whole
     * dialog.
     */
    public static final class GuideSizer implements Runnable {
        private final RelativeLayout guideLayout;
        private final View dialogView;

        public GuideSizer(RelativeLayout guideLayout, View dialogView) {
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

    /**
     * Shows the text of the chosen level (one to five stars) and enables OK once a star is given.
     */
    public static final class RatingLevelListener implements RatingBar.OnRatingBarChangeListener {
        private final TextView levelText;
        private final TextView okButton;
        private final Context context;

        public RatingLevelListener(TextView levelText, TextView okButton, Context context) {
            this.levelText = levelText;
            this.okButton = okButton;
            this.context = context;
        }

        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
            int level = (int) Math.ceil(rating);
            if (level <= 0) {
                levelText.setText("");
                okButton.setEnabled(false);
            } else {
                levelText.setText(context.getResources().getStringArray(R.array.rating_levels)[level - 1]);
                okButton.setEnabled(true);
            }
        }
    }

    /**
     * Cancel: closes the rating dialog.
     */
    public static final class CancelClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            RatingDialogHolder.currentDialog.dialog.dismiss();
        }
    }

    /**
     * OK: five stars open the app's page in the store, fewer open the feedback e-mail; the dialog is
     * closed either way.
     */
    public static final class OkClickListener implements View.OnClickListener {
        private final RatingBar ratingBar;
        private final SettingsActivity activity;

        public OkClickListener(RatingBar ratingBar, SettingsActivity activity) {
            this.ratingBar = ratingBar;
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            if (ratingBar.getRating() >= ratingBar.getNumStars()) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + activity.getPackageName())));
            } else {
                activity.feedback();
            }
            RatingDialogHolder.currentDialog.dialog.dismiss();
        }
    }

    /**
     * A touch on the gesture guide closes it (its tag turns true, which stops the demonstration) and
     * is not passed to the stars below.
     */
    public static final class GuideTouchListener implements View.OnTouchListener {
        private final View guideView;

        public GuideTouchListener(View guideView) {
            this.guideView = guideView;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            guideView.setTag(Boolean.valueOf(true));
            guideView.setVisibility(View.GONE);
            return true;
        }
    }

    /**
     * The gesture guide's demonstration: the finger slides along the stars, drawing a trail behind
     * it, over and over until the guide is closed (its tag turns true).
     */
    public static final class GuideAnimation implements Runnable, ValueAnimator.AnimatorUpdateListener {
        private final View guideView;
        private final RatingBar ratingBar;
        private final View dialogView;
        private final ImageView gestureView;
        private final ImageView fingerView;
        private float startX;

        public GuideAnimation(View guideView, RatingBar ratingBar, View dialogView,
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
}
