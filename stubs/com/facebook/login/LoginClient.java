package com.facebook.login;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Stand-in for the Facebook SDK's LoginClient: only its Request, the permissions asked for. */
public final class LoginClient {
    public static final class Request {
        final List<String> permissions;

        Request(Collection<String> permissions) {
            this.permissions = new ArrayList<>(permissions);
        }
    }
}
