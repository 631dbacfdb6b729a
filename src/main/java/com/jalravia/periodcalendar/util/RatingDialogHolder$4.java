package com.jalravia.periodcalendar.util;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RatingBar;

import com.jalravia.periodcalendar.activity.SettingsActivity;

/**
 * OK: five stars open the app's page in the store, fewer open the feedback e-mail; the dialog is
 * closed either way.
 */
public final class RatingDialogHolder$4 implements View.OnClickListener {
    private final RatingBar ratingBar;
    private final SettingsActivity activity;

    public RatingDialogHolder$4(RatingBar ratingBar, SettingsActivity activity) {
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
