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
                    callback.onError();
                } else {
                    callback.onCancel();
                }
                return true;
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        validateReadPermissions(permissions);
        startLogin(new StartActivityDelegate(activity), createLoginRequest(permissions));
    }

    /**
     * Accepts any permission list in this stub, unlike the Facebook SDK, which throws a
     * FacebookException when a publish permission is among them.
     */
    public static void validateReadPermissions(Collection<String> permissions) {
    }

    /**
     * The permissions are ignored here, unlike the SDK, whose request carries them along with the
     * login behavior and default audience.
     */
    public LoginClient.Request createLoginRequest(Collection<String> permissions) {
        return new LoginClient.Request();
    }

    /** Starts the sign-in screen for a result. */
    public void startLogin(StartActivityDelegate starter, LoginClient.Request request) {
        Intent intent = new Intent(starter.getActivity(), FacebookActivity.class);
        starter.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Clears only the access token in this stub; the SDK also clears the current Profile.
     */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    /** Starts the sign-in screen from an activity or from a fragment. */
    public static final class StartActivityDelegate {
        private final Activity activity;
        private final FragmentWrapper fragment;

        StartActivityDelegate(Activity activity) {
            this.activity = activity;
            this.fragment = null;
        }

        public StartActivityDelegate(FragmentWrapper fragment) {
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
