/*
 * Gson model for a tag, with its id and display name.
 */
package base.eng.vnexpress.model;

import com.google.gson.annotations.SerializedName;

public class Tag {
    @SerializedName("tag_id")
    public int id;

    @SerializedName("tag_name")
    public String name;
}
