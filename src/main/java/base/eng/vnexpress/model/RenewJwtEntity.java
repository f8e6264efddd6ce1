/*
 * Gson model for the response that carries a renewed JWT token and a status string.
 */
package base.eng.vnexpress.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RenewJwtEntity {
    @Expose
    @SerializedName("status")
    public String status;

    @Expose
    @SerializedName("jwt_token")
    public String jwtToken;
}
