/*
 * Gson model for a category id with nested child ids, forming a tree.
 */
package base.eng.vnexpress.model;

import com.google.gson.annotations.SerializedName;

public class CategoryId {
    @SerializedName("category_id")
    public int id;
    @SerializedName("child")
    public CategoryId[] child;
}
