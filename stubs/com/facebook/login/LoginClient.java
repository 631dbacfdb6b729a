package com.facebook.login;

/** Stand-in for the Facebook SDK's LoginClient: only its Request, a sign-in request. */
public final class LoginClient {
    public static final class Request {
    }
}
