/*
 * Sends analytics events. trackGeneral passes a page's PackageSender fields to EClick and sets the
 * Firebase current-screen name. The two video methods build a logging URL with query parameters
 * and fire an HTTP GET on a new thread, ignoring the reply. The Firebase instance is cached in a
 * static field on first use.
 */
package base.eng.vnexpress.util;

import android.app.Activity;
import android.content.Context;

import base.eng.vnexpress.eclick.EClick;
import base.eng.vnexpress.eclick.model.PackageSender;
import base.eng.vnexpress.model.Video;

import com.google.android.gms.analytics.HitBuilders;
import com.google.firebase.analytics.FirebaseAnalytics;

public class TrackUtils {
    private static FirebaseAnalytics firebaseAnalytics;

    public static void trackGeneral(final Context context, final String value, PackageSender packageSender) {
        EClick.tracking(context, packageSender.pageType, packageSender.siteId, packageSender.categoryId, packageSender.articleId,
                value, packageSender.indexFormat, packageSender.indexTopic);
        // The first context passed in creates the shared instance.
        if (firebaseAnalytics == null) firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    new HitBuilders.ScreenViewBuilder();
                    // setCurrentScreen needs an Activity and the main thread, so a context that is
                    // not an Activity skips the screen update.
                    if (context instanceof Activity) {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (firebaseAnalytics != null) firebaseAnalytics.setCurrentScreen((Activity) context, value, null);
                            }
                        });
                    }
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
            }
        }).start();
    }

    public static void trackVideoError(Context context, int siteId, int id, String engine, String error) {
        // An error text containing "416" wins over "302" because it is checked last; no match
        // leaves 0.
        int errorCode = 0;
        if (error != null) {
            if (error.contains("302")) errorCode = 302;
            if (error.contains("416")) errorCode = 416;
        }
        // Dots are stripped from the app version, so "4.2.1" becomes "421"; pid carries the
        // current time in millis.
        final String url = "https://video-log.example/errorlog?env=102&pid=" + System.currentTimeMillis() + "&sid=" + siteId +
                "&vid=" + id + "&m=" + engine + "&t=0&faid="+ 0 +"&fcou=vn&fisp=0&floc=0&dev=" + 1 +
                "&av=" + AppUtils.getAppVersion(context).replaceAll("\\.", "") +
                "&e=" + errorCode;
        // The request runs off the calling thread, and failures are only printed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AppUtils.stringFromHttpGet(url);
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
            }
        }).start();
    }

    public static void trackVideoPlay(final Context context, Video video, long publishTime) {
        // A null video sends nothing.
        if (video == null) return;
        // ta is the age in whole days; publishTime is in seconds, so it is multiplied by 1000
        // before being subtracted. Example: 172800 s before now gives 2, and a publishTime of 0
        // sends 0.
        final String url = "https://video-log.example/videolog?env=101&pid=" + System.currentTimeMillis() + "&sid=" + 1000000 +
                "&vid=" + video.videoId + "&dev=" + 1 +
                "&fcou=vn&fisp=0&floc=0&faid=" + 0 +
                "&av=" + AppUtils.getAppVersion(context).replaceAll("\\.", "") +
                "&ta=" + (publishTime == 0? 0 : (int) ((System.currentTimeMillis() - publishTime * 1000) / 86400000L)) +
                "&vs=" + 0 +
                "&e=" + "start" +
                "&t=" + 0;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AppUtils.stringFromHttpGet(url);
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
            }
        }).start();
    }
}
