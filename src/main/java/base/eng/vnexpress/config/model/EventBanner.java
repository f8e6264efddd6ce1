package base.eng.vnexpress.config.model;

import com.google.gson.annotations.SerializedName;

/**
 * One banner of the event config. A "widget" banner is a web page loaded from widget; any other
 * type is an image from thumbnail that opens url when tapped.
 */
public class EventBanner {

    @SerializedName(value = "id")
    public int id;

    @SerializedName(value = "type")
    public String type;

    @SerializedName(value = "widget")
    public String widget;

    @SerializedName(value = "url")
    public String url;

    @SerializedName(value = "thumbnail")
    public String thumbnail;

    public boolean typeIsWidget() {
        return "widget".equals(type);
    }
}
