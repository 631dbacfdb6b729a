/*
 * Checks for a newer app build in the background and then installs it or offers it in a dialog.
 * UpdateTask reads the BASE preferences and asks UpdateManager for the latest UpdateInfo. It
 * reports true only when that build is newer than the installed one and its package already sits
 * at the stored install path. onPostExecute then installs directly, shows a single update dialog
 * wired to UpdateConfirmListener and UpdateDismissListener, or toasts that the app is current when
 * asked to. A time stamp in the preferences limits automatic checks to one per day.
 */
package com.jalravia.periodcalendar.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.text.format.DateUtils;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.fw.basemodules.manager.UpdateManager;
import com.fw.basemodules.update.UpdateInfo;
import com.fw.basemodules.utils.BaseAsyncTask;
import com.jalravia.periodcalendar.R;
import com.jalravia.periodcalendar.view.CancelButtonClickListener;
import com.jalravia.periodcalendar.view.FailedButtonClickListener;
import com.jalravia.periodcalendar.view.InnerScrollView;
import com.jalravia.periodcalendar.view.UpdateButtonClickListener;
import com.jalravia.periodcalendar.view.UpdateDialog;

import java.io.File;

public final class UpdateChecker {
    /**
     * The Activity used for the preferences, the update service, the dialog and the install.
     */
    Activity activity;
    /**
     * The last dialog shown; while it is still showing, no second dialog is built.
     */
    public UpdateDialog updateDialog;
    public UpdateTask updateTask;

    public final class UpdateTask extends BaseAsyncTask {
        UpdateInfo updateInfo;
        SharedPreferences sharedPrefs;
        /**
         * Both flags stay false until a caller sets them before running the task. forceCheck skips
         * the daily limit, and showResultToast reports a negative result.
         */
        boolean showResultToast = false;
        File installFile;
        boolean forceCheck = false;

        public UpdateTask() {
        }

        @Override
        protected final Object doInBackground(Object... params) {
            this.sharedPrefs = UpdateChecker.this.activity.getSharedPreferences("BASE", Context.MODE_PRIVATE);
            // check at most once a day unless forced
            if (System.currentTimeMillis() - this.sharedPrefs.getLong("CLIENT_UPDATES_NOTIF_LASTTIME", 0) < DateUtils.DAY_IN_MILLIS) {
                // The time stamp is written only when a dialog is shown, so the one-day limit
                // counts from the last offer, not from the last check.
                if (!this.forceCheck) {
                    return false;
                }
            }
            // A missing UpdateInfo or an empty download URL ends the check with false.
            this.updateInfo = UpdateManager.getInstance(UpdateChecker.this.activity).getUpdateInfo();
            if (this.updateInfo == null || this.updateInfo.downloadUrl == null || this.updateInfo.downloadUrl.length() == 0) {
                return false;
            }
            // Every path returns a Boolean, which onPostExecute unboxes. A newer versionCode alone
            // is not enough; the package file must also exist.
            if (DateFormatter.getVersionCode(UpdateChecker.this.activity) < this.updateInfo.versionCode) {
                this.installFile = new File(this.sharedPrefs.getString("NEW_VERSION_INSTALL_PATH", ""));
                return this.installFile.exists();
            }
            return false;
        }

        @Override
        protected final void onPostExecute(Object result) {
            boolean isUpdated = (Boolean) result;
            if (isUpdated) {
                // A direct install skips the dialog and does not write the time stamp.
                if (this.updateInfo.installDirectly) {
                    DateFormatter.installApk(UpdateChecker.this.activity, this.installFile);
                    return;
                }
                UpdateInfo update = this.updateInfo;
                SharedPreferences prefs = this.sharedPrefs;
                File apkFile = this.installFile;
                UpdateChecker checker = UpdateChecker.this;
                UpdateDialog shownDialog;
                // If a dialog is already showing, or the update data or preferences are missing,
                // the current dialog is kept and no new one is built.
                if (checker.updateDialog != null && checker.updateDialog.isShowing() || update == null || prefs == null) {
                    shownDialog = checker.updateDialog;
                } else {
                    UpdateDialog.Builder builder = new UpdateDialog.Builder(UpdateChecker.this.activity);
                    // The title is the app name plus the offered versionName; the size and time
                    // lines come from formatted string resources.
                    builder.title = builder.context.getString(R.string.app_name) + " " + update.versionName;
                    builder.sizeText = builder.context.getString(R.string.update_size, update.apkSize);
                    builder.timeText = builder.context.getString(R.string.update_time, update.updateTime);
                    builder.whatsNew = update.description;
                    builder.downloadUrl = update.downloadUrl;
                    UpdateDialog.setFlag(true);
                    builder.updateListener = new UpdateConfirmListener(checker, prefs, apkFile);
                    builder.cancelListener = new UpdateDismissListener(checker);
                    LayoutInflater layoutInflater = (LayoutInflater) builder.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    UpdateDialog dialog = new UpdateDialog(builder.context);
                    View inflate = layoutInflater.inflate(R.layout.update_dialog, null);
                    if (builder.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        DisplayMetrics metrics = new DisplayMetrics();
                        ((WindowManager) builder.context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
                        // In portrait the content gets side padding of one twentieth of the screen
                        // width, for example 54 pixels on a 1080-pixel screen.
                        int padding = metrics.widthPixels / 20;
                        inflate.setPadding(padding, 0, padding, 0);
                    }
                    dialog.addContentView(inflate, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    builder.versionNameView = (TextView) inflate.findViewById(R.id.update_version_name);
                    builder.versionSizeView = (TextView) inflate.findViewById(R.id.update_version_size);
                    builder.updateTimeView = (TextView) inflate.findViewById(R.id.update_update_time);
                    builder.whatsNewView = (TextView) inflate.findViewById(R.id.update_what_new);
                    builder.failedButton = (TextView) inflate.findViewById(R.id.update_failed_btn);
                    // The cancel and update buttons are stored through UpdateDialog's static
                    // setters and read back below through its static getters.
                    UpdateDialog.setCancelButton((TextView) inflate.findViewById(R.id.update_cancel_btn));
                    UpdateDialog.setUpdateButton((TextView) inflate.findViewById(R.id.update_update_btn));
                    builder.parentScrollView = (ScrollView) inflate.findViewById(R.id.scrollView_parent);
                    builder.innerScrollView = (InnerScrollView) inflate.findViewById(R.id.scrollView_inner);
                    builder.innerScrollView.setParentScrollView(builder.parentScrollView);
                    // Empty values are skipped so the layout's own text stays; cancelText and
                    // updateText are not assigned in this method.
                    if (!TextUtils.isEmpty(builder.title)) {
                        builder.versionNameView.setText(builder.title);
                    }
                    if (!TextUtils.isEmpty(builder.sizeText)) {
                        builder.versionSizeView.setText(builder.sizeText);
                    }
                    if (!TextUtils.isEmpty(builder.timeText)) {
                        builder.updateTimeView.setText(builder.timeText);
                    }
                    if (!TextUtils.isEmpty(builder.whatsNew)) {
                        builder.whatsNewView.setText(builder.whatsNew);
                    }
                    if (!TextUtils.isEmpty(builder.cancelText)) {
                        UpdateDialog.getCancelButton().setText(builder.cancelText);
                    }
                    if (!TextUtils.isEmpty(builder.updateText)) {
                        UpdateDialog.getUpdateButton().setText(builder.updateText);
                    }
                    // The failed button always gets a listener. Update and cancel get one only
                    // when their listener is set, which it always is here.
                    builder.failedButton.setOnClickListener(new FailedButtonClickListener(builder));
                    if (builder.updateListener != null) {
                        UpdateDialog.getUpdateButton().setOnClickListener(new UpdateButtonClickListener(builder, dialog));
                    }
                    if (builder.cancelListener != null) {
                        UpdateDialog.getCancelButton().setOnClickListener(new CancelButtonClickListener(builder, dialog));
                    }
                    dialog.setContentView(inflate);
                    checker.updateDialog = dialog;
                    checker.updateDialog.show();
                    // commit() writes the stamp to disk before returning; doInBackground reads
                    // this stamp for the daily limit.
                    prefs.edit().putLong("CLIENT_UPDATES_NOTIF_LASTTIME", System.currentTimeMillis()).commit();
                    shownDialog = checker.updateDialog;
                }
                checker.updateDialog = shownDialog;
            } else if (this.showResultToast) {
                // Reached only when no update is offered and showResultToast is set.
                Toast.makeText(UpdateChecker.this.activity, R.string.Is_Newest_Version, Toast.LENGTH_LONG).show();
            }
        }
    }

    public UpdateChecker(Activity activity) {
        this.activity = activity;
    }
}
