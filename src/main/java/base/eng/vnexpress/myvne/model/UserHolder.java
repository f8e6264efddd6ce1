/*
 * Wraps a login or profile reply: message, error code, user profile and JWT access and refresh
 * tokens. An error of 0 counts as success.
 */
package base.eng.vnexpress.myvne.model;

import com.google.gson.annotations.SerializedName;

public class UserHolder {
    @SerializedName("message")
    public String message;

    @SerializedName("error")
    public int error;

    @SerializedName("profile")
    public User user;

    @SerializedName("jwt_token")
    public String jwtToken;

    @SerializedName("jwt_refresh_token")
    public String jwtRefreshToken;

    public boolean isSuccessful() {
        return this.error == 0;
    }
}
