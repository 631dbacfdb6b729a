package com.jalravia.periodcalendar.util;

import android.content.Context;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalravia.periodcalendar.R;

/**
 * Shows the text of the chosen level (one to five stars) and enables OK once a star is given.
 */
public final class RatingDialogHolder$2 implements RatingBar.OnRatingBarChangeListener {
    private final TextView levelText;
    private final TextView okButton;
    private final Context context;

    public RatingDialogHolder$2(TextView levelText, TextView okButton, Context context) {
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
