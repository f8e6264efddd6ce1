/*
 * Gson model holding just a category's name, code and id, as produced by
 * Category.getSimpleCategory.
 */
package base.eng.vnexpress.model;

import com.google.gson.annotations.SerializedName;

public class SimpleCategory {
    @SerializedName("catename")
    public String cateName;
    @SerializedName("catecode")
    public String cateCode;
    @SerializedName("category_id")
    public int categoryId;
}
