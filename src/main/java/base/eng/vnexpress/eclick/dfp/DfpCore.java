/*
 * Holds the ad configuration parsed by Gson and, once validate has run, serves banners for the
 * in-read and next-page zones. validate picks those two zones by id, then copies each banner into
 * every zone its zoneIds name. Each copy's tag is built from base, or from baseOv for next-page
 * banners when a stored IP entry has a country id other than 1. Until validate is called, both
 * getters return null.
 */
package base.eng.vnexpress.eclick.dfp;

import android.content.Context;

import base.eng.vnexpress.config.DynamicConfig;
import base.eng.vnexpress.model.YourIPAddressEntity;
import base.eng.vnexpress.myvne.MyVnExpress;

import com.google.gson.annotations.SerializedName;

public class DfpCore {
    private final static int ID_NEXT_PAGE = 0;
    private final static int ID_IN_READ = 1;

    @SerializedName("base")
    public String base;
    @SerializedName("base_ov")
    public String baseOv;
    @SerializedName("zones")
    public DfpZone[] zones;
    @SerializedName("banners")
    public DfpBanner[] banners;

    private DfpZone inReadZone;
    private DfpZone nextPageZone;

    /**
     * The instance comes from DynamicConfig; the zone getters stay null until validate is called
     * on it.
     */
    public static DfpCore getInstance(Context appContext) {
        return DynamicConfig.getDfpConfig(appContext);
    }

    public DfpBanner getInReadAd(int adOrdinal) {
        if (inReadZone != null) {
            // adOrdinal is looked up as a banner id key inside the zone.
            return inReadZone.getBanner(adOrdinal);
        }
        return null;
    }

    public DfpBanner getNextPageAd(int adOrdinal) {
        if (nextPageZone != null) {
            return nextPageZone.getBanner(adOrdinal);
        }
        return null;
    }

    public void validate(Context appContext) {
        if (zones != null) {
            for (DfpZone zone : zones) {
                // If several zones share an id, the last one in the array is kept.
                if (zone.id == ID_NEXT_PAGE) {
                    nextPageZone = zone;
                } else if (zone.id == ID_IN_READ) {
                    inReadZone = zone;
                }
            }
        }
        if (banners != null) {
            for (DfpBanner banner : banners) {
                if (banner.zoneIds != null) {
                    for (int zoneId : banner.zoneIds) {
                        // Zone ids other than 0 and 1 fall through the switch and are ignored.
                        switch (zoneId) {
                            case ID_IN_READ:
                                inReadZone.putBanner(banner.getBanner(base, inReadZone));
                                break;
                            case ID_NEXT_PAGE:
                                DfpZone zone = nextPageZone;
                                String httpBase = base;
                                YourIPAddressEntity ip = MyVnExpress.getYourIpAdress(appContext);
                                if (ip != null && ip.countryId.intValue() != 1) {
                                    httpBase = baseOv;
                                    zone = nextPageZone;
                                }
                                zone.putBanner(banner.getBanner(httpBase, zone));
                                break;
                        }
                    }
                }
            }
        }
    }
}
