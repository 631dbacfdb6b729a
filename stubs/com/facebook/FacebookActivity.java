package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's sign-in screen: signs in the account FacebookSdk names at once
 * and returns the token to the caller's onActivityResult; with no account set it returns an error.
 */
public class FacebookActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JSONObject account = FacebookSdk.getAccount();
        Intent data = new Intent();
        if (account == null) {
            data.putExtra("error", "no Facebook account is set");
            setResult(RESULT_CANCELED, data);
        } else {
            data.putExtra("access_token", UUID.randomUUID().toString());
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
