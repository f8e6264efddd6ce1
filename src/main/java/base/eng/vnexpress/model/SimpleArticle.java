/*
 * Lightweight Gson model for an article, holding ids, times, text, counts and its category.
 */
package base.eng.vnexpress.model;

import com.google.gson.annotations.SerializedName;

public class SimpleArticle {
    @SerializedName("article_id")
    public int articleId;

    @SerializedName("publish_time")
    public long publishTime;

    @SerializedName("lead")
    public String lead;

    @SerializedName("title")
    public String title;

    @SerializedName("share_url")
    public String shareUrl;

    @SerializedName("cate_parent")
    public SimpleCategory category;

    @SerializedName("mode_view")
    public int modeView;

    @SerializedName("total_comment")
    public int totalComment;

    @SerializedName("site_id")
    public int siteId;

    @SerializedName("update_time")
    public int updateTime;

    @SerializedName("article_type")
    public int articleType;

    @SerializedName("original_cate")
    public int originalCate;

    @SerializedName("privacy")
    public int privacy;
}
