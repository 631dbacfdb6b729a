/*
 * Handles the confirm action of the update dialog. It records in the BASE preferences that the
 * update was accepted, installs the package file found by UpdateTask, and closes the dialog.
 */
package com.jalravia.periodcalendar.util;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.io.File;

final class UpdateConfirmListener implements DialogInterface.OnClickListener {
    final File apk;
    final UpdateChecker checker;
    final SharedPreferences prefs;

    UpdateConfirmListener(UpdateChecker updateChecker, SharedPreferences sharedPreferences, File file) {
        this.checker = updateChecker;
        this.prefs = sharedPreferences;
        this.apk = file;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The flag is written only when it is not already set, so repeated clicks cause no extra
        // writes.
        if (!this.prefs.getBoolean("UPDATE_DIALOG_IS_UPDATED", false)) {
            this.prefs.edit().putBoolean("UPDATE_DIALOG_IS_UPDATED", true).apply();
        }
        DateFormatter.installApk(this.checker.activity, this.apk);
        dialogInterface.dismiss();
    }
}
