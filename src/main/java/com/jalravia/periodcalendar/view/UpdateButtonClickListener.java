package com.jalravia.periodcalendar.view;

import android.content.DialogInterface;
import android.view.View;

/**
 * The update dialog's Update button: hands the click to the builder's update listener.
 */
public final class UpdateButtonClickListener implements View.OnClickListener {
    final UpdateDialog.Builder builder;
    final UpdateDialog dialog;

    public UpdateButtonClickListener(UpdateDialog.Builder builder, UpdateDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        builder.updateListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
    }
}
