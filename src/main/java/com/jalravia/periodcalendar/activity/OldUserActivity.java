/*
 * Restores a returning user's data from one of two sources: a local database backup, or a cloud
 * copy reached after a Facebook login. Both paths do the slow work on a background thread and
 * report through messageHandler with an integer code. Code 0 shows a blocking progress dialog, 1
 * opens MainActivity, and 2 or 3 report a local or cloud failure and send the user to
 * NewUserActivity. The Facebook path depends on onActivityResult forwarding results to
 * callbackManager, which fires the login callback registered in onCreate. That callback fetches
 * the user's profile and starts the cloud sync.
 */
package com.jalravia.periodcalendar.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.jalravia.periodcalendar.R;
import com.jalravia.periodcalendar.analytics.UserBehaviorTracker;
import com.jalravia.periodcalendar.util.CloudSync;
import com.jalravia.periodcalendar.util.DatabaseBackupUtils;
import com.jalravia.periodcalendar.util.PrefsHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

public class OldUserActivity extends BaseActivity {
    /**
     * Receives activity results through onActivityResult and dispatches them to the callback
     * registered with LoginManager.
     */
    private CallbackManager callbackManager;

    /**
     * Created when message 0 arrives and dismissed by messages 1 to 3.
     */
    ProgressDialog restoreDialog;

    @BindView(R.id.toolbar)
    Toolbar mTopToolBar;

    @BindView(R.id.login_fb_button)
    RelativeLayout loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The SDK is initialized before the callback manager and the login callback are created.
        FacebookSdk.sdkInitialize(this);
        callbackManager = new CallbackManagerImpl();

        setContentView(R.layout.activity_old_user);
        ButterKnife.bind(this);

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            // Completed auth flow
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The dialog goes up as soon as login completes, before the profile request is
                // even sent.
                messageHandler.sendEmptyMessage(0);
                AccessToken token = loginResult.getAccessToken();
                // Retrieve fb user basic info.
                if (token != null) {
                    GraphRequest request = GraphRequest.newMeRequest(token,
                            new GraphRequest.GraphJSONObjectCallback() {
                                @Override
                                public void onCompleted(JSONObject object) {
                                    String facebookUserId;
                                    String facebookUserName;
                                    String facebookUserEmail;

                                    // A failed request hands over no object: code 3, as for a
                                    // missing field.
                                    if (object == null) {
                                        messageHandler.sendEmptyMessage(3);
                                        return;
                                    }
                                    try {
                                        // getString throws JSONException when a key is absent, for
                                        // example if the email permission was declined, and that
                                        // lands in the code-3 failure path.
                                        facebookUserId = object.getString("id");
                                        facebookUserName = object.getString("name");
                                        facebookUserEmail = object.getString("email");

                                        // The account details are stored before the sync starts,
                                        // so they stay saved even when the sync later reports
                                        // failure.
                                        PrefsHelper.putBoolean(OldUserActivity.this, "logged_in", true);
                                        PrefsHelper.putString(OldUserActivity.this, "fb_user_id", facebookUserId);
                                        PrefsHelper.putString(OldUserActivity.this, "fb_user_name", facebookUserName);
                                        PrefsHelper.putString(OldUserActivity.this, "fb_user_email", facebookUserEmail);

                                        // The sync runs off the main thread. Its boolean result
                                        // comes back only as message code 1 or 3, because views
                                        // may be touched only from the handler.
                                        Thread runnable = new Thread() {
                                            @Override
                                            public void run() {
                                                // get data from cloud
                                                boolean success = CloudSync.syncAll(OldUserActivity.this);

                                                if (success) {
                                                    messageHandler.sendEmptyMessage(1);
                                                } else {
                                                    messageHandler.sendEmptyMessage(3);
                                                }
                                            }
                                        };

                                        runnable.start();
                                    } catch (JSONException e) {
                                        messageHandler.sendEmptyMessage(3);
                                    } catch (NumberFormatException e) {
                                        messageHandler.sendEmptyMessage(3);
                                    }
                                }
                            });
                    Bundle accessParameters = new Bundle();
                    // Limits the response to the three keys that onCompleted reads.
                    accessParameters.putString("fields", "id,name,email");
                    request.setParameters(accessParameters);
                    // Returns at once; onCompleted runs when the response arrives.
                    request.executeAsync();
                }
            }

            // User cancelled the login request.
            @Override
            public void onCancel() {
                // Cancelling only logs; no dialog was shown on this path, so none needs closing.
                UserBehaviorTracker.recordSequence(OldUserActivity.this, "old_page", "FB_cancel");
            }

            // Couldn't authorize.
            @Override
            public void onError() {
                UserBehaviorTracker.recordSequence(OldUserActivity.this, "old_page", "FB_fail");
                Toast.makeText(OldUserActivity.this, R.string.facebook_error, Toast.LENGTH_SHORT).show();
            }
        });

        // Setup tool bar.
        setSupportActionBar(mTopToolBar);
        mTopToolBar.setNavigationIcon(R.drawable.ic_black_back);
        setTitle(getString(R.string.old_user));
    }

    // Listener for message from worker thread.
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The handler is created without a Looper during field initialization on the main
            // thread. It therefore uses that thread's looper, and every code below is handled on
            // the UI thread even when a worker sends it.
            if (msg.what == 0) { // Start loading dialog.
                // Indeterminate and not cancellable, so the user cannot dismiss it while the
                // restore runs.
                restoreDialog = ProgressDialog.show(OldUserActivity.this, null, getString(R.string.restoring), true, false);
            } else if (msg.what == 1) { // Restore success.
                // Dismisses only if a dialog was actually created.
                if (restoreDialog != null) {
                    restoreDialog.dismiss();
                }

                startActivity(new Intent(OldUserActivity.this, MainActivity.class));
                finish();
            } else if (msg.what == 2) { // Restore from local DB fail.
                if (restoreDialog != null) {
                    restoreDialog.dismiss();
                }

                Toast.makeText(OldUserActivity.this, R.string.error_restore_from_local, Toast.LENGTH_SHORT).show();
                // A failed restore falls back to onboarding instead of returning to this screen.
                startActivity(new Intent(OldUserActivity.this, NewUserActivity.class));
                finish();
            } else if (msg.what == 3) { // Restore from cloud fail.
                if (restoreDialog != null) {
                    restoreDialog.dismiss();
                }

                Toast.makeText(OldUserActivity.this, R.string.error_restore_from_cloud, Toast.LENGTH_SHORT).show();
                startActivity(new Intent(OldUserActivity.this, NewUserActivity.class));
                finish();
            }
        }
    };

    @OnClick(R.id.btn_local_data)
    public void onLocalDataBtnClick() {
        UserBehaviorTracker.recordSequence(this, "old_page", "restore");
        UserBehaviorTracker.trackLoginClick(this, "local_restore");
        // Check if backed up database file exist.
        if (!DatabaseBackupUtils.hasBackupFile()) {
            // Without a backup the user only gets a toast and stays here; no dialog is shown.
            Toast.makeText(this, getString(R.string.local_db_not_exist), Toast.LENGTH_SHORT).show();
        } else {
            messageHandler.sendEmptyMessage(0);
            Thread runnable = new Thread() {
                @Override
                public void run() {
                    // Restores the backup into the database named my_period.db; true means success
                    // and selects code 1, otherwise code 2.
                    boolean success = DatabaseBackupUtils.restoreBackup(OldUserActivity.this, "my_period.db");

                    if (success) {
                        messageHandler.sendEmptyMessage(1);
                    } else {
                        messageHandler.sendEmptyMessage(2);
                    }
                }
            };

            runnable.start();
        }
    }

    @OnClick(R.id.login_fb_button)
    public void onFacebookBtnClick() {
        // Require fb permissions.
        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
        // Tracking runs right after the login request starts, before any result arrives.
        UserBehaviorTracker.trackLoginClick(this, "facebook_login");
        UserBehaviorTracker.recordSequence(this, "old_page", "FB_login");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the registered FacebookCallback would never fire after the
        // login screen returns.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        goToGuide();
    }

    /**
     * Both the back key and the back hook leave for GuideActivity and finish this screen.
     */
    private void goToGuide() {
        startActivity(new Intent(this, GuideActivity.class));
        finish();
    }

    @Override
    public final boolean onBackIntercepted() {
        goToGuide();
        return true;
    }
}
