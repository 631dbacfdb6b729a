/*
 * Handles the cancel action of the update dialog by dismissing it, leaving the preferences, time
 * stamp and package file unchanged.
 */
package com.jalravia.periodcalendar.util;

import android.content.DialogInterface;

final class UpdateDismissListener implements DialogInterface.OnClickListener {
    final UpdateChecker checker;

    UpdateDismissListener(UpdateChecker updateChecker) {
        this.checker = updateChecker;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
