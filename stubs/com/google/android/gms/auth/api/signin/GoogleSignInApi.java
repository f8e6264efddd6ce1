// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInApi (play-services-auth): the
// intent of the sign-in screen, and the result read back from what that screen returns.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleSignInApi {

    /**
     * Start it for a result; hand the returned data to getSignInResultFromIntent.
     */
    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(client.getContext(), SignInHubActivity.class);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String idToken = data != null ? data.getStringExtra(SignInHubActivity.EXTRA_ID_TOKEN) : null;
        return new GoogleSignInResult(idToken == null ? null
                : new GoogleSignInAccount(idToken, data.getStringExtra(SignInHubActivity.EXTRA_EMAIL)));
    }
}
