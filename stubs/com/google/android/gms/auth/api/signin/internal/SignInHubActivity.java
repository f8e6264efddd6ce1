// Stand-in for com.google.android.gms.auth.api.signin.internal.SignInHubActivity
// (play-services-auth), the screen where a user picks a Google account: here the user always
// accepts, and the activity at once returns RESULT_OK with the id token and e-mail of this
// installation's account.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

public class SignInHubActivity extends Activity {
    public static final String EXTRA_ID_TOKEN = "idToken";
    public static final String EXTRA_EMAIL = "email";
    private static final String PREFS = "com.google.android.gms.signin";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String user = prefs.getString("user", null);
        if (user == null) {
            user = UUID.randomUUID().toString();
            prefs.edit().putString("user", user).apply();
        }
        setResult(RESULT_OK, new Intent()
                .putExtra(EXTRA_ID_TOKEN, "google-" + user)
                .putExtra(EXTRA_EMAIL, "user-" + user.substring(0, 8) + "@example.com"));
        finish();
    }
}
