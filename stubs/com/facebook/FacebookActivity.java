// Stand-in for com.facebook.FacebookActivity (facebook-common), the screen where a user logs in
// with Facebook: here the user always accepts, and the activity at once returns RESULT_OK with
// the access token of this installation's user.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

public class FacebookActivity extends Activity {
    public static final String EXTRA_ACCESS_TOKEN = "com.facebook.AccessToken";
    private static final String PREFS = "com.facebook.login";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(EXTRA_ACCESS_TOKEN, null);
        if (token == null) {
            token = "fb-" + UUID.randomUUID();
            prefs.edit().putString(EXTRA_ACCESS_TOKEN, token).apply();
        }
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_ACCESS_TOKEN, token));
        finish();
    }
}
