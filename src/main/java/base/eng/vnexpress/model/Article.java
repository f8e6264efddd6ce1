/*
 * Holds one news article as Gson fills it from the server's JSON, plus the logic that decides how
 * the article is shown and builds the HTML for its detail view. firstCheck is meant to run once
 * after parsing. It sets modeView and displayConfig, fixes the category and unwraps the top-image
 * caption, and isViewApp, isFullWebView and getFullHtml then read those fields. getFullHtml
 * expands the body by article type with inline video and photo markup, then puts related links,
 * the top-image table and an author byline in front. Nested classes mirror nested JSON objects,
 * some keyed by numeric strings. Helper methods resolve the autoplay video, topic and authors from
 * them and cache the results back into fields.
 */
package base.eng.vnexpress.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;

import base.eng.vnexpress.R;
import base.eng.vnexpress.config.model.ArticleConfig;
import base.eng.vnexpress.config.model.DisplayConfig;
import base.eng.vnexpress.image.ImageResize;
import base.eng.vnexpress.model.ui.CellTag;
import base.eng.vnexpress.myvne.MyVnExpress;
import base.eng.vnexpress.myvne.model.User;
import base.eng.vnexpress.util.AppUtils;
import base.eng.vnexpress.util.ConfigUtils;
import base.eng.vnexpress.util.DeviceUtils;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Node;

/**
 * E is the element type of the listReference array; getFullHtml casts those elements to Article,
 * and getTopic parses topic articles as Article<Integer>.
 */
public class Article<E> {


    @SerializedName("article_id")
    public int articleId;
    @SerializedName("article_type")
    public int articleType;
    @SerializedName("cate_parent")
    public Category category;
    @SerializedName("site_id")
    public int siteId;
    @SerializedName("original_cate")
    public int originalCate;
    @SerializedName("title")
    public String title;
    @SerializedName("lead")
    public String lead;
    @SerializedName("no_lead")
    public boolean noLead;
    @SerializedName("short_lead")
    public String shortLead;
    @SerializedName("share_url")
    public String shareUrl;
    @SerializedName("publish_time")
    public long publishTime;
    @SerializedName("update_time")
    public int updateTime;
    @SerializedName("photos")
    public Photo[] photos;
    @SerializedName("video_auto_play")
    public Video video;
    @SerializedName("list_video")
    public Video[] videos;
    @SerializedName("list_object_type")
    public ObjectType objectType;
    @SerializedName("list_object")
    public ListObject listObject;
    @SerializedName("check_object")
    public CheckObject checkObject;
    /**
     * 0 means native rendering; firstCheck collapses any positive server value to 1, and any
     * positive value makes isViewApp return true.
     */
    @SerializedName("mode_view")
    public int modeView = 0;
    @SerializedName("video_group")
    public boolean isVideoGroup;
    @SerializedName("is_video_detail")
    public boolean isVideoDetail;
    @SerializedName("total_share")
    public long totalShare = 0;
    @SerializedName("content")
    public String content;
    @SerializedName("wcount_content")
    public int wordCount = 0;
    @SerializedName("time_to_read")
    public long timeToRead;
    @SerializedName("thumbnail_url")
    public String thumbnailUrl;
    @SerializedName("total_comment")
    public int totalComment;
    @SerializedName("thumb_content_1")
    public String thumbContent;
    @SerializedName("cell_tag")
    public CellTag cellTag;
    @SerializedName("page_view")
    public int pageView = 0;
    @SerializedName("iscomment")
    public int isComment = 1;
    @SerializedName("is_full_web")
    public boolean fullWebView;
    @SerializedName("divider")
    public boolean divider = true;;
    @SerializedName("source")
    public String source;
    @SerializedName("theme_list")
    public int[] index_topic;
    @SerializedName("page")//đang xem đến trang nao
    public int page = 1;
    @SerializedName("ratio")
    public int ratio = 100;//ratio chat luong anh
    @SerializedName("random_id")
    public String randomId;
    @SerializedName("author")
    public Author author;
    @SerializedName("author_article")
    public Article[] authorArticles;//danh sach bai viet cua tac gia
    @SerializedName("same_articles")
    public Article[] sameArticles;//danh sách bai viet liên quan
    @SerializedName("recommend_articles")
    public Article[] recommendArticles;//bài viết goi y

    public String screen;
    @SerializedName("topic_ids")
    public String topicIds;
    @SerializedName("privacy")
    public int privacy;
    @SerializedName("topic")
    public Topic topic;
    @SerializedName("position")
    public int position;
    @SerializedName("filter_title")
    public String filterTitle;
    @SerializedName("theme_type")
    public int index_format = 0;
    @SerializedName("topic_article")
    public TopicArticle topicArticle;//item used for topic
    public String itemEmbed;
    // Categories reported with the article's tracking events: the page it was listed under, its
    // sub-category, and the tab selected when it was opened.
    public Category trackingCategory;
    public Category trackingSubCategory;
    public Category trackingCategorySelected;
    @SerializedName("in_bookmark")
    public boolean inBookmark;
    @SerializedName("user_read_time")
    public long userReadTime;
    @SerializedName("user_saved_time")
    public long userSavedTime;
    @SerializedName("save_time")
    public long saveTime;
    @SerializedName("filter")
    public long filter;
    /**
     * Holds the id of a DisplayConfig value chosen in firstCheck; isViewApp and isFullWebView
     * compare it against the VIEW_APP and FULL_VIEW_APP ids.
     */
    @SerializedName("display_config")
    public int displayConfig;
    /**
     * getFullHtml renders these references as a line of links above the body (only the first one
     * for a video detail), and hasOthers reports whether any exist.
     */
    @SerializedName("list_reference")
    public Reference<E> listReference;
    @SerializedName("list_reference_seemore")
    public Article[] moreArticles;

    /**
     * Set by firstCheck so its normalization runs once per instance; because it is also a
     * serialized field, an article read back from JSON with checked true skips firstCheck.
     */
    @SerializedName("checked")
    public boolean checked;
    /**
     * Only the values 1 and 2 enable the top image, in both hasTopImage and getTopHtml.
     */
    @SerializedName("show_option")
    public int showOption;
    @SerializedName("show_status")
    public int showStatus;

    @SerializedName("tag_detail")
    public Tag[] tags;
    public boolean isActived=false;//tiêu điểm active

    public int videoIndex=0;
    /**
     * Returns the first author holder only when no full Author objects came with the article and
     * that holder has a name; getFullHtml adds the "By" byline only for a non-null result.
     */
    private AuthorHolder getAuthorHolder(){
        if (listObject!=null&&listObject.authors==null){
            if (listObject.getAuthor()!=null&&listObject.getAuthor().authorName!=null)
                return listObject.getAuthor();
        }
        return null;
    }

    /**
     * Builds the table for the top image: an image row when thumbnailUrl is set and a caption row
     * when thumbContent is set. Returns an empty string when hasTopImage is false or anything
     * throws.
     */
    private String getTopHtml(){
        try {
            if(hasTopImage()) {
                if (showOption==2||showOption==1) {
                    // Without a thumbnail the table opens bare; the thumbnail branch replaces this
                    // start tag rather than adding to it.
                    String temp = "<table class=\"desc_cation\">";
                    if (thumbnailUrl != null) {
                        temp = "<table class=\"desc_cation\"><tr><td><img src=\"" + thumbnailUrl + "\"/></td></tr>";
                    }
                    if (thumbContent != null) {
                        temp += "<tr><td><p>" + thumbContent + "</p></td></tr>";
                    }
                    temp += "</table>";
                    return temp;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Wraps the "article" array inside list_reference; its element type comes from the enclosing
     * Article's type parameter.
     */
    static class Reference<E> {
        @SerializedName("article")
        E[] articles;
    }

    /**
     * Creates a placeholder article that carries only a cell tag and reuses the tag's id as its
     * articleId.
     */
    public static Article newSpecialArticle(CellTag cellTag) {
        Article article = new Article();
        article.cellTag = cellTag;
        article.articleId = cellTag.id;
        return article;
    }

    public Article() {
        super();
    }

    /**
     * Normalizes a freshly parsed article for display under the given list category. It chooses
     * modeView (0 native, 1 web) and displayConfig, picks a usable category, and replaces
     * thumbContent with the caption from its JSON. The checked flag limits it to one run. An
     * exception is printed and leaves the fields as they were set up to that point.
     */
    public void firstCheck(Context context, Category category) {
        try {
            if(checked)
                return;
            checked=true;
            // Article type 7, or either privacy bit 0x8000 or 0x10000, forces a full web view;
            // getToDetail repeats the same test.
            fullWebView = (articleType == 7 || (privacy & 0x8000) > 0 || (privacy & 0x10000) > 0);
            if (fullWebView) {
                modeView = 1;
                displayConfig= DisplayConfig.FULL_VIEW_APP.id;
            }
            // Any positive server mode becomes 1. A share URL on the online-interview path then
            // returns early with VIEW_APP, which skips the category fixes and the top-image
            // caption unwrap.
            if (this.modeView > 0) {
                this.modeView = 1;
                if (this.shareUrl != null && this.shareUrl.contains("newsportal.example/phong-van-truc-tuyen")) {
                    displayConfig=DisplayConfig.VIEW_APP.id;
                    return;
                }
            }
            if (content == null) {
                // A null body becomes an empty string so the contains checks further down cannot
                // throw.
                this.content = "";
                // A body-less article whose share URL contains /video/ and which has videos is
                // moved to category 1003898.
                if (shareUrl != null && shareUrl.contains("/video/") && videos != null && videos.length > 0) {
                    this.category = Category.getCategory(context, 1003898);
                }
            } else if (content.contains("src=\"https://www.instagram.com/")){
                // A body that embeds Instagram content is forced into web mode.
                this.modeView=1;
            }

            // Category ids at or below 1003888 count as unusable. The caller's category is tried
            // first, then one looked up from originalCate. Example: a parsed category 1003800 with
            // a caller category 1003900 ends as 1003900.
            if (this.category == null || this.category.categoryId <= 1003888) {
                this.category = category;
            }
            if (this.category == null || this.category.categoryId <= 1003888) {
                this.category = Category.getCategory(context, originalCate);
            }
            // Category 1004058 is treated as 1003895 in every check below.
            if (this.category != null && this.category.categoryId == 1004058) {//remap category
                this.category = Category.getCategory(context, 1003895);
            }
            if (this.modeView != 1) {//chưa xét
                // Reached only while the mode is still 0. In category 1003898, playType 1, a
                // non-blank otherPath, or live status gives web mode; otherwise the article stays
                // native.
                if (this.category != null && this.category.categoryId == 1003898) {//video
                    if (this.video != null && this.video.playType == 1) {
                        this.modeView = 1;
                    } else if (this.video != null && this.video.otherPath != null && this.video.otherPath.trim().length() > 0) {
                        this.modeView = 1;
                    } else if (isLive() || articleType == ArticleType.LIVE.getId()) {
                        this.modeView = 1;
                    } else {
                        this.modeView = 0;
                    }
                } else {
                    // Outside that category the same two video checks give web mode first.
                    if (this.video != null && this.video.playType == 1) {
                        this.modeView = 1;
                    } else if (this.video != null && this.video.otherPath != null && this.video.otherPath.trim().length() > 0) {
                        this.modeView = 1;
                    } else if (!isLive() && articleType != ArticleType.LIVE.getId() && !this.content.contains("data-component-type=\"chart\"")  && !this.content.contains("google.com/maps") && !this.content.contains("before-after") && !this.content.contains("image-flip") && !this.content.contains("quiz-") && !this.content.contains("vote-") && !(this.content.contains("so-1-") && this.content.contains("so-2-") && this.content.contains("so-3-")) && !this.content.contains("rating-") && !this.content.contains("box_qt_500")) {
                        // Reached only when the article is not live and the body has none of the
                        // widget markers: chart, maps, before-after, image-flip, quiz-, vote-,
                        // rating-, box_qt_500, or all three of so-1-, so-2- and so-3-. Any one of
                        // them sends the article to web mode instead.
                        this.modeView = 0;
                    } else {
                        this.modeView = 1;
                    }
                }
            }

            //display check
            if (ArticleConfig.hasConfig(context, articleId)) {
                // A stored per-article ArticleConfig takes precedence over every later rule. After
                // it come full web view, then the 1003898 split on modeView, then the photo check
                // below.
                this.displayConfig = ArticleConfig.getType(context, articleId).id;
            } else if (isFullWebView()) {
                this.displayConfig = DisplayConfig.FULL_VIEW_APP.id;
            } else if (this.category != null && this.category.categoryId == 1003898) {
                if(this.modeView>0){
                    this.displayConfig = DisplayConfig.VIEW_APP.id;
                }else{
                    this.displayConfig = DisplayConfig.NATIVE.id;
                }

            } else if (photos != null) {
                for (Photo photo : photos) {
                    // A photo thumbnail that is not an http URL, such as the "[...]" form
                    // getFullHtml expands, forces VIEW_APP. If no branch matches, displayConfig
                    // keeps its parsed value.
                    if (photo.thumbnailUrl != null && !photo.thumbnailUrl.startsWith("http")) {
                        this.displayConfig = DisplayConfig.VIEW_APP.id;
                        break;
                    }
                }
            }

            // Shop share URLs override every choice above with FULL_VIEW_APP.
            if (this.shareUrl != null && this.shareUrl.contains("shop.newsportal.example")) {
                this.displayConfig = DisplayConfig.FULL_VIEW_APP.id;
            }
            // Any display other than NATIVE, or an article type above 6, forces web mode so both
            // fields agree. Example: articleType 8 with NATIVE still ends with modeView 1.
            if (displayConfig != DisplayConfig.NATIVE.id || articleType > 6) {
                this.modeView = 1;
            }
        // hasTopImage guarantees a non-blank thumbContent. It is parsed as a JSON object and
        // replaced by its caption field when present. A value that is not JSON throws here, after
        // all other fields are already set.
        if (hasTopImage()){
            JSONObject json=new JSONObject(thumbContent);
            if (json.has("caption"))
                this.thumbContent=json.getString("caption");
        }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Maps the numeric type to ArticleType, but reports a LIVE-typed article as TEXT when its live
     * privacy bit is not set.
     */
    public ArticleType getArticleType() {
        ArticleType type = ArticleType.get(this.articleType);
        if (type == ArticleType.LIVE) {
            if (!this.isLive()) {
                return ArticleType.TEXT;
            }
        }
        return type;
    }

    /**
     * Returns the first full Author from listObject (JSON key 25), not the author field.
     */
    public Author getAuthor() {
        if (listObject != null )
            return listObject.getFullAuthor();
        return null;
    }

    /**
     * Replaces any full authors with the single given one and creates listObject if needed; null
     * is ignored. Because authors then becomes non-null, getAuthorHolder returns null and
     * getFullHtml drops the byline.
     */
    public void setAuthor(Author author){
        if (author==null)
            return;
        if (listObject==null){
            listObject=new ListObject();
        }
        listObject.authors=new Author[]{author};
    }

    /**
     * Builds the mail-the-author form URL. Only the user name is URI-encoded, and without a
     * signed-in user both parameters are sent empty.
     */
    public String getAuthorContactUrl(Context context) {
        StringBuilder builder=new StringBuilder();
        builder.append("https://e.newsportal.example/detail/mailauthor?article_id=");
        builder.append(articleId);
        builder.append("&type=app");
        User user= MyVnExpress.getUser(context);
        if (user!=null){
            builder.append("&email=");
            builder.append(user.email);
            builder.append("&username=");
            builder.append(Uri.encode(user.name));
        }else{
            builder.append("&email=");
            builder.append( "&username=");
        }
        return builder.toString();
    }

    /**
     * Builds the comment widget URL on the server resolved from the base_usi_saas string. It
     * identifies the article by site, id, raw numeric type and originalCate, URI-encodes the title
     * and adds night_mode=1 in night mode.
     */
    public String getCommentUrl(Context context) {
        StringBuilder builder=new StringBuilder();
        builder.append(AppUtils.toServer(context.getString(R.string.base_usi_saas)));
        builder.append("/widget/mcomment?template_type=2&");
        builder.append("siteid=");
        builder.append(siteId);
        builder.append("&device_id=");
        builder.append(DeviceUtils.getDeviceId(context));
        builder.append("&ssl=1");
        builder.append("&objectid=");
        builder.append(articleId);
        builder.append("&objecttype=");
        builder.append(articleType);
        builder.append("&categoryid=");
        builder.append(originalCate);
        builder.append("&title=");
        builder.append(Uri.encode(title));
        builder.append("&app_id=");
        builder.append(context.getPackageName());
        if(ConfigUtils.isNightMode(context)) builder.append("&night_mode=1");
        return builder.toString();
    }

    /**
     * Builds the detail-view HTML. An offline article with no body gets a placeholder, and a
     * web-mode article gets an iframe when online; any other body is expanded by type. Related
     * links, the top-image table and the byline are then put in front in that order, so the final
     * order is byline, image, links, body. Returns null if anything throws.
     */
    public String getFullHtml(Context context) {
        try{
            // This local shadows the int field: comparisons with ArticleType use this resolved
            // value, and this.articleType is the raw number.
            ArticleType articleType = getArticleType();
            String contentHtml = "";
            boolean connection = AppUtils.isNetworkAvailable(context);
            // Offline with an empty body and no full web view: a video detail returns "", a
            // gallery or infographic goes on only if it has photos, and everything else gets the
            // no-connection message.
            if ((content == null || content.trim().length() == 0) && !connection && !isFullWebView()) {
                if (isVideoDetail) {
                    return "";
                } else if (articleType == ArticleType.GALlERY || articleType == ArticleType.INFOGRAPHIC) {
                    if (photos == null || photos.length == 0) {
                        return "<p align=\"center\" size=\"-1.2\" top=\"20\"><i>No internet connection</i></p>";
                    }
                } else {
                    return "<p align=\"center\" size=\"-1.2\" top=\"20\"><i>No internet connection</i></p>";
                }
            }
            contentHtml = content;
            // For a video detail the body field is cleared while contentHtml keeps the original
            // text, so any later call sees an empty body.
            if (isVideoDetail) {
                content = "";
            } else {
                // An online web-mode article becomes a single iframe carrying the article id.
                // Offline, project, interactive and live pages get a message, and other web-mode
                // pages fall through to local rendering.
                if (isViewApp()) {
                    if (connection) {
                        return "<iframe id=\""+articleId+"\" src=\"" + getViewAppUrl()+(ConfigUtils.isNightMode(context)?"&night_mode=1":"") + "\"></iframe>";
                    }
                    else if(shareUrl.contains("newsportal.example/projects")||shareUrl.contains("newsportal.example/interactive")||isLive()){
                        return "<p align=\"center\" size=\"-1.2\" top=\"20\"><i>No internet connection.</i></p>";
                    }
                }
                // Only the first video inserted in each branch carries auto-play; the attribute
                // string is emptied after its first use.
                String autoPlay="auto-play=\"true\"";
                switch (articleType) {
                    case VIDEO:
                    case VIDEOS:
                        if (videos!=null&&videos.length>0) {
                            Video video;
                            for (int i = 0; i < videos.length;  i++) {
                                video = videos[i];
                                // The video returned by getVideoAutoPlay is skipped here, and that
                                // call may cache it into the video field.
                                if (getVideoAutoPlay() == null || video.videoId!= getVideoAutoPlay().videoId){
                                    // For a raw type of VIDEO the caption is overwritten with the
                                    // title. Since only non-VIDEO types are rendered below, a
                                    // VIDEO article adds nothing to the body in this loop.
                                    if (this.articleType==ArticleType.VIDEO.getId()){
                                        video.caption=title;
                                    }
                                    if (articleType!=ArticleType.VIDEO){
                                        String rawCaption = video.caption == null ? "" : video.caption;
                                        String caption = Html.fromHtml(rawCaption).toString().replaceAll("\n", "").replaceAll("\t", "");
                                        // A caption that is blank once HTML and whitespace are
                                        // stripped gives a bare video tag with bottom spacing;
                                        // otherwise the video and its caption go into a two-row
                                        // table.
                                        if (caption.replaceAll("\\s+", "").trim().length() == 0) {//ko có caption
                                            contentHtml += "<video bottom=\"12\" "+autoPlay+" id=\""+video.videoId+"\" src=\"" + video.getAutoPlayUrl(context) + "\"/>";
                                        } else {
                                            String video_ = "<tr><td><video "+autoPlay+" id=\""+video.videoId+"\" src=\"" + video.getAutoPlayUrl(context) + "\"/></td></tr>";
                                            String des = "<tr><td><p class=\"desc_cation\">" + caption + "</p></td></tr>";
                                            contentHtml += "<table>" + video_+des + "</table>";
                                        }
                                        autoPlay="";
                                    }
                                }
                            }
                        }
                        break;
                    case INFOGRAPHIC:
                    case GALlERY:
                        // Gallery and infographic bodies are rebuilt from the photos; the original
                        // body is kept and added at the end.
                        String originHtml = content;
                        List<Video> uVideos = new ArrayList<>();
                        contentHtml = "";
                        if (videos != null) {
                            uVideos.addAll(Arrays.asList(videos));
                        }
                        // A photo with a thumbnail becomes an img. A photo without one marks a
                        // video, which is found by searching its caption for a video id.
                        if (photos != null) {
                            String play="auto-play=\"true\"";
                            for (int i = 0, photosLength = photos.length; i < photosLength; i++) {
                                Photo photo = photos[i];
                                photo.articleId = articleId;
                                if (photo.thumbnailUrl != null && photo.thumbnailUrl.length() > 0) {
                                    // A thumbnail starting with "[" is parsed as a JSON array, and
                                    // its first two entries are joined with a comma and shown as a
                                    // slider. Other thumbnails are zoomable images sized through
                                    // ImageResize.OTHER.
                                    boolean isImage = photo.thumbnailUrl.startsWith("[");
                                    if (isImage) {
                                        try {
                                            JSONArray jsonArray = new JSONArray(
                                                    photo.thumbnailUrl);
                                            photo.thumbnailUrl = jsonArray.getString(0) + ","
                                                    + jsonArray.getString(1);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // Infographic photos are emitted as bare img tags without
                                    // captions.
                                    if (articleType == ArticleType.INFOGRAPHIC) {
                                        contentHtml += "<img id=\"photo-" + photo.photoId
                                                + "\" type=\"" + (isImage ? "slider" : "zoom") + "\" src=\"" + (isImage ? photo.thumbnailUrl : ImageResize.OTHER.getThumbnailUrl(photo.thumbnailUrl)) + "\"/>";
                                    } else {
                                        // Paragraph tags in the caption become font tags with a
                                        // line break before the HTML is flattened to text.
                                        String rawCaption = photo.caption == null ? null : photo.caption.replaceAll("\\<p", "<font").replaceAll("\\</p>",
                                                "</font><br/>");
                                        String caption = rawCaption == null ? null : Html.fromHtml(rawCaption)
                                                .toString();

                                        String video_ = "";
                                        if (caption != null && caption.trim().length() != 0) {
                                            video_ = "<tr><td><p class=\"desc_cation\">" + caption
                                                    + "</p></td></tr>";
                                        }
                                        contentHtml += "<table>";
                                        // The img gets bottom spacing only when no caption row
                                        // follows it.
                                        contentHtml += "<tr><td><img "+(video_.length()>0?"":"bottom=\"12\"")+" id=\"photo-" + photo.photoId
                                                + "\" type=\"" + (isImage ? "slider" : "zoom") + "\" src=\"" + (isImage ? photo.thumbnailUrl : ImageResize.OTHER.getThumbnailUrl(photo.thumbnailUrl)) + "\"/></td></tr>";
                                        contentHtml+=video_+ "</table>";
                                    }
                                }else{//video
                                    if(videos!=null&&videos.length>0){//video marker
                                        Video video = null;
                                        // Matching is a substring test on the decimal id; for
                                        // example id 12 matches a caption containing 512. A
                                        // matched video is removed from the candidates, so no
                                        // second marker can claim it.
                                        Iterator<Video> iterator_v = uVideos.iterator();
                                        while (iterator_v.hasNext()) {
                                            Video candidate = iterator_v.next();
                                            if (photo.caption != null && photo.caption.contains("" + candidate.videoId)) {
                                                video = candidate;
                                                uVideos.remove(candidate);
                                                break;
                                            }
                                        }
                                        // A matched video without a thumbnail URL is left out;
                                        // only the first rendered gallery video auto-plays.
                                        if (video != null && video.thumbnailUrl != null) {
                                            String rawCaption = photo.caption == null ? null : photo.caption;
                                            String caption = rawCaption == null ? "" : Html.fromHtml(
                                                    rawCaption).toString();
                                            caption = caption.replaceAll("\n", "");
                                            caption = caption.replaceAll("\t", "");

                                            if (caption.replaceAll("\\s+", "").trim().length() == 0) {//ko có caption
                                                contentHtml += "<video bottom=\"12\" "+play+" id=\"" + video.videoId + "\" src=\"" + video.getAutoPlayUrl(context) + "\"/>";
                                            } else {
                                                String video_ = "<tr><td><video "+play+" id=\"" + video.videoId + "\" src=\"" + video.getAutoPlayUrl(context) + "\"/></td></tr>";
                                                String des = "<tr><td><p class=\"desc_cation\">" + caption + "</p></td></tr>";
                                                contentHtml += "<table>" + video_+des + "</table>";
                                            }
                                            play="";
                                        }
                                    }
                                }
                            }
                        }
                        // The original body is not added when its text is contained in the joined
                        // author names. An empty body is always contained, so nothing is added
                        // then.
                        if(listObject!=null)
                        if (listObject.getAuthorsName().contains(Html.fromHtml(originHtml).toString().trim())){
                            break;
                        }
                        contentHtml+=originHtml;
                        break;
                    case TEXT:
                        // The text body is parsed with Jsoup after every "&gt;" is removed. Each
                        // element with id video-<id> is swapped for a video tag.
                        Document document=Jsoup.parse(contentHtml.replace("&gt;",""));
                        if (videos!=null){
                            // Videos are ordered by the offset of their video-<id> marker in the
                            // body, and an unmarked video gets 10000. Example: markers at 40 and
                            // 900 plus one unmarked video give the order 40, 900, 10000. The
                            // sorted array replaces the videos field.
                            List<Video> videosSort = new ArrayList<>();
                            for (Video video:videos){
                                String markId = "video-" + video.videoId;
                                if(contentHtml.contains(markId))
                                    video.sort=contentHtml.indexOf(markId);
                                else{
                                    video.sort=10000;
                                }
                                videosSort.add(video);
                            }
                            Collections.sort(videosSort, new Comparator<Video>() {
                                @Override
                                public int compare(Video lhs, Video rhs) {
                                    return lhs.sort < rhs.sort ? -1 : (lhs.sort > rhs.sort) ? 1 : 0;
                                }
                            });
                            if (videosSort.size()>0){
                                videos=new Video[videosSort.size()];
                                for (int j=0;j<videos.length;j++){
                                    Video video=videosSort.get(j);
                                    videos[j]=video;
                                    Node element=document.getElementById("video-" + video.videoId);
                                    if (element!=null){
                                        String markId = "<video "+autoPlay+" id=\"" + video.videoId + "\" src=\"" + video.getAutoPlayUrl(context) + "\"/>";
                                        element.replaceWith(Jsoup.parse(markId).select("video").first());
                                        autoPlay="";
                                    }
                                }
                            }
                            // The whole Jsoup document, including its html, head and body
                            // wrappers, replaces the body, but only when videos is non-null.
                            contentHtml=document.outerHtml();

                        }
                        break;
                    default:
                        break;
                }
            }
            // Related references become one bold line of links joined by " / ", grey by night mode
            // and placed before the body; for example three references give "A / B / C".
            if (listReference!=null&&listReference.articles!=null&&listReference.articles.length>0){
                boolean isNight=ConfigUtils.isNightMode(context);
                StringBuilder builder=new StringBuilder();
                builder.append("<p underline=\"false\" bottom=\"8\" size=\"-1.05\" color=\"#");
                builder.append(isNight ?"999999":"666666");
                builder.append("\"><b>");
                builder.append("▪ ");
                try {
                    int length = isVideoDetail ? 1 : listReference.articles.length;
                    for (int i = 0; i < length; i++) {
                        // Each element is cast to Article. A failure is caught and leaves
                        // contentHtml without the links.
                        Article article = (Article) listReference.articles[i];
                        builder.append("<a href=\"");
                        builder.append(article.shareUrl);
                        builder.append("\"");
                        builder.append(">");
                        builder.append(Html.fromHtml(article.title).toString());
                        builder.append("</a>");
                        if (i < length - 1) {
                            builder.append(" / ");
                        }
                    }
                    builder.append("</b></p>");
                    builder.append(contentHtml);
                    contentHtml = builder.toString();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            contentHtml=getTopHtml()+contentHtml;
            // The byline joins the holder names with " - " and is added only when getAuthorHolder
            // finds a named holder and no full authors exist.
            if (getAuthorHolder()!=null) {
                contentHtml = "<p size=\"-2.3\" font-style=\"medium\" type=\"author\"><font color=\"#999999\">By</font> <b>" + listObject.getAuthorsName() + "</b></p>" + contentHtml;
            }
            return contentHtml;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Joins index_topic with commas, for example {3, 7} gives "3,7"; null or empty gives "".
     */
    public String getIndexTopicString() {
        String indexTopic = "";
        if (index_topic != null && index_topic.length > 0) {
            for (int i = 0; i < index_topic.length; i++) {
                if (i < index_topic.length - 1) {
                    indexTopic += "" + index_topic[i] + ",";
                } else {
                    indexTopic += "" + index_topic[i];
                }
            }
        }
        return indexTopic;
    }

    /**
     * Copies the fields a detail screen needs into a SimpleArticle. It forces web mode for the
     * same type 7 and privacy bits as firstCheck, even if firstCheck has not run.
     */
    public SimpleArticle getToDetail() {
        SimpleArticle article = new SimpleArticle();
        article.articleId = articleId;
        article.articleType = articleType;
        article.originalCate = originalCate;
        article.siteId = siteId;
        article.title = title;
        article.lead = lead;
        article.shareUrl = shareUrl;
        article.privacy = privacy;
        article.publishTime = publishTime;
        article.updateTime = updateTime;
        article.totalComment = totalComment;
        article.modeView = modeView;

        if (articleType == 7 || (privacy & 0x8000) > 0 || (privacy & 0x10000) > 0) {
            article.modeView = 1;
        }
        if (this.category != null) {
            article.category = category.getSimpleCategory();
        }
        return article;
    }

    /**
     * Lazily resolves the topic from topicArticle. It takes the first topic and, if the article
     * map has that topic's key, parses the entry as an Article<Integer> array. The result is
     * cached in topic, and any failure, including an empty topics array, resets it to null.
     */
    public Topic getTopic() {
        try {
            if (topic == null && topicArticle != null && topicArticle.topics != null) {
                if (topicArticle.article != null) {
                    topic = topicArticle.topics[0];
                    if (topicArticle.article.has(topic.getKey())) {
                        topic.articles = AppUtils.GSON.fromJson(topicArticle.article.get(topic.getKey()).toString(), new TypeToken<Article<Integer>[]>() {
                        }.getType());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            topic = null;
        }
        return topic;
    }

    /**
     * Returns the server value when present. Otherwise it joins topicArticle's topic ids with
     * commas and caches them, for example ids 5 and 9 give "5,9". With neither source it returns
     * "" without caching.
     */
    public String getTopicIds() {
        if (topicIds != null) {
            return topicIds;
        }
        if (topicArticle != null && topicArticle.topics != null) {
            topicIds = "";
            for (int i = 0; i < topicArticle.topics.length; i++) {
                topicIds += topicArticle.topics[i].topicId;
                if (i < topicArticle.topics.length - 1) {
                    topicIds += ",";
                }
            }
        }
        return topicIds != null ? topicIds : "";
    }

    public boolean hasOthers() {
        return listReference != null && listReference.articles != null && listReference.articles.length > 0;
    }


    /**
     * Resolves the autoplay video once and caches it in video. It first looks for a videos entry
     * whose id equals checkObject.video, then for the videoAutoPlay map entry under that id as a
     * string key. Returns null when checkObject or its map is missing or nothing matches.
     */
    public Video getVideoAutoPlay() {
        try {
            if (this.video == null) {
                if (checkObject == null || checkObject.videoAutoPlay == null)
                    return video;
                if (videos != null) {
                    for (Video video : videos) {
                        if (video.videoId == checkObject.video) {
                            this.video = video;
                            return this.video;
                        }
                    }
                }
                String id = "" + checkObject.video;
                if (checkObject.videoAutoPlay.has(id)) {
                    this.video = AppUtils.GSON.fromJson(checkObject.videoAutoPlay.get(id).getAsJsonObject().toString(), Video.class);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this.video;
    }

    /**
     * Checks the cached autoplay video before the videos array; returns null if neither has the
     * id.
     */
    public Video getVideoById(int id) {
        if (this.video != null) {
            if (this.video.videoId == id) {
                return this.video;
            }
        }
        if (videos != null && videos.length > 0) {
            for (Video video : this.videos) {
                if (video.videoId == id) {
                    return video;
                }
            }
        }
        return null;
    }


    /**
     * Prefers the number of ids under list_object_type key 200 over the length of the videos
     * array.
     */
    public int getVideoSize() {
        if (objectType != null && objectType.videoIds != null) {
            return objectType.videoIds.length;
        } else if (videos != null) {
            return videos.length;
        }
        return 0;
    }
    /**
     * True only for showOption 1 or 2 with a non-blank thumbContent; firstCheck and getTopHtml
     * both depend on it.
     */
    public boolean hasTopImage(){
        if (showOption==2||showOption==1)
            if (thumbContent != null && thumbContent.trim().length()>0) {
                return true;
            }
        return false;
    }

    /**
     * Maps an object whose JSON keys are numeric strings; getVideoSize reads the ids under key
     * 200.
     */
    public static class ObjectType {
        @SerializedName("200")
        int[] videoIds;
        @SerializedName("25")
        String[] data;

        ObjectType() {
        }
    }

    /**
     * Holds full Author objects under key 25 and lighter AuthorHolder records under key 26. The
     * single-author getters read element 0 and return null for a missing or empty array.
     */
    public static class ListObject {
        @SerializedName("25")
        Author[] authors;

        @SerializedName("26")
        AuthorHolder[] authorHolders;

        public String getId() {
            return authorHolders != null&&authorHolders.length!=0 ? "" + getAuthor().authorId : null;
        }

        public String getName() {
            return authorHolders != null&&authorHolders.length!=0 ? getAuthor().authorName : null;
        }

        public Author getFullAuthor() {
            return authors != null&&authors.length!=0 ? authors[0] : null;
        }

        public AuthorHolder getAuthor() {
            return authorHolders != null&&authorHolders.length!=0 ? authorHolders[0] : null;
        }

        /**
         * Concatenates the holders' emails in order without a separator, or returns "" when there
         * are none.
         */
        public String getEmail() {
            String emails = "";
            if (authorHolders != null && authorHolders.length > 0) {
                for (int i = 0; i < authorHolders.length; i++) {
                    emails += authorHolders[i].email;
                }
            }
            return emails;
        }

        public String getAuthorsId() {
            String ids = "";
            if (authorHolders != null && authorHolders.length > 0) {
                for (int i = 0; i < authorHolders.length; i++) {
                    ids += authorHolders[i].authorId;
                }
            }
            return ids;
        }

        /**
         * Joins the names with " - ", for example two holders give "A - B". getFullHtml uses it
         * for the byline and to detect a body that only repeats the names.
         */
        public String getAuthorsName() {
            String names = "";
            if (authorHolders != null && authorHolders.length > 0) {
                for (int i = 0; i < authorHolders.length; i++) {
                    names += authorHolders[i].authorName;
                    if (i < authorHolders.length - 1) {
                        names += " - ";
                    }
                }
            }
            return names;
        }
    }

    /**
     * video is the id of the autoplay video, and videoAutoPlay maps that id, as a string key, to
     * the video's JSON object.
     */
    public static class CheckObject {
        @SerializedName("video")
        int video;
        @SerializedName("video_autoplay")
        JsonObject videoAutoPlay;

        CheckObject() {
        }
    }

    /**
     * topics lists topic details, and article maps each topic's key to a JSON array of its
     * articles, which getTopic parses.
     */
    public static class TopicArticle {
        @SerializedName("topic_detail")
        Topic[] topics;
        @SerializedName("article")
        JsonObject article;
    }

    /**
     * Decides whether a list cell shows the article as a video detail, and computes it only while
     * isVideoDetail is false. If no video data exists it loads the autoplay video from
     * checkObject. It then replaces the category with its top-level category unless it is already
     * 1003898. isVideoDetail becomes true only for that id and, once true, makes later calls
     * return at once.
     */
    public boolean isVideoInCell(Context context){
            if (!isVideoDetail) {
                if ((videos == null || videos.length == 0) && video==null) {
                    if (checkObject!=null) {
                        try {
                                // A missing map entry makes getAsJsonObject yield null and the
                                // toString call throw; the exception is caught and video stays
                                // null.
                                JsonObject aVideo = checkObject.videoAutoPlay;
                                if (aVideo != null)
                                    this.video = AppUtils.GSON.fromJson(aVideo.getAsJsonObject("" + checkObject.video).toString(), Video.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            // With no category, the top-level category of originalCate is used instead.
            if (category==null){
                this.category=Category.getTopCategory(context,Category.getTopLevelId(context,originalCate));
            }else
            if (category.categoryId!=1003898){
                this.category=Category.getTopCategory(context,category.categoryId);
            }
                isVideoDetail=(category!=null&&category.categoryId == 1003898);
        }

        return isVideoDetail;
    }


    /**
     * Clears the cached autoplay video and checkObject together, so afterwards getVideoAutoPlay
     * returns null and isVideo returns false.
     */
    public void removeVideo() {
        this.video=null;
        this.checkObject=null;
    }

    public String getViewAppUrl() {
        String url = shareUrl + "?view=app&wv=android";
        if (!url.startsWith("https")) {
            return url.replace("http", "https");
        }
        return url;
    }

    /**
     * Lightweight author record from list_object key 26; getAuthorHolder and the ListObject
     * joiners read its name, id and email.
     */
    static class AuthorHolder {
        @SerializedName("share_url")
        String shareUrl;
        @SerializedName("thumbnail_url")
        String thumbnailUrl;
        @SerializedName("author_id")
        int authorId;
        @SerializedName("author_name")
        String authorName;
        @SerializedName("lastest_post")
        long lastPost;
        @SerializedName("email")
        String email;
    }

    /**
     * True when any web-rendering signal is set: positive modeView, full web view, the live bit,
     * or either web display config.
     */
    public boolean isViewApp() {
        return (modeView > 0 || isFullWebView() || isLive()||displayConfig==DisplayConfig.VIEW_APP.id||displayConfig== DisplayConfig.FULL_VIEW_APP.id);
    }

    /**
     * Opens the gallery activity whose class name comes from a string resource, choosing the
     * infographic gallery for that article type. The photos field is permanently narrowed to
     * photos with http thumbnails that contain no "[". The start position is the index of photoId
     * in that list, or 0 if absent. Does nothing without photos, and any failure, such as an
     * unknown class, is printed.
     */
    public void showGallery(Activity activity, String photoId) {
        try {
            int gallery = R.string.class_activity_gallery_photo;
            if (photos == null || photos.length==0) {
                return;
            } else if (articleType == ArticleType.INFOGRAPHIC.getId()) {
                gallery = R.string.class_activity_gallery_infographic;
            }
            List<Photo> photoList=new ArrayList<>();
            for (Photo p:photos){
                p.articleId = articleId;
                if (p.thumbnailUrl != null && p.thumbnailUrl.startsWith("http") && !p.thumbnailUrl.contains("[")){
                    photoList.add(p);
                }
            }
            photos=new Photo[photoList.size()];
            for (int i = 0; i<photoList.size();i++){
                photos[i]=photoList.get(i);
            }
            int position = 0;
            for (int i = 0; i < photos.length; i++) {
                if ((photoId.equals("" + photos[i].photoId))) {
                    position = i;
                    break;
                }
            }
            Intent intent = new Intent(activity, Class.forName(activity.getString(gallery)));
            intent.putExtra("title", title);
            intent.putExtra("url", shareUrl);
            intent.putExtra("position", position);
            intent.putExtra("data", photos);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serializes with the shared Gson instance, so fields set by firstCheck, including checked,
     * end up in the JSON.
     */
    public String toJson() {
        return AppUtils.GSON.toJson(this);
    }

    /**
     * privacy is a bit mask: this method, isBlockAds and isLive each test one bit, while
     * firstCheck and getToDetail test 0x8000 and 0x10000.
     */
    public boolean isCommerce() {
        return (privacy & 0x80) > 0;
    }

    public boolean isBlockAds() {
        return (privacy & 0x20000) > 0;
    }

    public boolean isLive() {
        return (privacy & 8) == 8;
    }

    /**
     * A substring test, so any body containing "vote-" counts.
     */
    public boolean isVote(){
        return (content!=null&&content.contains("vote-"));
    }

    /**
     * True for the same article id with a different update time, for example equal ids with times
     * 100 and 120; a different id gives false.
     */
    public boolean isUpdate(Article current){
        return current.articleId==articleId&&current.updateTime!=this.updateTime;
    }

    /**
     * True when firstCheck set the flag or the display config is FULL_VIEW_APP.
     */
    public boolean isFullWebView() {
        try {
            return fullWebView||displayConfig== DisplayConfig.FULL_VIEW_APP.id;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
    /**
     * True when checkObject names a positive video id, whether or not that video has been
     * resolved.
     */
    public boolean isVideo(){
        try{
            return ((checkObject!=null&&checkObject.video>0));
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Returns only the title, which may be null.
     */
    @Override
    public String toString() {
        return title;
    }
}
