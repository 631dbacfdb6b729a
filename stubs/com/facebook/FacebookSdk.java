package com.facebook;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's entry point (com.facebook.FacebookSdk). Sign-in is not rebuilt:
 * the one account this stand-in knows is named by the system properties facebook.user.id,
 * facebook.user.name and facebook.user.email; with no id set there is no account and sign-in
 * reports an error. Nothing goes to the network.
 */
public final class FacebookSdk {
    /** Nothing to set up: the stand-in reads its account when it is asked. */
    public static void sdkInitialize(Context context) {
    }

    /** The signed-in account as the "me" graph object (id, name, email), or null when none is set. */
    public static JSONObject getAccount() {
        String id = System.getProperty("facebook.user.id");
        if (id == null || id.isEmpty()) {
            return null;
        }
        JSONObject account = new JSONObject();
        try {
            account.put("id", id);
            account.putOpt("name", System.getProperty("facebook.user.name"));
            account.putOpt("email", System.getProperty("facebook.user.email"));
        } catch (JSONException e) {
            return null;
        }
        return account;
    }
}
