/*
 * Builds tracking request URLs. Each constant pairs a type id with a string resource holding the
 * base address. getRequestUrl resolves that address, gathers app, device, network and user values
 * from helper classes, and appends them with the page values as query parameters. The type id
 * picks between two parameter layouts that carry much the same data under different keys. Ids
 * equal to -1, null index strings and null or empty referrers are left out.
 */
package base.eng.vnexpress.eclick.type;

import android.content.Context;
import android.net.Uri;

import base.eng.vnexpress.R;
import base.eng.vnexpress.eclick.DataManager;
import base.eng.vnexpress.myvne.MyVnExpress;
import base.eng.vnexpress.util.AppUtils;
import base.eng.vnexpress.util.DeviceUtils;

public enum TrackingType {
    LA2(2, R.string.eclick_traking_la2);

    private final int typeId;
    /**
     * String resource id, not text; getRequestUrl resolves it through the context on each call.
     */
    private final int baseUrl;

    private TrackingType(int typeId, int baseUri) {
        this.typeId = typeId;
        this.baseUrl = baseUri;
    }

    public String getRequestUrl(
        Context context,
        PageType pageType,
        int siteId,
        int categoryId,
        int articleId,
        String pageUrl,
        String pageRef,
        String indexFormat,
        String indexTopic
    ) {
        // The base already carries os=android as its first query parameter, which is why every
        // later parameter starts with an ampersand.
        String trackingUrl = context.getString(baseUrl) + "/app?os=android";
        String appVersion = AppUtils.getAppVersion(context);
        String androidVersion = DeviceUtils.getAndroidVersion();
        String networkType = AppUtils.getNetworkType(context);
        String serviceProvider = AppUtils.getServiceProvider(context);
        String appId = DataManager.getAppId(context);
        String deviceId = DataManager.getDeviceId(context);
        String screenResolution = DataManager.getScreenResolution(context);
        String myVneId = MyVnExpress.getUserId(context);
        String requestUrl;

        // Type id 1 uses the short keys below; any other id, such as LA2's 2, takes the else
        // branch.
        if (typeId == 1) {
            String deviceModel = DeviceUtils.getDeviceBrand() + ' ' + DeviceUtils.getDeviceModel();

            // With a signed-in user the user id also fills dv and fospid; otherwise myid is sent
            // empty and both take the device id.
            if (myVneId != null) {
                trackingUrl += "&myid=" + myVneId;
                trackingUrl += "&dv=" + myVneId;
                trackingUrl += "&fospid=" + myVneId;
            }
            else {
                trackingUrl += "&myid=";
                trackingUrl += "&dv=" + deviceId;
                trackingUrl += "&fospid=" + deviceId;
            }

            trackingUrl += "&aid=" + appId;
            trackingUrl += "&av=" + appVersion;
            trackingUrl += "&dn=" + Uri.encode(deviceModel);
            trackingUrl += "&osv=" + androidVersion;
            trackingUrl += "&net=" + networkType;
            trackingUrl += "&sp=" + Uri.encode(serviceProvider);
            trackingUrl += "&sr=" + screenResolution;
            trackingUrl += "&url=" + Uri.encode(pageUrl);

            if (pageRef != null && pageRef.length() > 0) {
                trackingUrl += "&ref=" + Uri.encode(pageRef);
            }

            if (articleId != -1) {
                trackingUrl += "&article_id=" + articleId;
            }

            if (categoryId != -1) {
                trackingUrl += "&category_id=" + categoryId;
            }

            // Null leaves the key out, but an empty string still adds it with no value; the index
            // strings are appended without Uri.encode.
            if (indexFormat != null) {
                trackingUrl += "&index_format=" + indexFormat;
            }

            if (indexTopic != null) {
                trackingUrl += "&index_topic=" + indexTopic;
            }

            requestUrl = trackingUrl;
        } else {
            String deviceModel = DeviceUtils.getDeviceModel();
            String deviceBrand = DeviceUtils.getDeviceBrand();

            // Switching on a null pageType throws NullPointerException. HOME copies categoryId
            // into both siteId and articleId, so categoryId 5 yields idsite=5 and aid=5 whatever
            // was passed. FOLDER copies it only into articleId, and other types keep the values
            // given.
            switch (pageType) {
                case HOME:
                    siteId = categoryId;
                    articleId = siteId;
                    break;
                case FOLDER:
                    articleId = categoryId;
                    break;
            }

            trackingUrl += "&cid=1";
            trackingUrl += "&myvne_id=" + (myVneId == null ? "" : myVneId);
            trackingUrl += "&app_id=" + appId;
            trackingUrl += "&av=" + appVersion;
            trackingUrl += "&dv=" + deviceId;
            trackingUrl += "&dm=" + Uri.encode(deviceModel);
            trackingUrl += "&db=" + Uri.encode(deviceBrand);
            // The OS version gets an already escaped space in front, giving osv=android%2010 for
            // version string 10.
            trackingUrl += "&osv=android%20" + androidVersion;
            trackingUrl += "&nw=" + networkType;
            trackingUrl += "&type=" + pageType.getValue();
            trackingUrl += "&cn=" + Uri.encode(serviceProvider);
            trackingUrl += "&sr=" + screenResolution;
            trackingUrl += "&url=" + Uri.encode(pageUrl);

            if (pageRef != null && pageRef.length() > 0) {
                trackingUrl += "&snr=" + Uri.encode(pageRef);
            }

            // After the switch, a HOME page reaches -1 here only when categoryId was -1, and then
            // aid and fid are dropped too.
            if (siteId != -1) {
                trackingUrl += "&idsite=" + siteId;
            }

            if (articleId != -1) {
                trackingUrl += "&aid=" + articleId;
            }

            if (categoryId != -1) {
                trackingUrl += "&fid=" + categoryId;
            }

            if (indexFormat != null) {
                trackingUrl += "&index_format=" + indexFormat;
            }

            if (indexTopic != null) {
                trackingUrl += "&index_topic=" + indexTopic;
            }

            requestUrl = trackingUrl;
        }

        return requestUrl;
    }
}
