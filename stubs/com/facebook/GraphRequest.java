package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's GraphRequest: only the "me" request, answered from the account
 * FacebookSdk names (the fields the "fields" parameter asks for) instead of the network; with no
 * account set the request fails and its callback gets null.
 */
public final class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object);
    }

    private final GraphJSONObjectCallback callback;
    /** The request parameters. */
    private Bundle parameters = new Bundle();

    private GraphRequest(GraphJSONObjectCallback callback) {
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** Runs the request; the callback gets the answer on the main thread, as the SDK does. */
    public void executeAsync() {
        final JSONObject answer = me();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(answer);
            }
        });
    }

    private JSONObject me() {
        JSONObject account = FacebookSdk.getAccount();
        JSONObject answer = new JSONObject();
        try {
            if (account == null) {
                // the request fails: the callback gets no object
                return null;
            }
            String fields = parameters.getString("fields", "id,name");
            for (String field : fields.split(",")) {
                answer.putOpt(field.trim(), account.opt(field.trim()));
            }
        } catch (JSONException e) {
            // not reached: the keys are never null
        }
        return answer;
    }
}
