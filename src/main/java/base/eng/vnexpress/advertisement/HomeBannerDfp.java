/*
 * Gson-mapped banner definition with its size list, plus a helper that maps an ad size to a
 * bundled placeholder image path.
 */
package base.eng.vnexpress.advertisement;

import android.net.Uri;

import com.google.android.gms.ads.AdSize;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeBannerDfp {

    @SerializedName("id")
    public int id;

    @SerializedName("base")
    public String base;

    @SerializedName("txt")
    public String text;

    @SerializedName("spt")
    public int[] zoneIds;

    @SerializedName("size")
    private List<Integer> sizes;

    /**
     * Uses the first two entries as width and height, e.g. [300, 250] gives 300x250. A null or
     * empty list gives null, and a one-entry list throws inside the try and also gives null.
     */
    public AdSize getRandomSize() {
        try {
            if (sizes != null && sizes.size() > 0)
                return new AdSize(sizes.get(0), sizes.get(1));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getTag() {
        return base;
    }

    public static Uri getAssetPlaceHolder(AdSize size) {
        try {
            // A 300x250 size maps to img_ad_300x250.png in the assets ads folder; a null size
            // throws here and the method returns null.
            return Uri.parse("file:///android_asset/ads/img_ad_" + size.getWidth() + "x" + size.getHeight() + ".png");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
