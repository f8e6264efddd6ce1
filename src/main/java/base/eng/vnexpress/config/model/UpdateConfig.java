/*
 * Parses the update-prompt JSON: per-category slot positions, plus version, message, type, a
 * details flag and a status chosen for the installed app version. The constructor decides once
 * whether an update is due by comparing the installed version with the server's. hasUpdate and the
 * getters only read what it stored.
 */
package base.eng.vnexpress.config.model;

import android.content.Context;
import android.util.SparseArray;

import base.eng.vnexpress.model.Category;
import base.eng.vnexpress.util.AppUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateConfig {
    /**
     * Keys are category ids as strings. Stays null when the JSON is null or fails before this
     * point, which is why getUpdateVersion checks for null.
     */
    private HashMap<String, SparseArray<UpdateHolder>> holders;// list vị trí update theo từng category

    private String version; // mã phiên bản app
    private int type;

    public int getType() {
        return type;
    }

    private boolean update;
    private int status;
    private String message;
    private boolean isDetails;

    public boolean getIsDetails() {
        return isDetails;
    }

    public int getStatus() {
        return status;
    }

    public String getVersion() {
        return version;
    }

    public String getMessage() {
        return message;
    }


    private int pos;
    private int categoryId;

    /**
     * Defaults are set before parsing, so a failed parse still leaves version and message empty,
     * status 0 and update false.
     */
    public UpdateConfig(Context context, String json) {
        version = "";
        message = "";
        update = false;
        status = 0;
        if (json == null) return;
        try {
            JSONObject object = new JSONObject(json);
            this.holders = new HashMap<>();
            //=========vị trí holder===edit int pos=====================
            JSONObject displays = object.getJSONObject("display");
            JSONArray categoryIds = displays.names();
            for (int i = 0; i < categoryIds.length(); ++i) {
                String categoryId = categoryIds.getString(i);
                JSONArray array_holder = displays.getJSONArray(categoryId);
                final SparseArray<UpdateHolder> versions = new SparseArray<>();
                for (int j = 0; j < array_holder.length(); ++j) {
                    UpdateHolder holder = new UpdateHolder();//tạo holder
                    JSONObject child = array_holder.getJSONObject(j);
                    //basic
                    int pos = child.getInt("pos");
                    holder.categoryId = Integer.parseInt(categoryId);
                    holder.position = pos;
                    // Two slots with the same pos in one category: the later one replaces the
                    // earlier.
                    versions.put(pos, holder);
                }
                this.holders.put(categoryId, versions);
            }

            // Each optional field keeps its default when its key is absent.
            if (object.has("type")) this.type = object.getInt("type");
            if (object.has("version")) this.version = object.getString("version");
            if (object.has("message")) this.message = object.getString("message");
            if (object.has("is_details"))
                this.isDetails = object.getBoolean("is_details");
            if (object.has("status")) {
                JSONObject status = object.getJSONObject("status");
                if (status == null) return;
                // This local version is the installed one; this.version holds the server's value
                // read above.
                String version = AppUtils.getAppVersion(context).trim();
                boolean has = false;
                if (status.has("all")) {
                    has = true;
                    this.status = status.getInt("all");
                }
                // A key for the exact installed version overrides "all". For example,
                // {"all":1,"2.0.1":0} on 2.0.1 gives status 0, so no comparison runs.
                if (status.has(version)) {
                    has = true;
                    this.status = status.getInt(version);
                }
                // Only a positive status turns the check on. The dot-separated parts are compared
                // as numbers in order, e.g. installed 2.1.0 against server 2.2.0 makes update
                // true. A non-numeric or empty version throws and leaves update false.
                if (has && this.status > 0) {
                    this.update = isOlder(version, this.version);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean hasUpdate() {
        return update;
    }

    /**
     * Compares dot-separated parts as numbers and treats a missing part as 0. "2.1" is older than
     * "2.1.1"; "10.0" is not older than "9.9"; equal versions are not older. A non-numeric part
     * throws NumberFormatException.
     */
    private static boolean isOlder(String onDevice, String onServer) {
        String[] a = onDevice.split("\\.");
        String[] b = onServer.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); ++i) {
            int x = i < a.length ? Integer.parseInt(a[i]) : 0;
            int y = i < b.length ? Integer.parseInt(b[i]) : 0;
            if (x != y) return x < y;
        }
        return false;
    }

    /**
     * Resolves the owning category exactly like EventConfig.getEvents. Returns null when category
     * is null, holders was never built, or the owner has no slots.
     */
    public SparseArray<UpdateHolder> getUpdateVersion(Context context, Category category) {
        //category == null thì check ở hàm trong
        if (category != null) {
            int categoryOwner = category.categoryId;
            if (categoryOwner != 1003888) { // for event
                categoryOwner = Category.getTopLevelId(context, categoryOwner);
                if (!Category.isTopLevel(categoryOwner))
                    //lưu ý khi đưa keyword vào event
                    categoryOwner = category.parentId;
            }
            if (holders != null && holders.containsKey("" + categoryOwner))
                return holders.get("" + categoryOwner);
        }
        return null;
    }
}
