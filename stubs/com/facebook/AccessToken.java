package com.facebook;

/** Stand-in for the Facebook SDK's AccessToken: the token of a sign-in and its user id. */
public final class AccessToken {
    private static AccessToken current;
    public final String token;
    public final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    /** The current token, null when signed out. */
    public static AccessToken a() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }
}
