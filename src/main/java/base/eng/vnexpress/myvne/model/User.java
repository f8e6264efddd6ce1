/*
 * Holds a signed-in user's profile as read from a server JSON reply, either through Gson field
 * names or by hand in getFromJson. getSettings turns the raw setting string into Category objects
 * keyed by category id.
 */
package base.eng.vnexpress.myvne.model;

import base.eng.vnexpress.model.Category;
import base.eng.vnexpress.util.AppUtils;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class User {
    @SerializedName("user_profile_status")
    public int status;

    @SerializedName("user_id")
    public String id;

    @SerializedName("user_fullname")
    public String name;

    @SerializedName("user_fullname_original")
    public String nameOriginal;

    @SerializedName("user_avatar_original")
    public String avatarOriginal;

    @SerializedName("user_avatar")
    public String avatar;

    @SerializedName("user_email")
    public String email;

    @SerializedName("user_login_type")
    public int type;

    @SerializedName("setting")
    public String setting;

    @SerializedName("token")
    public String token;

    @SerializedName("user_session")
    public String session;

    /**
     * Status, name, original name and login type are optional and keep their defaults (0 or null)
     * when absent. Id, both avatars, email, session and token are required, and a missing one
     * makes the whole method return null.
     */
    public static User getFromJson(JSONObject json) {
        try {
            User data = new User();
            if (json.has("user_profile_status")) {
                data.status = json.getInt("user_profile_status");
            }
            data.id = json.getString("user_id");
            if (json.has("user_fullname")) {
                data.name = json.getString("user_fullname");
            }
            if (json.has("user_fullname_original")) {
                data.nameOriginal = json.getString("user_fullname_original");
            }
            data.avatarOriginal = json.getString("user_avatar_original");
            data.avatar = json.getString("user_avatar");
            if (json.has("user_login_type")) {
                data.type = json.getInt("user_login_type");
            }
            data.email = json.getString("user_email");
            data.session = json.getString("user_session");
            data.token = json.getString("token");
            // A missing setting only leaves the field null rather than failing the parse.
            try {
                data.setting = json.getString("setting");
            } catch (Exception e) {
                data.setting = null;
            }
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Expects setting to be a JSON object whose "category" array holds category entries, each
     * mapped through Gson. Entries are stored under categoryId as a string, so a duplicate id
     * keeps the last entry. A null setting, a missing array or any parse error returns what was
     * built so far, possibly an empty map.
     */
    public HashMap<String, Category> getSettings() {
        HashMap<String, Category> hash = new HashMap<>();
        try {
            if (setting != null) {
                final JSONObject json = new JSONObject(setting);
                if (json.has("category")) {
                    final JSONArray arr = json.getJSONArray("category");
                    for (int i = 0; i < arr.length(); i++) {
                        final JSONObject object = arr.getJSONObject(i);
                        final Category category = AppUtils.GSON.fromJson(object.toString(), Category.class);
                        // show_hide is read as text and parsed as an int, and showFolder defaults
                        // to 1 when it is absent. A non-numeric value throws, which ends the loop
                        // and keeps only the earlier entries.
                        if (object.has("show_hide")) {
                            category.showFolder = Integer.parseInt(object.getString("show_hide"));
                        } else {
                            category.showFolder = 1;
                        }
                        hash.put("" + category.categoryId, category);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hash;
    }
}
