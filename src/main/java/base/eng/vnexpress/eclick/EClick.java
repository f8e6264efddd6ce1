/*
 * Sends tracking hits as HTTP GET requests, each on its own new thread so the calling thread does
 * not wait on the network. Page-level hits go through TrackingType.LA2 and are deduplicated by the
 * static _target. That field also supplies the previous target, and tracking and
 * trackingLa2Notification share it. The LA3 methods build their query strings by hand, choosing
 * the signed-in user id or else the device id as the visitor id. Only trackingLA3Read acts on the
 * response, updating the article's read ratio.
 */
package base.eng.vnexpress.eclick;

import android.content.Context;
import android.net.Uri;

import base.eng.vnexpress.R;
import base.eng.vnexpress.eclick.type.PageType;
import base.eng.vnexpress.eclick.type.TrackingType;
import base.eng.vnexpress.model.Article;
import base.eng.vnexpress.myvne.MyVnExpress;
import base.eng.vnexpress.util.AppUtils;
import base.eng.vnexpress.util.DeviceUtils;
import base.eng.vnexpress.util.ReadUtils;

import java.math.BigInteger;
import java.security.SecureRandom;

public class EClick {
    public static final int ID = 3456789;
    private static String _target = "";
    private static final SecureRandom STRING_RANDOM = new SecureRandom();

    public static String nextSessionId() {
        // 130 random bits printed in base 32 (5 bits per digit) give at most 26 characters;
        // leading zero bits make the string shorter.
        return new BigInteger(130, STRING_RANDOM).toString(32);
    }

    public static void tracking(final Context context, final PageType pageType, final int siteId,
                                final int categoryId, final int articleId, final String target,
                                final String index_format, final String index_topic) {
        try {
            // A repeat call with the same target sends nothing; only a change of target produces a
            // hit.
            if (!_target.equals(target)) {
                // The old target is captured before being overwritten so the request carries both,
                // e.g. moving from A to B sends target B with reference A.
                final String targetRef = _target;
                _target = target;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.stringFromHttpGet(TrackingType.LA2.getRequestUrl(context, pageType, siteId, categoryId, articleId, target, targetRef, index_format, index_topic));
                    }
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackingLA3Comment(final Context context, final Article article) {
        try {
            String uid = MyVnExpress.getUserId(context);
            final String deviceId = DeviceUtils.getDeviceId(context);
            // Signed-in users are identified by their user id, which also fills my_vne; otherwise
            // the device id is used and my_vne is sent empty.
            String fosp_aid = uid != null ? uid : deviceId;
            String my_vne = uid != null ? uid : "";
            // The LA3 base URL comes from a string resource; index_format is sent empty when it is
            // 0, and pageview_id is the current time in milliseconds because no page view id is
            // passed in.
            final String requestUrl = context.getString(R.string.eclick_traking_la3)
                    + "/comment/?action=comment"
                    + "&site_id=" + 1003888
                    + "&its_id=" + article.articleId
                    + "&fosp_aid=" + fosp_aid
                    + "&my_vne=" + my_vne
                    + "&device_id=" + deviceId
                    + "&pageview_id=" + System.currentTimeMillis()
                    + "&index_format=" + (article.index_format != 0 ? article.index_format : "")
                    + "&index_topic=" + article.getIndexTopicString()
                    ;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    AppUtils.stringFromHttpGet(requestUrl);
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackingLA3Read(final Context context, final Article article, final int ratio, final String pageViewId) {
        // A null article returns before anything is built or sent.
        if (article == null) return;

        try {
            String uid = MyVnExpress.getUserId(context);
            final String deviceId = DeviceUtils.getDeviceId(context);
            String fosp_aid = uid != null ? uid : deviceId;
            String my_vne = uid != null ? uid : "";
            final String requestUrl = context.getString(R.string.eclick_traking_la3)
                    + "/read/?action=read"
                    + "&site_id=" + 1003888
                    + "&its_id=" + article.articleId
                    + "&ratio=" + ratio
                    + "&fosp_aid=" + fosp_aid
                    + "&my_vne=" + my_vne
                    + "&device_id=" + deviceId
                    + "&pageview_id=" + pageViewId
                    + "&index_format=" + (article.index_format != 0 ? article.index_format : "")
                    + "&index_topic=" + article.getIndexTopicString()
                    ;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String req = AppUtils.stringFromHttpGet(requestUrl);
                    // A non-null response counts as success; articles with no counted words are
                    // left unchanged.
                    if (req != null && article.wordCount > 0) {
                        // Flips the stored ratio: reporting 50 sets article.ratio to 100, any
                        // other ratio sets it to 50. For example, reporting 100 sets 50 and then
                        // saves the article below.
                        article.ratio = ratio == 50 ? 100 : 50;
                        if (ratio == 100) {
                            ReadUtils.saveOther(context, article);
                        }
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackingLA3Save(final Context context, final Article article) {
        try {
            String uid = MyVnExpress.getUserId(context);
            final String deviceId = DeviceUtils.getDeviceId(context);
            String fosp_aid = uid != null ? uid : deviceId;
            String my_vne = uid != null ? uid : "";
            // Same query as the comment hit, with the save action path instead.
            final String requestUrl = context.getString(R.string.eclick_traking_la3)
                    + "/save/?action=save"
                    + "&site_id=" + 1003888
                    + "&its_id=" + article.articleId
                    + "&fosp_aid=" + fosp_aid
                    + "&my_vne=" + my_vne
                    + "&device_id=" + deviceId
                    + "&pageview_id=" + System.currentTimeMillis()
                    + "&index_format=" + (article.index_format != 0 ? article.index_format : "")
                    + "&index_topic=" + article.getIndexTopicString()
                    ;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    AppUtils.stringFromHttpGet(requestUrl);
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes only an article id, so unlike the other LA3 hits it sends no index_format or
     * index_topic.
     */
    public static void trackingLA3Share(final Context context, final int articleId) {
        try {
            String uid = MyVnExpress.getUserId(context);
            final String deviceId = DeviceUtils.getDeviceId(context);
            String fosp_aid = uid != null ? uid : deviceId;
            String my_vne = uid != null ? uid : "";
            final String requestUrl = context.getString(R.string.eclick_traking_la3)
                    + "/fbshare/?action=fbshare"
                    + "&site_id=" + 1003888
                    + "&its_id=" + articleId
                    + "&fosp_aid=" + fosp_aid
                    + "&my_vne=" + my_vne
                    + "&device_id=" + deviceId
                    + "&pageview_id=" + System.currentTimeMillis()
                    ;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    AppUtils.stringFromHttpGet(requestUrl);
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void trackingLA3View(final Context context, final Article article, final String pageViewId) {
        if (article == null) return;
        // Unlike the comment, save and share hits, the page view id comes from the caller, so a
        // view and later read hits can carry the same id; without one nothing is sent.
        if (pageViewId == null) return;

        try {
            String uid = MyVnExpress.getUserId(context);
            final String deviceId = DeviceUtils.getDeviceId(context);
            String fosp_aid = uid != null ? uid : deviceId;
            String my_vne = uid != null ? uid : "";
            // The share URL and title are percent-encoded with Uri.encode. The author id is empty
            // when there is no author, and platform is 3 on tablets and 2 otherwise.
            final String requestUrl = context.getString(R.string.eclick_traking_la3)
                    + "/pageview/?action=pageview"
                    + "&site_id=" + 1003888
                    + "&its_url=" + Uri.encode(article.shareUrl)
                    + "&its_id=" + article.articleId
                    + "&its_title=" + Uri.encode(article.title)
                    + "&its_section=" + article.siteId
                    + "&its_subsection=" + article.originalCate
                    + "&its_topic=" + article.getTopicIds()
                    + "&its_embed=" + article.getVideoSize()
                    + "&its_author=" + (article.getAuthor() != null ? article.getAuthor().authorId : "")
                    + "&its_type=" + article.articleType
                    + "&its_wordcount=" + article.wordCount
                    + "&its_publication=" + article.publishTime
                    + "&platform=" + (DeviceUtils.isTablet() ? 3 : 2)
                    + "&fosp_aid=" + fosp_aid
                    + "&my_vne=" + my_vne
                    + "&device_id=" + deviceId
                    + "&pageview_id=" + pageViewId
                    + "&index_format=" + (article.index_format != 0 ? article.index_format : "")
                    + "&index_topic=" + article.getIndexTopicString()
                    ;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    AppUtils.stringFromHttpGet(requestUrl);
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same dedup and reference handling as tracking and shares _target with it, so a
     * notification hit for the target just tracked is skipped.
     */
    public static void trackingLa2Notification(final Context context, final PageType pageType, final int siteId,
                                               final int categoryId, final int articleId, final String target,
                                               final String index_format, final String index_topic, final String message_id) {
        try {
            if (!_target.equals(target)) {
                final String targetRef = _target;
                _target = target;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Appends the push source and message id to the standard LA2 URL.
                        AppUtils.stringFromHttpGet(TrackingType.LA2.getRequestUrl(context, pageType, siteId, categoryId, articleId, target, targetRef, index_format, index_topic) + "&read_source=apppush" + "&message_id=" + message_id);
                    }
                }).start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fire-and-forget request with fixed query parameters; the response is ignored.
     */
    public static void trackingVideo(final int videoId, final int articleId, final String videoUrl) {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    AppUtils.stringFromHttpGet("http://l.a.eclick.vn/media/video?ac=play&id=" + videoId + "&type=200&siteId=5&player=3&articleId=" + articleId + "&platform=4&os=2&url=" + videoUrl);
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
