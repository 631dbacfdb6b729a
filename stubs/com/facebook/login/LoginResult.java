package com.facebook.login;

import com.facebook.AccessToken;

/** Stand-in for the Facebook SDK's LoginResult: the access token of a sign-in. */
public final class LoginResult {
    public final AccessToken a;

    public LoginResult(AccessToken accessToken) {
        this.a = accessToken;
    }
}
