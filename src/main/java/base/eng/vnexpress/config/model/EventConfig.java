/*
 * Parses the event-banner JSON into banners keyed by id and, for each category, banner slots keyed
 * by list position. It then tells callers which slots apply to a given category. init builds the
 * banners first so that each slot can resolve its "bns" ids against them. getEvents maps a
 * category to its owning id before the lookup.
 */
package base.eng.vnexpress.config.model;

import android.content.Context;
import android.util.SparseArray;

import base.eng.vnexpress.model.Category;
import base.eng.vnexpress.util.AppUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventConfig {
    /**
     * Keys are banner ids converted to strings.
     */
    private HashMap<String, EventBanner> banners;//list banner
    /**
     * Keys are category ids as strings. Each SparseArray maps a list position to the slot placed
     * there.
     */
    private HashMap<String, SparseArray<EventHolder>> holders;//list vị trí banner theo từng category
    private EventSetting setting;//setting chung

    public EventSetting getSetting() {
        return setting;
    }

    public static EventConfig init(String json) {
        // Input under 10 characters after trimming, including "{}" and "[]", returns null. So does
        // any missing key or malformed value below, through the catch.
        if (json == null || json.trim().length() < 10) return null;
        try {
            EventConfig config = new EventConfig();
            JSONObject object = new JSONObject(json);
            config.setting = AppUtils.GSON.fromJson(object.getString("settings"), EventSetting.class);
            config.banners = new HashMap<>();
            config.holders = new HashMap<>();
            EventBanner[] array = AppUtils.GSON.fromJson(object.getString("banners"), EventBanner[].class);
            // When two banners share an id, the later one wins.
            for (EventBanner en : array) config.banners.put("" + en.id, en);
            //=========vị trí holder===edit int pos=====================
            JSONObject displays = object.getJSONObject("display");
            JSONArray categoryIds = displays.names();
            for (int i = 0; i < categoryIds.length(); ++i) {
                String categoryId = categoryIds.getString(i);
                JSONArray array_holder = displays.getJSONArray(categoryId);
                final SparseArray<EventHolder> banners = new SparseArray<>();
                for (int j = 0; j < array_holder.length(); ++j) {
                    EventHolder holder = new EventHolder();//tạo holder
                    JSONObject child = array_holder.getJSONObject(j);
                    //basic
                    int pos = child.getInt("pos");
                    int w = child.getInt("width");
                    int h = child.getInt("height");
                    int l = child.getInt("line");
                    // Ids in "bns" with no matching banner are skipped, so a slot can end up with
                    // no banners. Kept banners follow the "bns" order.
                    Integer latest_bids[] = AppUtils.GSON.fromJson(child.getString("bns"), Integer[].class);
                    //bind banner
                    holder.categoryId = Integer.parseInt(categoryId);
                    for (int bid : latest_bids) {
                        if (config.banners.containsKey("" + bid)) holder.banners.add(config.banners.get("" + bid));
                    }
                    holder.position = pos;
                    holder.width = w;
                    holder.height = h;
                    holder.line = l;
                    // Two slots with the same pos in one category: the later one replaces the
                    // earlier.
                    banners.put(pos, holder);
                }
                config.holders.put(categoryId, banners);
            }
            return config;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null for a null category or when its owning id has no slots.
     */
    public SparseArray<EventHolder> getEvents(Context context, Category category) {
        //category == null thì check ở hàm trong
        if (category != null) {
            int categoryOwner = category.categoryId;
            // Category 1003888 keeps its own id. Any other category is first resolved to its
            // top-level id.
            if (categoryOwner != 1003888) { // for event
                categoryOwner = Category.getTopLevelId(context, categoryOwner);
                // If the resolved id is not top level, the category's own parentId is used
                // instead.
                if (!Category.isTopLevel(categoryOwner))
                    //lưu ý khi đưa keyword vào event
                    categoryOwner = category.parentId;
            }
            if (holders.containsKey("" + categoryOwner))
                return holders.get("" + categoryOwner);
        }
        return null;
    }
}
