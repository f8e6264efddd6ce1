/*
 * Holds one ad banner definition parsed by Gson and turns it into the per-zone copies and list
 * items that zones hand out. getBanner builds a zone-specific copy whose tag is a format string
 * filled with zone and banner text. getRandomSize picks one of the copy's sizes, and
 * getAssetPlaceHolder maps a size to a bundled image. getArticle wraps the banner in an Article so
 * it can sit among article cells.
 */
package base.eng.vnexpress.eclick.dfp;

import android.net.Uri;

import base.eng.vnexpress.model.Article;
import base.eng.vnexpress.model.ui.CellTag;
import base.eng.vnexpress.util.AppUtils;

import com.google.android.gms.ads.AdSize;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DfpBanner {

    @SerializedName("id")
    public int id;
    @SerializedName("spt")
    public int[] zoneIds;
    @SerializedName("txt")
    public String text;
    @SerializedName("size")
    public int[][] sizes;
    @SerializedName("DO")
    public Do _do;
    @SerializedName("VO")
    public Vo vo;

    public Article getArticle(int ordinal) {
        Article article = new Article();
        CellTag<DfpBanner> ct = new CellTag<DfpBanner>(id);
        ct.data = this;
        article.cellTag = ct;
        // The ordinal is stored in articleId, while the banner itself rides in a CellTag keyed by
        // its id.
        article.articleId = ordinal;
        return article;
    }

    @SuppressWarnings("unused")
    public class Do {

        @SerializedName("dfp_tag")
        public List<DfpTag> dfpTag = null;

        public List<DfpTag> getDfpTag() {
            return dfpTag;
        }

    }

    @SuppressWarnings("unused")
    public class Vo {

        @SerializedName("dfp_tag")
        public List<DfpTag> dfpTag = null;

        public List<DfpTag> getDfpTag() {
            return dfpTag;
        }

    }

    public String getTag() {
        return text;
    }

    public AdSize getRandomSize() {
        try {
            if (sizes != null && sizes.length > 0) {
                // Each row is read as width then height; a row shorter than two entries throws and
                // is caught, giving null.
                int[] size = sizes[AppUtils.RANDOM.nextInt(sizes.length)];
                return new AdSize(size[0], size[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Uri getAssetPlaceHolder(AdSize size) {
        try {
            // Joins size.getWidth() and size.getHeight() with an "x", so 300 and 250 give img_ad_300x250.png. A
            // null size throws, which is caught and gives null.
            return Uri.parse("file:///android_asset/ads/img_ad_"
                    + size.getWidth() + "x" + size.getHeight() + ".png");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public DfpBanner getBanner(String httpBase, DfpZone zone) {
        DfpBanner banner = new DfpBanner();
        banner.id = id;
        // httpBase is a format string: zone text fills the first %s and banner text the second, so
        // "%s/%s" with "z" and "t" gives "z/t". Sizes come from the zone, not from this banner.
        banner.text = String.format(httpBase, zone.text, text);
        banner.sizes = zone.sizes;
        banner._do = _do;
        banner.vo = vo;
        return banner;
    }
}
