/*
 * Builds the login request body for one of three sign-in kinds: email and password, a Facebook
 * token, or a Google token. Only the three factories can create instances, and each fills its own
 * fields and leaves the rest null.
 */
package base.eng.vnexpress.myvne.model;

import base.eng.vnexpress.myvne.MyVnExpress;

import com.google.gson.annotations.SerializedName;

public class LoginHolder {
    @SerializedName("username")
    public String username;
    @SerializedName("password")
    public String password;
    @SerializedName("facebookToken")
    public String facebookToken;
    @SerializedName("googleToken")
    public String googleToken;

    private LoginHolder(String username, String password, String facebookToken, String googleToken) {
        this.username = username;
        this.password = password;
        this.facebookToken = facebookToken;
        this.googleToken = googleToken;
    }

    public static LoginHolder email(String username, String password) {
        // The username is lowercased, so the typed case does not matter; a null username throws
        // NullPointerException.
        return new LoginHolder(username.toLowerCase(), password, null, null);
    }

    public static LoginHolder facebook(String facebookToken) {
        return new LoginHolder(null, null, facebookToken, null);
    }

    public static LoginHolder google(String googleToken) {
        return new LoginHolder(null, null, null, googleToken);
    }

    /**
     * For Facebook and Google holders both arguments are null.
     */
    public String getTokenKey() {
        return MyVnExpress.get(this.username, this.password);
    }
}
