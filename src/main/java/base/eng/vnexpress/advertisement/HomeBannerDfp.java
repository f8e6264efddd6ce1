package base.eng.vnexpress.advertisement;

import android.net.Uri;

import com.google.android.gms.ads.f_2;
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
     * Built from the first two entries of sizes. Null or empty sizes gives null, and a single
     * entry throws inside the try and also gives null.
     */
    public f_2 getRandomSize() {
        try {
            if (sizes != null && sizes.size() > 0)
                return new f_2(sizes.get(0), sizes.get(1));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getTag() {
        return base;
    }

    /**
     * Asset name is img_ad_<c>x<a>.png. A null size gives null through the catch.
     */
    public static Uri getAssetPlaceHolder(f_2 size) {
        try {
            return Uri.parse("file:///android_asset/ads/img_ad_" + size.c() + "x" + size.a() + ".png");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
