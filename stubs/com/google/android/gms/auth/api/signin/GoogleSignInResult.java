// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInResult (play-services-auth): how
// a sign-in ended.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInResult {
    private final GoogleSignInAccount account;

    public GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public boolean isSuccess() {
        return account != null;
    }

    /**
     * The signed-in account, or null when the sign-in did not succeed.
     */
    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
