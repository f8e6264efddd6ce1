/*
 * Gson-mapped DFP config entry: the category ids it serves and two banner sets, DO and VO, which
 * AdBox chooses between by the user's country.
 */
package base.eng.vnexpress.advertisement;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DfpCore {

    @SerializedName("category_id")
    public List<Integer> categoryIdsList;

    @SerializedName("DO")
    public Do _do;

    @SerializedName("VO")
    public Vo vo;

    public class Do {

        /**
         * Stays null when the JSON has no banners key.
         */
        @SerializedName("banners")
        public List<HomeBannerDfp> banners = null;

        public List<HomeBannerDfp> getBanners() {
            return banners;
        }
    }

    public class Vo {

        @SerializedName("banners")
        public List<HomeBannerDfp> banners = null;

        public List<HomeBannerDfp> getBanners() {
            return banners;
        }
    }
}
