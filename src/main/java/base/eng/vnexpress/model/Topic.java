/*
 * Topic model filled from JSON by Gson through the SerializedName keys and passed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor flatten seven scalar fields
 * into one string array by position, so the two orders must match. articles and checkArticle do
 * not travel through the parcel and come back as null and false. checkWithParent trims the article
 * list at most once per instance.
 */
package base.eng.vnexpress.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Topic implements Parcelable {
    @SerializedName("topic_id")
    public int topicId;
    @SerializedName("share_url")
    public String shareUrl;
    @SerializedName("title")
    public String title;
    @SerializedName("thumbnail_url")
    public String thumbnailUrl;
    @SerializedName("app_hot")
    public String appHot;
    @SerializedName("index")
    public int index;
    @SerializedName("update_time")
    public long updateTime;
    @SerializedName("articles")
    public Article[] articles;

    public boolean checkArticle;

    public Topic() {
    }

    public Topic(Parcel in) {
        // The length must equal the seven strings writeToParcel writes, and slot i here is slot i
        // of that array.
        String[] data = new String[7];
        in.readStringArray(data);
        title = data[0];
        thumbnailUrl = data[1];
        shareUrl = data[2];
        appHot = data[3];
        // Numbers were written as decimal text with + "", so parseInt and parseLong read them back
        // exactly, e.g. "42" gives 42.
        topicId = Integer.parseInt(data[4]);
        updateTime = Long.parseLong(data[5]);
        index = Integer.parseInt(data[6]);

    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public Topic createFromParcel(Parcel source) {
            return new Topic(source);
        }

        @Override
        public Topic[] newArray(int size) {
            return new Topic[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(new String[]{title, thumbnailUrl, shareUrl, appHot, topicId + "", updateTime + "", index + ""});
    }

    public String getKey() {
        return topicId + "";
    }

    /**
     * Drops every article whose articleId equals the given id, e.g. ids [5, 7, 5] with 5 leave
     * [7]. checkArticle is set before filtering, so later calls do nothing even if filtering
     * threw, as it does when articles is null.
     */
    public void checkWithParent(int articleId) {
        try {
            if (!checkArticle) {
                checkArticle = true;
                try {
                    List<Article> temp = new ArrayList<>();
                    for (Article article : articles) {
                        if (article.articleId != articleId) {
                            temp.add(article);
                        }
                    }
                    // A fresh array of exact size replaces the old one instead of the old array
                    // being edited in place.
                    articles = new Article[temp.size()];
                    for (int i = 0; i < articles.length; i++) {
                        articles[i] = temp.get(i);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
