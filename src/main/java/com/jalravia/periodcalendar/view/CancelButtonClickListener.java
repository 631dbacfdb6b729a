package com.jalravia.periodcalendar.view;

import android.content.DialogInterface;
import android.view.View;

/**
 * The update dialog's Cancel button: hands the click to the builder's cancel listener.
 */
public final class CancelButtonClickListener implements View.OnClickListener {
    final UpdateDialog.Builder builder;
    final UpdateDialog dialog;

    public CancelButtonClickListener(UpdateDialog.Builder builder, UpdateDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        builder.cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
    }
}
