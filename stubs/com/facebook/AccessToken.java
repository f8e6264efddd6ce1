// Stand-in for com.facebook.AccessToken (facebook-core): the token a login grants.
package com.facebook;

public final class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
