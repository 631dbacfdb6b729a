package com.jalravia.periodcalendar.util;

import android.view.View;

/**
 * Cancel: closes the rating dialog.
 */
public final class RatingDialogHolder$3 implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        RatingDialogHolder.currentDialog.dialog.dismiss();
    }
}
