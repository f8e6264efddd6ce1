/*
 * Holds one ad zone read by Gson, plus a map of banners keyed by banner id that putBanner fills
 * and getBanner reads.
 */
package base.eng.vnexpress.eclick.dfp;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class DfpZone {
    @SerializedName("id")
    public int id;
    @SerializedName("txt")
    public String text;
    @SerializedName("active")
    public int active;
    @SerializedName("size")
    public int[][] sizes;

    private HashMap<String, DfpBanner> banners;

    public boolean isActive() {
        // Only the value 1 counts as active.
        return active == 1;
    }

    public void putBanner(DfpBanner banner) {
        if (banner == null) return;
        if (banners == null) {
            banners = new HashMap<>();
        }
        // A banner whose id is already present replaces the earlier one.
        banners.put(banner.id + "", banner);
    }

    public DfpBanner getBanner(int zoneId) {
        // An inactive zone returns null even when the requested banner is stored.
        if (!isActive()) return null;
        if (banners != null && banners.containsKey(zoneId + "")) {
            return banners.get(zoneId + "");
        }
        return null;
    }
}
