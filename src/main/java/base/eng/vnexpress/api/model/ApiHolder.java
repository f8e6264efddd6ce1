/*
 * Gson-mapped description of one API endpoint: its id, name, HTTP method, URL parts, type, and
 * lists of query, field and header names.
 */
package base.eng.vnexpress.api.model;

import com.google.gson.annotations.SerializedName;

public class ApiHolder {

    @SerializedName("id")
    public int id;

    @SerializedName("name")
    public String name;

    @SerializedName("method")
    public String method;

    @SerializedName("base_url")
    public String baseUrl;

    @SerializedName("route")
    public String route;

    @SerializedName("path")
    public String path;

    @SerializedName("type")
    public String type;

    @SerializedName("queries")
    public String[] queries;

    @SerializedName("fields")
    public String[] fields;

    @SerializedName("headers")
    public String[] headers;

    /**
     * The match is case-sensitive, so only lowercase "post" counts, and a null method gives false.
     */
    public boolean isPost() {
        return method != null && method.equals("post");
    }

    public boolean isPut() {
        return method != null && method.equals("put");
    }

}
