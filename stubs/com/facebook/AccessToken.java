package com.facebook;

/** Stand-in for the Facebook SDK's AccessToken: the token of a sign-in. */
public final class AccessToken {
    private static AccessToken current;

    /** The current token, null when signed out. */
    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }
}
