/*
 * Category tree model with static lookups that turn any category id into its top-level id or
 * Category. The parent/child id map comes from the raw resource data_category_ids, a JSON object
 * whose keys are top-level ids and whose values are arrays of descendant ids. The Category objects
 * themselves come from DynamicConfig. Built maps are kept in International storage or in a static
 * field so that later calls skip parsing. Categories are also Parcelable, written as a fixed
 * seven-string array with the children encoded as JSON.
 */
package base.eng.vnexpress.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import base.eng.vnexpress.International;
import base.eng.vnexpress.R;
import base.eng.vnexpress.config.DynamicConfig;
import base.eng.vnexpress.util.AppUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class Category implements Parcelable {
    /**
     * Id given to categories built by newCate when no real id is supplied.
     */
    public static final int C_DEFAULT_ID = 1003888;
    public static final int C_BUSINESS_ID = 1003895;
    public static final int C_LIFE_ID = 1004329;
    public static final int C_NEWS_ID = 1003894;
    public static final int C_PERSPECTIVE_ID = 1004040;
    public static final int C_SPORT_ID = 1004314;
    public static final int C_TRAVEL_ID = 1004323;
    public static final int C_VIDEO_ID = 1003898;
    private static final String KEY_CATEGORIES = "categories";
    private static final String KEY_CATEGORY_IDS = "category_ids";
    private static final String KEY_CATEGORY_IDS_LEVEL2 = "category_ids_level2";
    private static final String KEY_CATEGORY_MAP = "category_map";
    /**
     * Built once per process by getTopCategory; it maps each listed id, and each top-level key
     * itself, to its top-level id.
     */
    private static HashMap<String, Integer> idMaps;

    @SerializedName("category_id")
    public int categoryId;
    @SerializedName("display_order")
    public int displayOrder;
    @SerializedName("parent_id")
    public int parentId;
    @SerializedName("catename")
    public String cateName;
    @SerializedName("catecode")
    public String cateCode;
    @SerializedName("full_parent")
    public String fullParent;
    @SerializedName("show_folder")
    public int showFolder;
    @SerializedName("child")
    public Category[] children;

    public Category() {
    }

    public Category(int cateId) {
        this.categoryId = cateId;
    }

    /**
     * Reads the seven strings in the same order writeToParcel writes them. parentId is not part of
     * the parcel, so it comes back as 0.
     */
    public Category(Parcel in) {
        String[] strings = new String[7];
        in.readStringArray(strings);
        this.cateName = strings[0];
        this.cateCode = strings[1];
        this.fullParent = strings[2];
        this.showFolder = Integer.parseInt(strings[3]);
        this.categoryId = Integer.parseInt(strings[4]);
        this.displayOrder = Integer.parseInt(strings[5]);
        try {
            // Children are decoded from the JSON in slot 6. If that fails, children stays null and
            // the rest of the category is kept.
            this.children = AppUtils.GSON.fromJson(strings[6], Category[].class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the top-level Category for cateId, or null when the id is unknown or an error
     * occurs.
     */
    public static Category getCategory(Context context, int cateId) {
        try {
            @SuppressWarnings("unchecked")
            HashMap<String, Category> list = (HashMap<String, Category>) International.getStorageData(KEY_CATEGORY_MAP);

            if (list == null) {
                list = new HashMap<>();
                ArrayList<Category> categories = DynamicConfig.getCategoriesConfig(context);
                if (categories != null) {
                    for (Category item : categories) {
                        list.put(item.categoryId + "", item);
                        if (item.children != null) {
                            for (Category child : item.children) {
                                // A child id maps to its parent item, not to the child. So
                                // getCategory(childId) returns the top-level category, which then
                                // answers isParentOf(childId) with true.
                                list.put(child.categoryId + "", item);
                            }
                        }
                    }
                    // The map is saved only when the config returned categories. Otherwise this
                    // call uses an empty map and the next call tries to build it again.
                    International.saveDataStorage(KEY_CATEGORY_MAP, list);
                }
            }

            if (list.containsKey(cateId + "")) {
                return list.get(cateId + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static ArrayList<Category> getDefaults(Context context) {
        return DynamicConfig.getCategoriesConfig(context);
    }

    /**
     * Example: if the resource held {"10":[11,12]}, then 10, 11 and 12 all map to 10, and
     * getCategory(context, 10) is returned. Unknown ids give null.
     */
    public static Category getTopCategory(Context context, int catId) {
        try {
            if (idMaps == null) {
                String jsonData = AppUtils.getRawData(context, R.raw.data_category_ids);
                if (jsonData != null) {
                    JSONObject json = new JSONObject(jsonData);
                    JSONArray names = json.names();
                    // idMaps is assigned before the loop. If parsing fails partway, the entries
                    // added so far are kept, and the map is not rebuilt on later calls.
                    idMaps = new HashMap<>();
                    for (int i = 0; i < names.length(); ++i) {
                        String cat = names.getString(i);
                        // json.getString returns the array as text, which Gson then parses into
                        // ids.
                        Integer[] ids = AppUtils.GSON.fromJson(json.getString(cat), Integer[].class);
                        int cId = Integer.parseInt(cat);
                        idMaps.put(cat, cId);
                        for (int id : ids) {
                            idMaps.put(id + "", cId);
                        }
                    }
                }
            }

            if (idMaps != null && idMaps.containsKey(catId + ""))
                return getCategory(context, idMaps.get(catId + ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same mapping as getTopCategory, but it returns the id itself and is cached in International
     * storage. A null context, an unknown id or a parse failure returns cateId unchanged.
     */
    public static int getTopLevelId(Context context, int cateId) {
        if (context == null)
            return cateId;
        try {
            @SuppressWarnings("unchecked")
            HashMap<String, Integer> mapCates = (HashMap<String, Integer>) International.getStorageData(KEY_CATEGORY_IDS);
            if (mapCates == null) {
                mapCates = new HashMap<>();
                String json = AppUtils.getRawData(context, R.raw.data_category_ids);
                if (json != null) {
                    JSONObject mapNcat = new JSONObject(json);
                    Iterator<String> keys = mapNcat.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        JSONArray ids = mapNcat.getJSONArray(key);
                        int main = Integer.parseInt(key);
                        mapCates.put(key, main);
                        if (ids != null) {
                            for (int i = 0; i < ids.length(); ++i) {
                                mapCates.put("" + ids.getInt(i), main);
                            }
                        }
                    }
                }
            }
            // Runs on every call, including when the map came from storage.
            International.saveDataStorage(KEY_CATEGORY_IDS, mapCates);

            if (mapCates.containsKey(cateId + ""))
                return mapCates.get(cateId + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cateId;
    }

    /**
     * True only for the seven section constants; C_DEFAULT_ID is not top-level.
     */
    public static boolean isTopLevel(int categoryId) {
        return categoryId == C_NEWS_ID || categoryId == C_BUSINESS_ID || categoryId == C_TRAVEL_ID || categoryId == C_LIFE_ID || categoryId == C_SPORT_ID || categoryId == C_VIDEO_ID || categoryId == C_PERSPECTIVE_ID;
    }

    /**
     * A child of the video section also counts, because the id is first resolved to its top-level
     * id.
     */
    public static boolean isVideo(Context context, int categoryId) {
        return getTopLevelId(context, categoryId) == Category.C_VIDEO_ID;
    }

    public static Category newCate(int catId, String catName) {
        // The C_DEFAULT_ID passed to the constructor is overwritten by catId on the next line.
        Category category = new Category(C_DEFAULT_ID);
        category.categoryId = catId;
        category.cateName = catName;
        return category;
    }

    /**
     * Keeps C_DEFAULT_ID as the id and sets only the name.
     */
    public static Category newCate(String catName) {
        Category category = new Category(C_DEFAULT_ID);
        category.cateName = catName;
        return category;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Copies only id, code and name into the lighter SimpleCategory.
     */
    public SimpleCategory getSimpleCategory() {
        SimpleCategory category = new SimpleCategory();
        category.categoryId = this.categoryId;
        category.cateCode = this.cateCode;
        category.cateName = this.cateName;
        return category;
    }

    /**
     * Check whether this category is the parent of the given category
     *
     * @param id : candidate category ID
     * @return true if id is a direct child of this category
     */
    public boolean isParentOf(int id) {
        // Checks direct children only; a grandchild id returns false.
        if (this.children != null) {
            for (Category item : children) {
                if (id == item.categoryId) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return cateName;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Builds a JSON array by hand. Two children give "[{...},{...}]" and none gives "[]".
        String jsonChildren = "[";
        if (this.children != null) {
            for (int i = 0; i < children.length; ++i) {
                Category item = children[i];
                jsonChildren += AppUtils.GSON.toJson(item);
                if (i < children.length - 1)
                    jsonChildren += ",";
            }
        }
        jsonChildren += "]";
        // The order here must match the Parcel constructor's reads, slot for slot, and the
        // reader's array size must equal these seven entries.
        String[] data = {this.cateName, this.cateCode, this.fullParent, this.showFolder + "", this.categoryId + "", this.displayOrder + "", jsonChildren.length() <= 1 ? "[]" : jsonChildren};
        out.writeStringArray(data);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
