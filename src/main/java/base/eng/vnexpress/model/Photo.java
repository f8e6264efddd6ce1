/*
 * Photo model read by Gson and passed between components as a Parcelable. The parcel is a
 * six-string array written and read in one fixed order. The type field picks one of the four TYPE_
 * display modes, and getContent and getShareUrl derive text and a link from the stored fields.
 */
package base.eng.vnexpress.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Html;

import com.google.gson.annotations.SerializedName;

public class Photo implements Parcelable {
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_FLIP = 2;
    public static final int TYPE_SLIDER = 3;

    @SerializedName("photo_id")
    public int photoId;
    @SerializedName("type")
    public int type = TYPE_NORMAL;
    @SerializedName("caption")
    public String caption;
    @SerializedName("thumbnail_url")
    public String thumbnailUrl;
    @SerializedName("thumbnail_url2")
    public String thumbnailUrl2;
    /**
     * Has no SerializedName, so Gson maps it by its field name. writeToParcel and the Parcel
     * constructor carry it across.
     */
    public int articleId;

    public Photo(Parcel in) {
        String[] strings = new String[6];
        in.readStringArray(strings);
        this.thumbnailUrl = strings[0];
        this.thumbnailUrl2 = strings[1];
        // The integer fields go through the parcel as strings and are parsed back here. The order
        // must match writeToParcel.
        this.type = Integer.parseInt(strings[2]);
        this.caption = strings[3];
        this.photoId = Integer.parseInt(strings[4]);
        this.articleId = Integer.parseInt(strings[5]);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Converts HTML caption text to plain text, removes tabs, then replaces each non-overlapping
     * pair of newlines. For example, three newlines in a row become two.
     */
    public String getContent() {
        return Html.fromHtml(caption).toString().replaceAll("\t", "").replaceAll("\n\n", "\n");
    }

    public String getShareUrl() {
        // The share address is built from articleId and photoId, so both must be set first.
        return "http://news.example/detail/photoshare/id/" + articleId + "/refer/" + photoId;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        String[] data = {this.thumbnailUrl, this.thumbnailUrl2, this.type + "", this.caption, this.photoId + "", this.articleId + ""};
        out.writeStringArray(data);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
