package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.FragmentWrapper;

import java.util.Collection;

/**
 * Stand-in for the Facebook SDK's LoginManager: starts the stand-in sign-in screen
 * (FacebookActivity) for a result and turns that result, handed on through the caller's
 * CallbackManager, into the registered callback's success, cancel or error.
 */
public final class LoginManager {
    static final int REQUEST_CODE = 0xface;
    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(REQUEST_CODE, new CallbackManagerImpl.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                if (data != null && data.hasExtra("access_token")) {
                    AccessToken token = new AccessToken();
                    AccessToken.setCurrentAccessToken(token);
                    callback.onSuccess(new LoginResult(token));
                } else if (data != null && data.hasExtra("error")) {
                    callback.b();
                } else {
                    callback.onCancel();
                }
                return true;
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        a(permissions);
        a(new b_2(activity), b(permissions));
    }

    public static void a(Collection<String> permissions) {
    }

    public LoginClient.Request b(Collection<String> permissions) {
        return new LoginClient.Request();
    }

    /** Starts the sign-in screen for a result. */
    public void a(b_2 starter, LoginClient.Request request) {
        Intent intent = new Intent(starter.getActivity(), FacebookActivity.class);
        starter.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    /** Starts the sign-in screen from an activity or from a fragment. */
    public static final class b_2 {
        private final Activity activity;
        private final FragmentWrapper fragment;

        b_2(Activity activity) {
            this.activity = activity;
            this.fragment = null;
        }

        public b_2(FragmentWrapper fragment) {
            this.activity = null;
            this.fragment = fragment;
        }

        Activity getActivity() {
            return fragment != null ? fragment.getActivity() : activity;
        }

        void startActivityForResult(Intent intent, int requestCode) {
            if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivityForResult(intent, requestCode);
            }
        }
    }
}
