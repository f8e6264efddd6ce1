package base.eng.vnexpress.myvne.model;

import com.google.gson.annotations.SerializedName;

/**
 * Request body for registration; the email is lower-cased by the caller.
 */
public class RegisterHolder {
    @SerializedName("email")
    public String email;
    @SerializedName("fullname")
    public String fullName;
    @SerializedName("password")
    public String password;
}
