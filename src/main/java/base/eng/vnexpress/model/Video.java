/*
 * Video model deserialized by Gson, plus lazy helpers that decide what the player loads.
 * getVideoSize turns the per-resolution URLs into a cached, sorted Quality list. getAutoPlayUrl
 * picks a URL from that list by network type and device and records the choice in autoPlayUrl and
 * qualityId. check404 removes the failing quality from the same cached list and moves to the next
 * one. getSubData parses the subtitle JSON once and picks a default track in subPosition.
 */
package base.eng.vnexpress.model;

import android.content.Context;
import android.text.Html;

import base.eng.vnexpress.R;
import base.eng.vnexpress.util.AppUtils;
import base.eng.vnexpress.util.DeviceUtils;
import base.eng.vnexpress.video.sub.SubCue;
import base.eng.vnexpress.video.sub.SubData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Video {

    /**
     * URLs keyed by resolution; any may be null, and only the non-null ones become Quality
     * entries.
     */
    public static class VideoSize {
        @SerializedName("240")
        public String q240p;
        @SerializedName("360")
        public String q360p;
        @SerializedName("480")
        public String q480p;
        @SerializedName("720")
        public String q720p;
    }

    @SerializedName("video_id")
    public int videoId;


    @SerializedName("description")
    public String description;

    @SerializedName("caption")
    public String caption;

    @SerializedName("duration")
    public int duration;

    @SerializedName("thumbnail_url")
    public String thumbnailUrl;

    @SerializedName("url")
    public String url;
    @SerializedName("url_vod")
    public String url2;

    @SerializedName("size_format")
    public VideoSize quality;

    @SerializedName("ratio_type")
    public int ratioType;

    @SerializedName("play_type")
    public int playType;

    @SerializedName("show_ad")
    public int showAd;

    @SerializedName("other_path")
    public String otherPath;

    @SerializedName("subtitle")
    public String subRaw;

    @SerializedName("show_ads")
    public int showAds;
    /**
     * True when either of the two ad flags equals 1.
     */
    public boolean hasAds() {
        return showAds == 1 || showAd == 1;
    }

    private SubData[] subData;

    /**
     * Parses subRaw only while subData is still null, so a failed or empty parse is retried on the
     * next call. When tracks exist, subPosition becomes the first track whose trimmed, lowercased
     * lang is "vi", or 0 if none matches.
     */
    public SubData[] getSubData() {
        if (subData == null && subRaw != null) {
            try {
                SubCue subCue = AppUtils.GSON.fromJson(subRaw, SubCue.class);
                if (subCue != null && subCue.data != null && subCue.data.length > 0) {
                    subData = subCue.data;
                    if (subData.length > 0) {
                        subPosition = 0;
                        for (int i = 0; i < subData.length; i++) {
                            String lang = subData[i].lang;
                            if (lang != null && lang.trim().toLowerCase().equals("vi")) {
                                subPosition = i;
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return subData;
    }
    /**
     * Stays -1 until getSubData finds at least one track.
     */
    @Expose
    public int subPosition = -1;

    /**
     * -1 means no quality chosen yet, 0 marks the plain url fallback from getAutoPlayUrl, and any
     * other value is a resource id taken from a Quality.
     */
    @Expose
    public int qualityId = -1;

    public void setQualityId(int id) {
        this.qualityId = id;
    }

    @Expose
    public String autoPlayUrl;

    public void setAutoPlayUrl(String url) {
        autoPlayUrl = url;
    }

    public long sort;


    public static class Quality {
        public String name;
        public String url;
        public int id;

        public Quality(String name, String url, int id) {
            this.name = name;
            this.url = url;
            this.id = id;
        }

        /**
         * Gives the label without "p", e.g. "720p" gives "720". A null name makes replace throw,
         * which is caught, and null is returned.
         */
        @Override
        public String toString() {
            try {
                return name.replace("p", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return name;
        }
    }
    /**
     * Placeholder video with a fixed fallback address, zero duration and an empty caption, using
     * the given url as its thumbnail.
     */
    public static Video getDefault(String url, int videoId) {
        Video video = new Video();
        video.videoId = videoId;
        video.caption = "";
        video.duration = 0;
        video.thumbnailUrl = url;
        video.url = "https://v.video-cdn.example/giaitri/video/web/mp4/240p/2018/07/23/not_found.mp4";
        return video;
    }

    public ArrayList<Quality> videoSize;

    /**
     * Returns null when url2 is non-blank or no size object was parsed. Otherwise builds the list
     * once and keeps it, so removals made by check404 persist.
     */
    public ArrayList<Quality> getVideoSize() {
        if (url2 != null && url2.trim().length() > 0) {
            return null;
        }
        if (videoSize == null) {

            if (quality == null)
                return null;
            videoSize = new ArrayList<>();
            if (quality.q240p != null)
                videoSize.add(new Quality("240p", quality.q240p, R.id.video_quality_240p));
            if (quality.q360p != null)
                videoSize.add(new Quality("360p", quality.q360p, R.id.video_quality_360p));
            if (quality.q480p != null)
                videoSize.add(new Quality("480p", quality.q480p, R.id.video_quality_480p));
            if (quality.q720p != null)
                videoSize.add(new Quality("720p", quality.q720p, R.id.video_quality_720p));

            // Plain string order works because every name has three digits before "p": "240p" <
            // "360p" < "480p" < "720p", so index 0 is the lowest resolution.
            Collections.sort(videoSize, new Comparator<Quality>() {
                @Override
                public int compare(Quality o1, Quality o2) {
                    return o1.name.compareTo(o2.name);
                }
            });
        }
        return videoSize;
    }

    /**
     * On a playback failure, removes the quality matching qualityId from the cached list and
     * switches to the lowest one left, returning true. Returns false when no quality was chosen,
     * url2 is set, nothing matches, or the list is now empty.
     */
    public boolean check404(Context context) {
        try {
            if (getVideoSize() != null && qualityId != -1) {
                Quality deleted = null;
                ArrayList<Quality> list = getVideoSize();
                for (Quality quality : list) {
                    if (quality.id == qualityId) {
                        deleted = quality;
                        break;
                    }
                }
                if (deleted != null) {
                    list.remove(deleted);
                    if (list.size() > 0) {
                        Quality next = list.get(0);
                        autoPlayUrl = next.url;
                        qualityId = next.id;
                        return true;
                    }
                }
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Computed only while autoPlayUrl is null; later calls return the stored value until
     * setAutoPlayUrl or check404 change it.
     */
    public String getAutoPlayUrl(Context context) {
        if (autoPlayUrl == null) {
            try {
                ArrayList<Quality> list = getVideoSize();
                if (list != null && list.size() != 0) {
                    Quality availQuality = null;
                    for (Quality quality : list) {
                        // On wifi the loop walks up from the lowest quality. Without a break at
                        // 480p or 720p, the last quality seen is kept in availQuality as the
                        // fallback.
                        if (AppUtils.getNetworkType(context).equals("wifi")) {
                            if (quality.name.equals("480p") || quality.name.equals("720p")) {
                                autoPlayUrl = quality.url;
                                qualityId = quality.id;
                                // flagship devices usually keep looking for a higher quality
                                if (!DeviceUtils.isFlagShip() || AppUtils.RANDOM.nextInt(30) % 5 == 0) {
                                    break;
                                }
                            }
                            availQuality = quality;
                        } else {
                            // Off wifi only 360p is accepted. If it is absent, availQuality stays
                            // null and the code falls through to the plain url.
                            if (quality.name.equals("360p")) {
                                autoPlayUrl = quality.url;
                                qualityId = quality.id;
                                break;
                            }
                        }
                    }
                    if (autoPlayUrl == null) {
                        if (availQuality != null) {
                            autoPlayUrl = availQuality.url;
                            qualityId = availQuality.id;
                        }
                    }
                    // Final fallback is the plain url with qualityId 0, also used when there is no
                    // quality list at all.
                    if (autoPlayUrl == null) {
                        autoPlayUrl = url;
                        qualityId = 0;
                    }
                } else {
                    autoPlayUrl = url;
                    qualityId = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return autoPlayUrl;
    }

    /**
     * Reads the videoSize field rather than the getter, so it returns null before getVideoSize has
     * built the list.
     */
    public Quality getCurrentQuality() {
        if (videoSize != null) {
            for (Quality qua : videoSize)
                if (qua.id == getQualityId()) {
                    return qua;
                }
        }
        return null;
    }

    public int getQualityId() {
        return qualityId;
    }

    public boolean is1x1() {
        return ratioType == 2;
    }

    public String getTitle() {
        // Html.fromHtml strips markup and decodes entities in caption before it is shown as plain
        // text.
        return Html.fromHtml(this.caption).toString();
    }


}
