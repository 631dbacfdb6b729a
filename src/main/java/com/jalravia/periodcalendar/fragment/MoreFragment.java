/*
 * Shows the More tab: a header with the signed-in user's name and photo or a login row, plus rows
 * that open the period, reminder, backup and settings screens. Tapping the login row either signs
 * out and clears the "logged_in" preference, or starts a Facebook login. The login result comes
 * back through onActivityResult into the callback manager set up in onActivityCreated. A
 * successful login fetches id, name and email with a Graph request, stores them in preferences and
 * starts a background sync. refreshUserView draws the header from those preferences and is where
 * the loading dialog is normally dismissed.
 */
package com.jalravia.periodcalendar.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.CallbackManager;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.FragmentWrapper;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginClient;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.jalravia.periodcalendar.R;
import com.jalravia.periodcalendar.activity.PeriodSetActivity;
import com.jalravia.periodcalendar.activity.ReminderActivity;
import com.jalravia.periodcalendar.activity.SettingsActivity;
import com.jalravia.periodcalendar.activity.SyncBackupActivity;
import com.jalravia.periodcalendar.analytics.UserBehaviorTracker;
import com.jalravia.periodcalendar.fragment.base.BottomBarFragment;
import com.jalravia.periodcalendar.util.CloudSync;
import com.jalravia.periodcalendar.util.PrefsHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

public class MoreFragment extends BottomBarFragment {

    /**
     * ButterKnife.bind in onCreateView fills these views through MoreFragment_ViewBinding; until
     * then they are null.
     */
    @BindView(R.id.user_photo)
    ImageView userHeader;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.login_layout)
    LinearLayout loginLayout;
    @BindView(R.id.user_name)
    TextView userName;

    /**
     * Created in onActivityCreated and handed every activity result by onActivityResult.
     */
    private CallbackManager callbackManager;
    /**
     * Only the dialog most recently shown by message 0 is kept here, so a later dismiss closes
     * that one.
     */
    ProgressDialog progressDialog;
    private LayoutInflater inflater;

    /**
     * Message 0 shows an indeterminate, non-cancelable loading dialog, and any other value
     * dismisses it. The null check lets a dismiss arrive when no dialog was ever shown, as after a
     * successful login.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                progressDialog = ProgressDialog.show(getContext(), null,
                        getString(R.string.com_facebook_loading), true, false);
            } else {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        }
    };

    /**
     * The stored "logged_in" flag, not the SDK token, picks the branch. When signed in, the dialog
     * is shown, the SDK session is ended if a token remains, the flag is cleared, and
     * refreshUserView redraws the header and dismisses the dialog. Otherwise a login asking for
     * public_profile and email is started through a FragmentWrapper, so the result is delivered to
     * this fragment's onActivityResult.
     */
    @OnClick(R.id.login_item)
    void login() {
        if (PrefsHelper.getBoolean(getContext(), "logged_in", false)) {
            handler.sendEmptyMessage(0);
            if (AccessToken.getCurrentAccessToken() == null) {
                PrefsHelper.putBoolean(getContext(), "logged_in", false);
                refreshUserView();
            } else {
                LoginManager.getInstance().logOut();
                PrefsHelper.putBoolean(getContext(), "logged_in", false);
                refreshUserView();
            }
            // Recorded in both cases, after the header has been redrawn.
            UserBehaviorTracker.recordSequence(getContext(), "more_page", "FB_Logout");
        } else {
            LoginManager loginManager = LoginManager.getInstance();
            List<String> permissions = Arrays.asList("public_profile", "email");
            FragmentWrapper fragmentWrapper = new FragmentWrapper(this);
            LoginManager.validateReadPermissions(permissions);
            LoginClient.Request request = loginManager.createLoginRequest(permissions);
            loginManager.startLogin(new LoginManager.StartActivityDelegate(fragmentWrapper), request);
            // Recorded when the login starts, before any result; cancel and error outcomes are
            // recorded in the callback.
            UserBehaviorTracker.recordSequence(getContext(), "more_page", "FB_login");
        }
    }

    /**
     * Each of these rows opens its screen as a new activity, with nothing passed in the intent.
     */
    @OnClick(R.id.period_item)
    void goPeriodSet() {
        startActivity(new Intent(getActivity(), PeriodSetActivity.class));
    }

    @OnClick(R.id.reminder_item)
    void goReminderSet() {
        startActivity(new Intent(getActivity(), ReminderActivity.class));
    }

    @OnClick(R.id.backup_item)
    void backupRestore() {
        startActivity(new Intent(getActivity(), SyncBackupActivity.class));
    }

    @OnClick(R.id.setting_item)
    void goSetting() {
        startActivity(new Intent(getActivity(), SettingsActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The view is inflated without attaching to the container, since the fragment manager adds the
     * returned view itself; binding happens here so the fields are set before onActivityCreated
     * reads them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_more, container, false);
        ButterKnife.bind(this, rootView);
        this.inflater = inflater;
        return rootView;
    }

    /**
     * Runs after onCreateView, so the bound views exist, and super lets BottomBarFragment pick up
     * the host's bottom bar. The SDK is initialised before LoginManager is used, and the final
     * refreshUserView draws the header from whatever is already stored.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FacebookSdk.sdkInitialize(getContext());
        title.setText(getString(R.string.more));
        callbackManager = new CallbackManagerImpl();
        LoginManager.getInstance().registerCallback(callbackManager, new com.facebook.FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult result) {
                // A result without a token does nothing further: no request, toast or dialog
                // change.
                if (result.getAccessToken() != null) {
                    GraphRequest request = GraphRequest.newMeRequest(result.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object) {
                            // A failed request hands over no object.
                            if (object == null) {
                                handler.sendEmptyMessage(1);
                                Toast.makeText(getContext(), R.string.facebook_error, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            try {
                                // getString throws JSONException when a field is absent, for
                                // example when email was not granted. In that case nothing is
                                // saved, the loading dialog is dismissed and the error shown.
                                String userId = object.getString("id");
                                String name = object.getString("name");
                                String email = object.getString("email");
                                // The flag is written only after all three fields were read, so a
                                // partial profile never marks the user as logged in.
                                PrefsHelper.putBoolean(getContext(), "logged_in", true);
                                PrefsHelper.putString(getContext(), "fb_user_id", userId);
                                PrefsHelper.putString(getContext(), "fb_user_name", name);
                                PrefsHelper.putString(getContext(), "fb_user_email", email);
                                // Redraws the header from the values just stored and dismisses any
                                // loading dialog.
                                refreshUserView();
                                // The sync runs on its own thread so the callback does not wait
                                // for it; it starts only after the user id is stored.
                                Thread t = new Thread() {
                                    @Override
                                    public void run() {
                                        CloudSync.syncAll(getContext());
                                    }
                                };
                                t.start();
                            } catch (JSONException e) {
                                handler.sendEmptyMessage(1);
                                Toast.makeText(getContext(), R.string.facebook_error, Toast.LENGTH_SHORT).show();
                            } catch (NumberFormatException e) {
                                handler.sendEmptyMessage(1);
                                Toast.makeText(getContext(), R.string.facebook_error, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    Bundle parameters = new Bundle();
                    // Asks the me endpoint for exactly the three fields that onCompleted reads.
                    parameters.putString("fields", "id,name,email");
                    request.setParameters(parameters);
                    // Returns at once; onCompleted is called later with the response or with null.
                    request.executeAsync();
                }
            }

            @Override
            public void onCancel() {
                Toast.makeText(getContext(), R.string.login_cancel, Toast.LENGTH_SHORT).show();
                UserBehaviorTracker.recordSequence(getContext(), "more_page", "FB_cancel");
            }

            @Override
            public void onError() {
                Toast.makeText(getContext(), R.string.facebook_error, Toast.LENGTH_SHORT).show();
                UserBehaviorTracker.recordSequence(getContext(), "more_page", "FB_fail");
            }
        });

        refreshUserView();
    }

    /**
     * Does nothing while the fragment has no context, for example after it is detached, so late
     * callbacks leave the views alone. When logged in, the login row is hidden and the stored name
     * and a photo fetched by user id are shown. Otherwise the login row returns and the default
     * head is set directly. Either way, message 1 then dismisses any loading dialog.
     */
    public final void refreshUserView() {

        if (getContext() != null) {
            boolean isLoggedIn = PrefsHelper.getBoolean(getContext(), "logged_in", false);
            if (isLoggedIn) {
                loginLayout.setVisibility(View.GONE);
                userName.setText(PrefsHelper.getString(getContext(), "fb_user_name"));
                userName.setVisibility(View.VISIBLE);
                // The user id is placed between the configured host and the picture path.
                String userId = PrefsHelper.getString(getContext(), "fb_user_id");
                // The Graph host is a setting; by default it is this machine, so the photo falls
                // to the placeholder without reaching an outside address.
                RequestCreator photoRequest = Picasso.with(getContext()).load(System.getProperty("facebook.graph.url", "http://127.0.0.1/") + userId + "/picture?type=large");
                // The default head serves as both error and placeholder image
                photoRequest.error(R.drawable.ic_default_user_head);
                photoRequest.placeholder(R.drawable.ic_default_user_head);
                // Loads asynchronously with no callback; the placeholder shows until the photo or
                // the error image arrives.
                photoRequest.into(userHeader, null);
            } else {
                loginLayout.setVisibility(View.VISIBLE);
                userName.setVisibility(View.GONE);
                userHeader.setImageResource(R.drawable.ic_default_user_head);
            }
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

}
