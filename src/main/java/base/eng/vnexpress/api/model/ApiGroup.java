/*
 * Gson-mapped named group of endpoint descriptions, with a group-level base URL.
 */
package base.eng.vnexpress.api.model;

import com.google.gson.annotations.SerializedName;

public class ApiGroup {

    @SerializedName("name")
    public String name;

    @SerializedName("base_url")
    public String baseUrl;

    @SerializedName("api")
    public ApiHolder[] holders;

}
