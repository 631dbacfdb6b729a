/*
 * Runs the backup and restore screen: it copies the period database to local storage and back, and
 * uploads or pulls the user's data from a cloud service once the user has signed in with Facebook.
 * Each action posts a "started" code to a main-thread Handler, does its work on a new background
 * thread, and then posts a success or failure code. The Handler shows or dismisses a
 * ProgressDialog, shows toasts and redraws views. Login state, the user's name and the last backup
 * and sync times are kept in preferences through PrefsHelper, and the two update methods redraw
 * the views from them. Facebook login results come back through the CallbackManager, so
 * onActivityResult has to pass them on.
 */
package com.jalravia.periodcalendar.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.jalravia.periodcalendar.R;
import com.jalravia.periodcalendar.analytics.UserBehaviorTracker;
import com.jalravia.periodcalendar.model.LoginEvent;
import com.jalravia.periodcalendar.util.CloudSync;
import com.jalravia.periodcalendar.util.DateFormatter;
import com.jalravia.periodcalendar.util.DatabaseBackupUtils;
import com.jalravia.periodcalendar.util.PrefsHelper;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Arrays;

public class SyncBackupActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar mTopToolBar;
    @BindView(R.id.facebook_name)
    TextView mFbUserName;
    @BindView(R.id.login_fb_button)
    TextView mFbLoginBtn;
    @BindView(R.id.last_sync_time)
    TextView mLastSyncTime;
    // 上次备份时间
    @BindView(R.id.last_backup_time)
    TextView mLastBackupTime;
    /**
     * Holds the dialog opened by the last "started" code (0, 2, 3 or 4), so that the matching
     * result code can dismiss it later.
     */
    ProgressDialog progressDialog;
    /**
     * Created on the UI thread with the no-argument constructor, so it is tied to the main looper;
     * background threads send it codes and all dialog, toast and view work happens on the main
     * thread. The codes are 0 and 2 to 4, which open a progress dialog, and 1 and 5 to 12, which
     * close it and report the result.
     */
    Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Login loading dialog. It stays open while the profile request runs and the
                    // cloud data is pulled, until code 1, 8 or 12 arrives.
                    progressDialog = ProgressDialog.show(SyncBackupActivity.this, null, getString(R.string.com_facebook_loading), true, false);
                    break;
                // Facebook profile failure. It can follow code 0, so the loading dialog is
                // dismissed first when one exists.
                case 1:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(SyncBackupActivity.this, R.string.facebook_error, Toast.LENGTH_SHORT).show();
                    break;
                // Codes 2, 3 and 4 open the dialog for cloud upload, local backup and local
                // restore; codes 7/11, 5/9 and 6/10 close them.
                case 2:
                    progressDialog = ProgressDialog.show(SyncBackupActivity.this, null, getString(R.string.uploading), true, false);
                    break;
                case 3:
                    progressDialog = ProgressDialog.show(SyncBackupActivity.this, null, getString(R.string.backing_up), true, false);
                    break;
                case 4:
                    progressDialog = ProgressDialog.show(SyncBackupActivity.this, null, getString(R.string.restoring), true, false);
                    break;
                // Local backup succeeded. The time is recorded only on this path, so a failed
                // backup (code 9) leaves the earlier "last backup" date on screen.
                case 5:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    PrefsHelper.putLong(SyncBackupActivity.this, "last_local_backup_time", System.currentTimeMillis());
                    // The toast path is built here from the external storage root, a fixed folder
                    // and a fixed file name; DatabaseBackupUtils is not asked for it.
                    File file = new File(Environment.getExternalStorageDirectory(), "MyPeriodTracker/backup");
                    String string = SyncBackupActivity.this.getResources().getString(R.string.success_backup_local, file.getAbsolutePath() + "/myperiodtrack.db");
                    Toast.makeText(SyncBackupActivity.this, string, Toast.LENGTH_SHORT).show();
                    updateLastBackupTime();
                    break;
                case 6:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(SyncBackupActivity.this, R.string.success_restore_local, Toast.LENGTH_SHORT).show();
                    break;
                case 7:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // Redraws the login views, so the "last sync" line reads LAST_UPLOAD_TIME
                    // again after the upload thread has finished.
                    updateLoginViews();
                    Toast.makeText(SyncBackupActivity.this, R.string.success_backup_cloud, Toast.LENGTH_SHORT).show();
                    break;
                case 8:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(SyncBackupActivity.this, R.string.success_restore_cloud, Toast.LENGTH_SHORT).show();
                    break;
                // Codes 9 to 12 are the failure results of local backup, local restore, cloud
                // upload and cloud restore.
                case 9:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(SyncBackupActivity.this, R.string.error_local_backup, Toast.LENGTH_SHORT).show();
                    break;
                case 10:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(SyncBackupActivity.this, R.string.error_restore_from_local, Toast.LENGTH_SHORT).show();
                    break;
                case 11:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(SyncBackupActivity.this, R.string.error_cloud_backup, Toast.LENGTH_SHORT).show();
                    break;
                case 12:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(SyncBackupActivity.this, R.string.error_restore_from_cloud, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    /**
     * Created in onCreate before the login callback is registered, and fed by onActivityResult.
     */
    private CallbackManager callbackManager;

    @OnClick(R.id.login_fb_button)
    public void fbLogin() {
        // Asks for read permissions only; the email field requested later depends on the "email"
        // permission being granted here.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
        UserBehaviorTracker.recordSequence(this, "BR_page", "FB_login");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialised before the callback manager or LoginManager is used.
        FacebookSdk.sdkInitialize(this);
        callbackManager = new CallbackManagerImpl();
        setContentView(R.layout.activity_sync_backup);
        ButterKnife.bind(this);
        setSupportActionBar(this.mTopToolBar);
        mTopToolBar.setNavigationIcon(R.drawable.ic_black_back);
        setTitle(getString(R.string.backup_restore));
        // The registered callback only fires for results that onActivityResult passes to
        // callbackManager.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public final void onSuccess(LoginResult loginResult) {
                SyncBackupActivity.this.handler.sendEmptyMessage(0);
                // A null token skips the profile request, so only code 0 has been sent.
                if (loginResult.getAccessToken() != null) {
                    GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public final void onCompleted(JSONObject object) {
                            // A failed request hands over no object.
                            if (object == null) {
                                // Reports the failure through code 1, which also closes the
                                // loading dialog from code 0.
                                handler.sendEmptyMessage(1);
                                return;
                            }
                            try {
                                // getString throws JSONException when a key is missing, for
                                // example "email" when that permission was declined, and that ends
                                // in code 1 before anything is stored.
                                String userId = object.getString("id");
                                String userName = object.getString("name");
                                String userEmail = object.getString("email");
                                // The logged_in flag and profile fields are written before
                                // updateLoginViews, which reads them straight back.
                                PrefsHelper.putBoolean(SyncBackupActivity.this, "logged_in", true);
                                PrefsHelper.putString(SyncBackupActivity.this, "fb_user_id", userId);
                                PrefsHelper.putString(SyncBackupActivity.this, "fb_user_name", userName);
                                PrefsHelper.putString(SyncBackupActivity.this, "fb_user_email", userEmail);
                                updateLoginViews();
                                // Tells subscribers elsewhere in the app that a login has
                                // completed.
                                EventBus.getDefault().post(new LoginEvent());
                                new Thread() {
                                    @Override
                                    public final void run() {
                                        // The cloud data is pulled right after login, off the main
                                        // thread; its result code 8 or 12 closes the loading
                                        // dialog that code 0 opened.
                                        boolean success = CloudSync.syncAll(SyncBackupActivity.this);
                                        handler.sendEmptyMessage(success ? 8 : 12);
                                    }
                                }.start();
                            } catch (JSONException e) {
                                handler.sendEmptyMessage(1);
                            } catch (NumberFormatException e) {
                                handler.sendEmptyMessage(1);
                            }
                        }
                    });
                    Bundle bundle = new Bundle();
                    // Limits the profile request to the three fields read in onCompleted.
                    bundle.putString("fields", "id,name,email");
                    request.setParameters(bundle);
                    request.executeAsync();
                }
            }

            @Override
            public final void onCancel() {
                // Cancel and error only show a toast and record an event; no dialog has been
                // opened at this point.
                Toast.makeText(SyncBackupActivity.this, R.string.login_cancel, Toast.LENGTH_SHORT).show();
                UserBehaviorTracker.recordSequence(SyncBackupActivity.this, "BR_page", "FB_cancel");
            }

            @Override
            public final void onError() {
                Toast.makeText(SyncBackupActivity.this, R.string.facebook_error, Toast.LENGTH_SHORT).show();
                UserBehaviorTracker.recordSequence(SyncBackupActivity.this, "BR_page", "FB_fail");
            }
        });
        // Draws the first state from stored preferences, so a user who is already logged in sees
        // their name and times at once.
        updateLoginViews();
        updateLastBackupTime();
    }

    @OnClick(R.id.login_item)
    public void cloudSync() {
        // While not logged in, the row does nothing on click; the separate login button starts
        // sign-in.
        if (PrefsHelper.getBoolean(this, "logged_in", false)) {
            handler.sendEmptyMessage(2);
            new Thread() {
                @Override
                public final void run() {
                    boolean success = CloudSync.uploadData(SyncBackupActivity.this);
                    handler.sendEmptyMessage(success ? 7 : 11);
                }
            }.start();
            // The event is recorded as soon as the thread starts, not when the upload finishes.
            UserBehaviorTracker.recordSequence(this, "BR_page", "FB_upload");
        }
    }

    @OnClick(R.id.backup_item)
    public void localBackup() {
        handler.sendEmptyMessage(3);
        new Thread() {
            @Override
            public final void run() {
                // Backs up the database named "my_period.db"; the result maps to code 5 or 9.
                boolean success = DatabaseBackupUtils.backupDatabase(SyncBackupActivity.this, "my_period.db");
                handler.sendEmptyMessage(success ? 5 : 9);
            }
        }.start();
        UserBehaviorTracker.recordSequence(this, "BR_page", "backup");
    }

    @OnClick(R.id.restore_item)
    public void restore() {
        // Recorded before the backup-file check, so it counts taps even when there is nothing to
        // restore.
        UserBehaviorTracker.recordSequence(this, "BR_page", "restore");
        // Checking first means no progress dialog opens and no thread starts when no backup
        // exists.
        if (!DatabaseBackupUtils.hasBackupFile()) {
            Toast.makeText(SyncBackupActivity.this, getString(R.string.local_db_not_exist), Toast.LENGTH_SHORT).show();
        } else {
            handler.sendEmptyMessage(4);
            new Thread() {
                @Override
                public final void run() {
                    // Restores into "my_period.db"; the result maps to code 6 or 10.
                    boolean success = DatabaseBackupUtils.restoreBackup(SyncBackupActivity.this, "my_period.db");
                    handler.sendEmptyMessage(success ? 6 : 10);
                }
            }.start();
        }
    }

    /**
     * Called from onCreate, after the profile is stored, and on code 7.
     */
    final void updateLoginViews() {
        if (PrefsHelper.getBoolean(this, "logged_in", false)) {
            mFbLoginBtn.setVisibility(View.GONE);
            mLastSyncTime.setVisibility(View.VISIBLE);
            mFbUserName.setVisibility(View.VISIBLE);
            mFbUserName.setText(PrefsHelper.getString(this, "fb_user_name"));
            long lastUploadTime = PrefsHelper.getLong(this, "LAST_UPLOAD_TIME");
            // A stored value of 0 counts as "never uploaded" and hides the line, even though it
            // was made visible just above.
            if (lastUploadTime == 0) {
                mLastSyncTime.setVisibility(View.GONE);
            } else {
                mLastSyncTime.setVisibility(View.VISIBLE);
                mLastSyncTime.setText(DateFormatter.format(lastUploadTime));
            }
        } else {
            mFbLoginBtn.setVisibility(View.VISIBLE);
            mLastSyncTime.setVisibility(View.GONE);
            mFbUserName.setVisibility(View.GONE);
        }
    }

    private void updateLastBackupTime() {
        long lastBackupTime = PrefsHelper.getLong(this, "last_local_backup_time");
        // 0 means no local backup has been recorded by code 5 yet, so the label is hidden.
        if (lastBackupTime == 0) {
            mLastBackupTime.setVisibility(View.GONE);
        } else {
            mLastBackupTime.setVisibility(View.VISIBLE);
            mLastBackupTime.setText(getString(R.string.last_backup, DateFormatter.format(lastBackupTime)));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar navigation icon set in onCreate reports itself as android.R.id.home, and
            // tapping it closes the screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clears every item and returns true, so the toolbar shows no menu entries.
        menu.clear();
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result of the Facebook login activity to the SDK, which then calls onSuccess,
        // onCancel or onError.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
