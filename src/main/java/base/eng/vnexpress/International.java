/*
 * Holds the application subclass, which installs MultiDex, sets up a refresh header and SDK hooks
 * at startup, and also acts as a bag of static helpers. Most of the file is Firebase Analytics
 * reporting: each tracking method lazily fills the shared static FirebaseAnalytics instance, fills
 * a Bundle from Article, Category and Author data, and logs one named event. Almost all of them
 * catch and print any exception, so a bad argument drops the event instead of crashing. The rest
 * are theme color and id constants, an article-type label mapper used by the tracking methods, a
 * status bar height lookup, and a process-wide static key/value map with save, get, remove and
 * clear.
 */
package base.eng.vnexpress;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import base.eng.vnexpress.model.Article;
import base.eng.vnexpress.model.ArticleType;
import base.eng.vnexpress.model.Author;
import base.eng.vnexpress.model.Category;

import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.classics.ClassicsAbstract;

import d.a.a.f_2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class International extends MultiDexApplication {
    /**
     * Process-wide map behind the storage helpers; it stays null until the first save, get or
     * remove creates it.
     */
    private static HashMap<Object, Object> storage;
    /**
     * The same hex value as INT_LIGHT_GRAY_COLOR, kept as a String for callers that need text
     * rather than a parsed int.
     */
    public static final String LIGHT_GRAY_COLOR = "#262626";
    public static final String TITLE_ITEMS_COLOR = "#BFBFBF";
    /**
     * Color.parseColor runs once at class initialization, so these int colors are packed ARGB
     * values with full alpha.
     */
    public static final int DEFAULT_COLOR = Color.parseColor("#9F224E");
    public static final int DEFAULT_NIGHT_MODE_COLOR = Color.parseColor("#0B0B0B");
    public static final int DARK_COLOR = Color.parseColor("#333333");
    public static final int BG_TOP_OF_SCREEN = Color.parseColor("#1A1A1A");
    public static final int INT_LIGHT_GRAY_COLOR = Color.parseColor("#262626");
    public static final int TITLE_SCREEN_COLOR = Color.parseColor("#E5E5E5");
    /**
     * Compared against category ids and article.siteId in the comment and bookmark tracking, where
     * it marks the site-level root rather than a real section.
     */
    public static final int SITE_ID = 1003888;
    public static final String DEFAULT_URL = "https://e.vnexpress.net/";

    /**
     * Created from whichever Context reaches a tracking method first, then reused by every later
     * call.
     */
    private static FirebaseAnalytics firebaseAnalytics;
    /**
     * Each constant's value string is what goes into the item_embed field of the article load
     * events.
     */
    public enum EmbedType {VIDEO("Video"), PHOTO("Photo"), INFOGRAPHIC("Infograghic");
        public final String value;
        EmbedType(String value) { this.value = value;}
    }

    /**
     * These four strings match the case labels that trackingPlayEventVideoGTM switches on for
     * article.itemEmbed.
     */
    public static final String VIDEO_HOME = "Video Home";
    public static final String VIDEO_FOLDER = "Video Category";
    public static final String VIDEO_DETAIL = "Video Detail";
    public static final String VIDEO_ARTICLE = "Video Article";
    /**
     * Looked up with Category.getCategory to give the fixed video category in the video share and
     * player events.
     */
    public static final int VIDEO_ID = 1003898;
    /**
     * A single shared formatter whose 14-digit pattern is read in the default time zone; callers
     * pass epoch milliseconds.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * Maps a numeric article type to the content_type label sent with events; 4 gives
     * "Infographic", and any unlisted value, such as 0, 1, 8 or a negative, falls to "Text".
     */
    public static String getArticleType(int type) {
        switch (type) {
            case 2: {
                return "Video";
            }
            case 3: {
                return "Photo";
            }
            case 4: {
                return "Infographic";
            }
            case 5: {
                return "Live";
            }
            case 6: {
                return "Video group";
            }
            case 7: {
                return "Longform";
            }
            default: {
                return "Text";
            }
        }
    }

    /**
     * Reads the platform's status_bar_height dimension in pixels. getIdentifier returns 0 when the
     * resource is missing, so the result then stays 0 rather than throwing.
     */
    public static int getTitleBarHeight(Activity activity) {
        int result = 0;
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This runs after super so that the base context is attached before MultiDex.install receives this.
        MultiDex.install(this);
    }

    /**
     * Sets device_id as a user property, so it sticks to all later events, rather than logging an
     * event of its own.
     */
    public static void trackingDeviceIdGTM(Context context, String deviceId) {
        try {
            if (International.firebaseAnalytics == null) {
                International.firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            }
            International.firebaseAnalytics.setUserProperty("device_id", deviceId);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The login event is logged before firebaseAnalytics.setUserProperty records "user_logged_in".
     */
    public static void trackingLoginSuccessGTM(final Context context, final String userId, final String method) {
        try {
            if (International.firebaseAnalytics == null) {
                International.firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            }
            // Unlike logout, the login path also flags the user property, which stays on the
            // analytics user after this call.
            final Bundle bundle = new Bundle();
            bundle.putString("method", method);
            bundle.putString("user_id", userId);
            International.firebaseAnalytics.logEvent("login", bundle);
            International.firebaseAnalytics.setUserProperty("user_logged_in", "Yes");
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the view_screen event for an opened article. The caller supplies the category pair
     * and author strings, and this method derives the embed kind, content type, publish date and
     * ads flag from the article.
     */
    public static void trackingLoadArticleGTM(final Context context, final Article article, final Category itemCategory, final Category itemSubcategory, final String navigateArticle, final String articleAuthor, final String articleAuthorId, final String articleTopics, final String articleAuthorEmail) {
        try {
            if (International.firebaseAnalytics == null) {
                International.firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            }
            // The three checks run in order and each can overwrite the last, so a video wins over
            // infographic, which wins over gallery; an article that matches none sends an empty
            // item_embed.
            EmbedType tempEmbedToken = null;
            if (article.articleType == ArticleType.GALlERY.getId()) {
                tempEmbedToken = EmbedType.PHOTO;
            }
            if (article.articleType == ArticleType.INFOGRAPHIC.getId()) {
                tempEmbedToken = EmbedType.INFOGRAPHIC;
            }
            if (article.checkObject != null && article.isVideo()) {
                tempEmbedToken = EmbedType.VIDEO;
            }
            final Bundle bundle = new Bundle();
            bundle.putString("screen_name", article.title);
            bundle.putString("page_type", "Article");
            bundle.putString("item_list", "Article");
            bundle.putString("item_id", article.articleId + "");
            bundle.putString("item_name", article.title);
            // All four category keys are left out of the bundle when itemCategory is null;
            // subcategory keys become empty strings only when just the subcategory is missing.
            if (itemCategory != null) {
                bundle.putString("item_category", (itemCategory != null) ? (itemCategory.categoryId + "") : "");
                bundle.putString("item_category_name", (itemCategory != null) ? itemCategory.cateName : "");
                bundle.putString("item_subcategory", (itemSubcategory != null) ? itemSubcategory.cateName : "");
                bundle.putString("item_subcategory_id", (itemSubcategory != null) ? (itemSubcategory.categoryId + "") : "");
            }
            bundle.putString("content_type", getArticleType(article.articleType));
            bundle.putString("item_platform", "APP");
            bundle.putString("item_embed", (tempEmbedToken != null) ? tempEmbedToken.value : "");
            // The author is reported only when name, id and email are all non-empty. Otherwise
            // both author keys are sent as empty strings, and the email itself never goes into the
            // bundle.
            if (!TextUtils.isEmpty(articleAuthor) && !TextUtils.isEmpty(articleAuthorId) && !TextUtils.isEmpty(articleAuthorEmail)) {
                bundle.putString("article_author", articleAuthor);
                bundle.putString("article_author_id", articleAuthorId + "");
            }
            else {
                bundle.putString("article_author", "");
                bundle.putString("article_author_id", "");
            }
            // publishTime is multiplied by 1000L, which takes it from seconds to the milliseconds
            // DateFormat.format expects for a Number; a publishTime of 2 becomes 2000 ms.
            bundle.putString("article_publish_date", International.DATE_FORMAT.format(article.publishTime * 1000L));
            bundle.putString("article_topics", articleTopics);
            // The flag is inverted: "0" means ads are blocked for this article and "1" means ads
            // are allowed.
            bundle.putString("article_ads", article.isBlockAds() ? "0" : "1");
            bundle.putString("navigate_article", navigateArticle);
            International.firebaseAnalytics.logEvent("view_screen", bundle);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Logs a bare view_screen event whose only parameter is the given screen name.
     */
    public static void trackingPageViewGTM(final Context context, final String data) {
        try {
            if (International.firebaseAnalytics == null) {
                International.firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            }
            final Bundle bundle = new Bundle();
            bundle.putString("screen_name", data);
            International.firebaseAnalytics.logEvent("view_screen", bundle);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Logs select_content with a fixed list label; a null category still logs the event, with
     * empty category id and name.
     */
    public static void trackingCategoriesScreenGTM(final Context context, final Category category) {
        try {
            if (International.firebaseAnalytics == null) {
                International.firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            }
            final Bundle bundle = new Bundle();
            bundle.putString("item_list", "Chuyên mục");
            bundle.putString("item_category", (category != null) ? (category.categoryId + "") : "");
            bundle.putString("item_category_name", (category != null) ? category.cateName : "");
            International.firebaseAnalytics.logEvent("select_content", bundle);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Logs a navigation event under the fixed "Footer" list, with the tapped tab's name as
     * list_name.
     */
    public static void trackingClickTabFooterGTM(final Context context, final String listName) {
        try {
            if (International.firebaseAnalytics == null) {
                International.firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            }
            final Bundle bundle = new Bundle();
            bundle.putString("item_list", "Footer");
            bundle.putString("list_name", listName);
            International.firebaseAnalytics.logEvent("navigation", bundle);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Logs a share event for an article. The author comes from article.listObject, preferring
     * getFullAuthor and falling back to the separate name, id and email getters when it returns
     * null.
     */
    public static void trackingShareGTM(final Context context, final Article article, final Category category, final Category subCategory) {
        try {
            if (International.firebaseAnalytics == null) {
                International.firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            }
            final Bundle bundle = new Bundle();
            bundle.putString("item_list", "Article");
            bundle.putString("item_id", article.articleId + "");
            bundle.putString("item_name", article.title);
            if (category != null) {
                bundle.putString("item_category", (category != null) ? (category.categoryId + "") : "");
                bundle.putString("item_category_name", (category != null) ? category.cateName : "");
                bundle.putString("item_subcategory_id", (subCategory != null) ? (subCategory.categoryId + "") : "");
                bundle.putString("item_subcategory", (subCategory != null) ? subCategory.cateName : "");
            }
            // Start empty so that an article without listObject fails the all-three-non-empty test
            // below and sends blank author keys.
            String authorId = "";
            String authorName = "";
            String authorEmail = "";
            if (article.listObject != null) {
                final Author articleAuthor = article.listObject.getFullAuthor();
                if (articleAuthor != null) {
                    authorName = articleAuthor.authorName;
                    authorId = articleAuthor.authorId + "";
                    authorEmail = articleAuthor.email;
                }
                else {
                    authorName = article.listObject.getAuthorsName();
                    authorId = article.listObject.getAuthorsId();
                    authorEmail = article.listObject.getEmail();
                }
            }
            bundle.putString("content_type", getArticleType(article.articleType));
            // method is always sent empty here; no share channel is recorded.
            bundle.putString("method", "");
            if (!TextUtils.isEmpty(authorName) && !TextUtils.isEmpty(authorId) && !TextUtils.isEmpty(authorEmail)) {
                bundle.putString("article_author", authorName);
                bundle.putString("article_author_id", authorId);
            }
            else {
                bundle.putString("article_author", "");
                bundle.putString("article_author_id", "");
            }
            International.firebaseAnalytics.logEvent("share", bundle);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Logs navigation under the same fixed list label as trackingSettingScreenGTM, adding
     * pick_type for the chosen mode.
     */
    public static void trackingNightModeGTM(final Context context, final String listName, final String pickType) {
        try {
            if (International.firebaseAnalytics == null) {
                International.firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            }
            final Bundle bundle = new Bundle();
            bundle.putString("item_list", "Thiết lập");
            bundle.putString("list_name", listName);
            bundle.putString("pick_type", pickType);
            International.firebaseAnalytics.logEvent("navigation", bundle);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Logs navigation with fixed values only; context is used just to obtain the analytics
     * instance.
     */
    public static void trackingCloseButtonGTM(final Context context) {
        try {
            if (International.firebaseAnalytics == null) {
                International.firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            }
            final Bundle bundle = new Bundle();
            bundle.putString("item_list", "Article");
            bundle.putString("list_name", "Close button");
            International.firebaseAnalytics.logEvent("navigation", bundle);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Logs select_content when an item in an article's detail box is tapped, with linkUrl as
     * content_list. The article is read directly for its type and position, so a null article
     * throws and the event is dropped.
     */
    public static void trackingDetailBoxGTM(final Context context, final Article article, final Category category, final String linkUrl) {
        try {
            if (International.firebaseAnalytics == null) {
                International.firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            }
            final Bundle bundle = new Bundle();
            bundle.putString("item_list", "Article");
            bundle.putString("item_id", (article != null) ? (article.articleId + "") : "");
            bundle.putString("item_name", (article != null) ? article.title : "");
            bundle.putString("content_type", getArticleType(article.articleType));
            bundle.putString("item_category", (category != null) ? (category.categoryId + "") : "");
            bundle.putString("item_category_name", (category != null) ? category.cateName : "");
            // position is zero-based, so 1 is added for reporting; position 0 is sent as "1".
            bundle.putString("article_position", (article.position + 1) + "");
            bundle.putString("content_list", linkUrl);
            International.firebaseAnalytics.logEvent("select_content", bundle);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Like the detail box event, but the category comes from article.trackingCategory and the list
     * name from the caller.
     */
    public static void trackingSelectArticleAtOtherScreenGTM(final Context context, final Article article, final String listName) {
        try {
            if (International.firebaseAnalytics == null) {
                International.firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            }
            final Bundle bundle = new Bundle();
            bundle.putString("item_list", listName);
            bundle.putString("item_id", (article != null) ? (article.articleId + "") : "");
            bundle.putString("item_name", (article != null) ? article.title : "");
            bundle.putString("item_category", (article.trackingCategory != null) ? (article.trackingCategory.categoryId + "") : "");
            bundle.putString("item_category_name", (article.trackingCategory != null) ? article.trackingCategory.cateName : "");
            bundle.putString("content_type", getArticleType(article.articleType));
            bundle.putString("article_position", (article.position + 1) + "");
            International.firebaseAnalytics.logEvent("select_content", bundle);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Logs navigation under the fixed "Header" list with the caller's list name.
     */
    public static void trackingHeaderGTM(final Context context, final String listName) {
        try {
            if (International.firebaseAnalytics == null) {
                International.firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            }
            final Bundle bundle = new Bundle();
            bundle.putString("item_list", "Header");
            bundle.putString("list_name", listName);
            International.firebaseAnalytics.logEvent("navigation", bundle);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Logs comment_event for an article. Unlike the load events, it works out the category pair
     * itself from the article's own category, its originalCate's top-level id and its siteId.
     */
    public static void trackingCommentEventGTM(final Context context, final Article article, final String commentAction, final Category actualCategory) {
        try {
            if (International.firebaseAnalytics == null) {
                International.firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            }
            final Bundle bundle = new Bundle();
            bundle.putString("item_list", "Article");
            bundle.putString("comment_action", commentAction);
            bundle.putString("item_id", article.articleId + "");
            bundle.putString("item_name", article.title);
            // article.category is kept only when it is already the top-level category and its id
            // is above SITE_ID. For example, a category 1003900 whose top-level id is also 1003900
            // is kept, while a category equal to SITE_ID, or one whose top level is another id, is
            // replaced by the category looked up for parentId.
            Category itemCategory = article.category;
            final int parentId = Category.getTopLevelId(context, article.originalCate);
            if (itemCategory == null) {
                itemCategory = Category.getCategory(context, parentId);
            }
            else if (parentId != itemCategory.categoryId || itemCategory.categoryId <= International.SITE_ID) {
                itemCategory = Category.getCategory(context, parentId);
            }
            // A second fallback applies when no category was found or the lookup landed on the
            // site root: the article's own siteId is used, but only when it differs from SITE_ID.
            if (itemCategory == null || itemCategory.categoryId == International.SITE_ID) {
                final int gaSiteId = article.siteId;
                if (gaSiteId != International.SITE_ID) {
                    itemCategory = Category.getCategory(context, gaSiteId);
                }
            }
            // The subcategory is the article's raw category even when the top-level lookup
            // replaced itemCategory above, and it equals itemCategory only when the article has no
            // category.
            Category itemSubcategory = article.category;
            if (itemSubcategory == null) {
                itemSubcategory = itemCategory;
            }
            if (itemCategory != null) {
                bundle.putString("item_category", (itemCategory != null) ? (itemCategory.categoryId + "") : "");
                bundle.putString("item_category_name", (itemCategory != null) ? itemCategory.cateName : "");
                bundle.putString("item_subcategory_id", (itemSubcategory != null) ? (itemSubcategory.categoryId + "") : "");
                bundle.putString("item_subcategory", (itemSubcategory != null) ? itemSubcategory.cateName : "");
            }
            // Same author resolution as trackingShareGTM: getFullAuthor first, then the individual
            // getters, with blanks when listObject is null.
            String authorId = "";
            String authorName = "";
            String authorEmail = "";
            if (article.listObject != null) {
                final Author articleAuthor = article.listObject.getFullAuthor();
                if (articleAuthor != null) {
                    authorName = articleAuthor.authorName;
                    authorId = articleAuthor.authorId + "";
                    authorEmail = articleAuthor.email;
                }
                else {
                    authorName = article.listObject.getAuthorsName();
                    authorId = article.listObject.getAuthorsId();
                    authorEmail = article.listObject.getEmail();
                }
            }
            bundle.putString("content_type", getArticleType(article.articleType));
            if (!TextUtils.isEmpty(authorName) && !TextUtils.isEmpty(authorId) && !TextUtils.isEmpty(authorEmail)) {
                bundle.putString("article_author", authorName);
                bundle.putString("article_author_id", authorId);
            }
            else {
                bundle.putString("article_author", "");
                bundle.putString("article_author_id", "");
            }
            International.firebaseAnalytics.logEvent("comment_event", bundle);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Logs change_text_size with the chosen size string under the fixed "Article" list.
     */
    public static void trackingChangeTextGTM(final Context context, final String textSize) {
        try {
            if (International.firebaseAnalytics == null) {
                International.firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            }
            final Bundle bundle = new Bundle();
            bundle.putString("item_list", "Article");
            bundle.putString("text_size", textSize);
            International.firebaseAnalytics.logEvent("change_text_size", bundle);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Logs navigation under the same fixed settings list label used by trackingNightModeGTM,
     * without a pick_type.
     */
    public static void trackingSettingScreenGTM(final Context context, final String listName) {
        try {
            if (International.firebaseAnalytics == null) {
                International.firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            }
            final Bundle bundle = new Bundle();
            bundle.putString("item_list", "Thiết lập");
            bundle.putString("list_name", listName);
            International.firebaseAnalytics.logEvent("navigation", bundle);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Logs add_to_wishlist for a bookmarked article, resolving the category pair from the default
     * category tree. This method has no try/catch, so exceptions from null arguments or the
     * lookups reach the caller.
     */
    public static void trackingBookmarkGTM(final Context context, final Article article, final Category category) {
        if (International.firebaseAnalytics == null) {
            International.firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }
        final Bundle bundle = new Bundle();
        bundle.putString("item_list", "Article");
        bundle.putString("item_id", article.articleId + "");
        bundle.putString("item_name", article.title);
        Category parentCategory = category;
        Category itemSubcategory;
        final int categoryId;
        // Fall back to the article's own category when none or the site root is given
        if (category == null || category.categoryId == International.SITE_ID) {
            parentCategory = null;
            categoryId = article.originalCate;
        }
        else {
            categoryId = category.categoryId;
        }
        // For a non-top-level id, the default tree is scanned for a child with that id, and the
        // match gives both subcategory and parent. The loops do not stop at a match, so if an id
        // appears under several parents the last one wins. With no match, itemSubcategory stays
        // equal to parentCategory, which is null on the fallback path, and then no category keys
        // are sent.
        if (!Category.isTopLevel(categoryId)) {
            final ArrayList<Category> defaultCategories = Category.getDefaults(context);
            itemSubcategory = parentCategory;
            for (int i = 0; i < defaultCategories.size(); ++i) {
                if (defaultCategories.get(i).children != null) {
                    for (int j = 0; j < defaultCategories.get(i).children.length; ++j) {
                        if (categoryId == defaultCategories.get(i).children[j].categoryId) {
                            itemSubcategory = defaultCategories.get(i).children[j];
                            parentCategory = defaultCategories.get(i);
                        }
                    }
                }
            }
        }
        else {
            // A top-level id is its own parent and subcategory; if getCategory finds nothing, both
            // are null and the category keys are left out.
            parentCategory = Category.getCategory(context, categoryId);
            itemSubcategory = parentCategory;
        }
        if (parentCategory != null) {
            bundle.putString("item_category", (parentCategory != null) ? (parentCategory.categoryId + "") : "");
            bundle.putString("item_category_name", (parentCategory != null) ? parentCategory.cateName : "");
            bundle.putString("item_subcategory_id", (itemSubcategory != null) ? (itemSubcategory.categoryId + "") : "");
            bundle.putString("item_subcategory", (itemSubcategory != null) ? itemSubcategory.cateName : "");
        }
        // Same author resolution as the share and comment events.
        String authorId = "";
        String authorName = "";
        String authorEmail = "";
        if (article.listObject != null) {
            final Author articleAuthor = article.listObject.getFullAuthor();
            if (articleAuthor != null) {
                authorName = articleAuthor.authorName;
                authorId = articleAuthor.authorId + "";
                authorEmail = articleAuthor.email;
            }
            else {
                authorName = article.listObject.getAuthorsName();
                authorId = article.listObject.getAuthorsId();
                authorEmail = article.listObject.getEmail();
            }
        }
        bundle.putString("content_type", getArticleType(article.articleType));
        if (!TextUtils.isEmpty(authorName) && !TextUtils.isEmpty(authorId) && !TextUtils.isEmpty(authorEmail)) {
            bundle.putString("article_author", authorName);
            bundle.putString("article_author_id", authorId);
        }
        else {
            bundle.putString("article_author", "");
            bundle.putString("article_author_id", "");
        }
        International.firebaseAnalytics.logEvent("add_to_wishlist", bundle);
    }

    /**
     * Logs select_content for an article tapped on a bookmark-style list. item_list comes from
     * article.screen and the position is sent one-based.
     */
    public static void trackingBookmarkScreenGTM(final Context context, final Article article) {
        try {
            if (International.firebaseAnalytics == null) {
                International.firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            }
            // Without its own category, the article is mapped through originalCate's top-level id
            // to getTopCategory, which can still yield null and then send empty category fields.
            Category itemCategory = article.category;
            if (itemCategory == null) {
                final int parentId = Category.getTopLevelId(context, article.originalCate);
                itemCategory = Category.getTopCategory(context, parentId);
            }
            final Bundle bundle = new Bundle();
            bundle.putString("item_list", (article != null) ? article.screen : "");
            bundle.putString("item_id", (article != null) ? (article.articleId + "") : "");
            bundle.putString("item_name", (article != null) ? article.title : "");
            bundle.putString("item_category", (itemCategory != null) ? (itemCategory.categoryId + "") : "");
            bundle.putString("item_category_name", (itemCategory != null) ? itemCategory.cateName : "");
            bundle.putString("article_position", (article.position + 1) + "");
            International.firebaseAnalytics.logEvent("select_content", bundle);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Logs a share event for a standalone video. Category and subcategory are both the VIDEO_ID
     * category, whatever the article's own category is.
     */
    public static void trackingShareVideoGTM(final Context context, final Article article, final String articleAuthor, final String articleAuthorId, final String articleAuthorEmail) {
        try {
            if (International.firebaseAnalytics == null) {
                International.firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            }
            final Bundle bundle = new Bundle();
            bundle.putString("item_list", "Video");
            bundle.putString("item_id", article.articleId + "");
            bundle.putString("item_name", article.title);
            final Category itemCategory = Category.getCategory(context, International.VIDEO_ID);
            bundle.putString("item_category", (itemCategory != null) ? (itemCategory.categoryId + "") : "");
            bundle.putString("item_category_name", (itemCategory != null) ? itemCategory.cateName : "");
            bundle.putString("item_subcategory_id", (itemCategory != null) ? (itemCategory.categoryId + "") : "");
            bundle.putString("item_subcategory", (itemCategory != null) ? itemCategory.cateName : "");
            bundle.putString("content_type", "Video Standalone");
            bundle.putString("method", "");
            // The author strings come from the caller and follow the same all-three-non-empty rule
            // as the article events.
            if (!TextUtils.isEmpty(articleAuthor) && !TextUtils.isEmpty(articleAuthorId) && !TextUtils.isEmpty(articleAuthorEmail)) {
                bundle.putString("article_author", articleAuthor);
                bundle.putString("article_author_id", articleAuthorId);
            }
            else {
                bundle.putString("article_author", "");
                bundle.putString("article_author_id", "");
            }
            International.firebaseAnalytics.logEvent("share", bundle);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Logs a logout event but, unlike login, leaves the user_logged_in property as it was.
     */
    public static void trackingLogoutGTM(final Context context, final String userId, final String method) {
        try {
            if (International.firebaseAnalytics == null) {
                International.firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            }
            final Bundle bundle = new Bundle();
            bundle.putString("method", method);
            bundle.putString("user_id", userId);
            International.firebaseAnalytics.logEvent("logout", bundle);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Mirrors trackingLoadArticleGTM but logs view_item and omits screen_name and page_type. The
     * gallery test here compares the enum from getArticleType() instead of the numeric id.
     */
    public static void trackingLoadArticleFinishGTM(final Context context, final Article article, final Category itemCategory, final Category itemSubcategory, final String navigateArticle, final String articleAuthor, final String articleAuthorId, final String articleTopics, final String articleAuthorEmail) {
        try {
            if (International.firebaseAnalytics == null) {
                International.firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            }
            // Later checks overwrite earlier ones, so video takes precedence over infographic and
            // gallery.
            EmbedType tempEmbedToken = null;
            if (article.getArticleType() == ArticleType.GALlERY) {
                tempEmbedToken = EmbedType.PHOTO;
            }
            if (article.articleType == ArticleType.INFOGRAPHIC.getId()) {
                tempEmbedToken = EmbedType.INFOGRAPHIC;
            }
            if (article.checkObject != null && article.isVideo()) {
                tempEmbedToken = EmbedType.VIDEO;
            }
            final Bundle bundle = new Bundle();
            bundle.putString("item_list", "Article");
            bundle.putString("item_id", article.articleId + "");
            bundle.putString("item_name", article.title);
            if (itemCategory != null) {
                bundle.putString("item_category", (itemCategory != null) ? (itemCategory.categoryId + "") : "");
                bundle.putString("item_category_name", (itemCategory != null) ? itemCategory.cateName : "");
                bundle.putString("item_subcategory_id", (itemSubcategory != null) ? (itemSubcategory.categoryId + "") : "");
                bundle.putString("item_subcategory", (itemSubcategory != null) ? itemSubcategory.cateName : "");
            }
            bundle.putString("content_type", getArticleType(article.articleType));
            bundle.putString("item_platform", "APP");
            bundle.putString("item_embed", (tempEmbedToken != null) ? tempEmbedToken.value : "");
            if (!TextUtils.isEmpty(articleAuthor) && !TextUtils.isEmpty(articleAuthorId) && !TextUtils.isEmpty(articleAuthorEmail)) {
                bundle.putString("article_author", articleAuthor);
                bundle.putString("article_author_id", articleAuthorId + "");
            }
            else {
                bundle.putString("article_author", "");
                bundle.putString("article_author_id", "");
            }
            // Seconds converted to milliseconds before formatting, as in the view_screen variant.
            bundle.putString("article_publish_date", International.DATE_FORMAT.format(article.publishTime * 1000L));
            bundle.putString("article_topics", articleTopics);
            bundle.putString("article_ads", article.isBlockAds() ? "0" : "1");
            bundle.putString("navigate_article", navigateArticle);
            International.firebaseAnalytics.logEvent("view_item", bundle);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the view_screen event for a standalone video page. Category and subcategory are sent
     * both as item_* and as video_* keys, and item_embed and video_type are fixed strings.
     */
    public static void trackingLoadVideoDetailGTM(final Context context, final Article article, final Category category, final Category subCategory, final String articleAuthor, final String articleAuthorId, final String articleTopics, final String articleAuthorEmail) {
        try {
            if (International.firebaseAnalytics == null) {
                International.firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            }
            final Bundle bundle = new Bundle();
            bundle.putString("screen_name", article.title);
            bundle.putString("page_type", "Article");
            bundle.putString("item_list", "Video");
            bundle.putString("item_id", article.articleId + "");
            bundle.putString("item_name", article.title);
            bundle.putString("item_category", (category != null) ? (category.categoryId + "") : "");
            bundle.putString("item_category_name", (category != null) ? category.cateName : "");
            bundle.putString("item_subcategory_id", (subCategory != null) ? (subCategory.categoryId + "") : "");
            bundle.putString("item_subcategory", (subCategory != null) ? subCategory.cateName : "");
            bundle.putString("video_category_id", (category != null) ? (category.categoryId + "") : "");
            bundle.putString("video_subcategory_id", (subCategory != null) ? (subCategory.categoryId + "") : "");
            bundle.putString("video_subcategory", (subCategory != null) ? subCategory.cateName : "");
            // An article without a video object sends empty duration and video_id instead of
            // failing.
            bundle.putString("video_duration", (article.video != null) ? (article.video.duration + "") : "");
            bundle.putString("content_type", getArticleType(article.articleType));
            bundle.putString("item_platform", "APP");
            bundle.putString("item_embed", "Video Portal");
            if (!TextUtils.isEmpty(articleAuthor) && !TextUtils.isEmpty(articleAuthorId) && !TextUtils.isEmpty(articleAuthorEmail)) {
                bundle.putString("article_author", articleAuthor);
                bundle.putString("article_author_id", articleAuthorId + "");
            }
            else {
                bundle.putString("article_author", "");
                bundle.putString("article_author_id", "");
            }
            bundle.putString("article_publish_date", International.DATE_FORMAT.format(article.publishTime * 1000L));
            bundle.putString("article_topics", articleTopics);
            bundle.putString("article_ads", article.isBlockAds() ? "0" : "1");
            bundle.putString("video_id", (article.video != null) ? (article.video.videoId + "") : "");
            bundle.putString("video_type", "Standalone");
            International.firebaseAnalytics.logEvent("view_screen", bundle);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same fields as trackingLoadVideoDetailGTM but logged as view_item and without page_type, so
     * the two are meant as a page view and a completed load of the same video.
     */
    public static void trackingLoadVideoDetailSuccessGTM(final Context context, final Article article, final Category category, final Category subCategory, final String articleAuthor, final String articleAuthorId, final String articleTopics, final String articleAuthorEmail) {
        try {
            if (International.firebaseAnalytics == null) {
                International.firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            }
            final Bundle firebaseTrackEvent = new Bundle();
            // This null guard only affects screen_name; the next line reads article directly, so a
            // null article still throws and the event is dropped.
            firebaseTrackEvent.putString("screen_name", (article != null) ? article.title : "");
            firebaseTrackEvent.putString("item_list", "Video");
            firebaseTrackEvent.putString("item_id", article.articleId + "");
            firebaseTrackEvent.putString("item_name", article.title);
            firebaseTrackEvent.putString("item_category", (category != null) ? (category.categoryId + "") : "");
            firebaseTrackEvent.putString("item_category_name", (category != null) ? category.cateName : "");
            firebaseTrackEvent.putString("item_subcategory_id", (subCategory != null) ? (subCategory.categoryId + "") : "");
            firebaseTrackEvent.putString("item_subcategory", (subCategory != null) ? subCategory.cateName : "");
            firebaseTrackEvent.putString("video_category_id", (category != null) ? (category.categoryId + "") : "");
            firebaseTrackEvent.putString("video_subcategory_id", (subCategory != null) ? (subCategory.categoryId + "") : "");
            firebaseTrackEvent.putString("video_subcategory", (subCategory != null) ? subCategory.cateName : "");
            firebaseTrackEvent.putString("video_duration", (article.video != null) ? (article.video.duration + "") : "");
            firebaseTrackEvent.putString("content_type", getArticleType(article.articleType));
            firebaseTrackEvent.putString("item_platform", "APP");
            firebaseTrackEvent.putString("item_embed", "Video Portal");
            if (!TextUtils.isEmpty(articleAuthor) && !TextUtils.isEmpty(articleAuthorId) && !TextUtils.isEmpty(articleAuthorEmail)) {
                firebaseTrackEvent.putString("article_author", articleAuthor);
                firebaseTrackEvent.putString("article_author_id", articleAuthorId + "");
            }
            else {
                firebaseTrackEvent.putString("article_author", "");
                firebaseTrackEvent.putString("article_author_id", "");
            }
            firebaseTrackEvent.putString("article_publish_date", International.DATE_FORMAT.format(article.publishTime * 1000L));
            firebaseTrackEvent.putString("article_topics", articleTopics);
            firebaseTrackEvent.putString("article_ads", article.isBlockAds() ? "0" : "1");
            firebaseTrackEvent.putString("video_id", (article.video != null) ? (article.video.videoId + "") : "");
            firebaseTrackEvent.putString("video_type", "Standalone");
            International.firebaseAnalytics.logEvent("view_item", firebaseTrackEvent);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * category is required because it is dereferenced directly; a null one throws and is
     * swallowed. subCategory is optional, and when it is null, the screen name and subcategory fall
     * back to category.
     */
    public static void trackingOpenFolderGTM(final Context context, final String page_type, final Category category, final Category subCategory) {
        try {
            if (International.firebaseAnalytics == null) {
                International.firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            }
            final Bundle firebaseTrackEvent = new Bundle();
            firebaseTrackEvent.putString("screen_name", (subCategory != null) ? subCategory.cateName : category.cateName);
            firebaseTrackEvent.putString("page_type", page_type);
            firebaseTrackEvent.putString("item_list", category.cateName);
            firebaseTrackEvent.putString("item_category", category.categoryId + "");
            firebaseTrackEvent.putString("item_category_name", category.cateName);
            firebaseTrackEvent.putString("item_subcategory", (subCategory != null) ? subCategory.cateName : category.cateName);
            firebaseTrackEvent.putString("item_subcategory_id", ((subCategory != null) ? subCategory.categoryId : category.categoryId) + "");
            // The extra video_* keys are added only for the video section itself; other folders
            // send just the item_* keys. For category VIDEO_ID with no subCategory,
            // video_subcategory_id is VIDEO_ID.
            if (category.categoryId == International.VIDEO_ID) {
                final Category videoSubCategory = (subCategory != null) ? subCategory : category;
                firebaseTrackEvent.putString("video_category_id", category.categoryId + "");
                firebaseTrackEvent.putString("video_subcategory_id", (videoSubCategory != null) ? (videoSubCategory.categoryId + "") : "");
                firebaseTrackEvent.putString("video_subcategory", (videoSubCategory != null) ? videoSubCategory.cateName : "");
            }
            International.firebaseAnalytics.logEvent("view_screen", firebaseTrackEvent);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Logs player_event for a video action. The video category, embed label and video type are
     * derived from fixed lookups and from article.itemEmbed rather than taken from the caller.
     */
    public static void trackingPlayEventVideoGTM(final Context context, final Article article, final String playerAction, final String articleAuthor, final String articleAuthorId, final String articleAuthorEmail) {
        try {
            if (International.firebaseAnalytics == null) {
                International.firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            }
            final Bundle firebaseTrackEvent = new Bundle();
            firebaseTrackEvent.putString("player_action", playerAction);
            firebaseTrackEvent.putString("item_list", "Video");
            firebaseTrackEvent.putString("page_type", "Article");
            firebaseTrackEvent.putString("item_id", article.articleId + "");
            firebaseTrackEvent.putString("item_name", article.title);
            // Both lookups ask for the same VIDEO_ID, so category and subcategory are always the
            // same category or both null.
            Category category = Category.getCategory(context, International.VIDEO_ID);
            Category subCategory = Category.getCategory(context, International.VIDEO_ID);
            if (category != null) {
                firebaseTrackEvent.putString("item_category_name", (category != null) ? category.cateName : "");
                firebaseTrackEvent.putString("item_category", (category != null) ? (category.categoryId + "") : "");
                firebaseTrackEvent.putString("item_subcategory", (subCategory != null) ? subCategory.cateName : "");
                firebaseTrackEvent.putString("item_subcategory_id", (subCategory != null) ? (subCategory.categoryId + "") : "");
                firebaseTrackEvent.putString("video_category_id", (category != null) ? (category.categoryId + "") : "");
                firebaseTrackEvent.putString("video_subcategory_id", (subCategory != null) ? (subCategory.categoryId + "") : "");
                firebaseTrackEvent.putString("video_subcategory", (subCategory != null) ? subCategory.cateName : "");
                firebaseTrackEvent.putString("video_duration", (article.video != null) ? (article.video.duration + "") : "");
            }
            else {
                firebaseTrackEvent.putString("item_category", "");
                firebaseTrackEvent.putString("item_category_name", "");
                firebaseTrackEvent.putString("item_subcategory_id", "");
                firebaseTrackEvent.putString("item_subcategory", "");
                firebaseTrackEvent.putString("video_category_id", "");
                firebaseTrackEvent.putString("video_subcategory_id", "");
                firebaseTrackEvent.putString("video_subcategory", "");
                firebaseTrackEvent.putString("video_duration", "");
            }
            firebaseTrackEvent.putString("content_type", getArticleType(article.articleType));
            String enumString = "";
            // Switching on a null itemEmbed throws NullPointerException, which the outer catch
            // swallows, so no event is logged. An unlisted value leaves item_embed empty. Two
            // labels are renamed on the way: "Video Detail" is sent as "Video Portal" and "Video
            // Article" as "Video Detail".
            switch (article.itemEmbed) {
                case "Video Home": {
                    enumString = "Video Home";
                    break;
                }
                case "Video Category": {
                    enumString = "Video Category";
                    break;
                }
                case "Video Detail": {
                    enumString = "Video Portal";
                    break;
                }
                case "Video Article": {
                    enumString = "Video Detail";
                    break;
                }
            }
            firebaseTrackEvent.putString("item_embed", enumString);
            firebaseTrackEvent.putString("item_platform", "APP");
            if (!TextUtils.isEmpty(articleAuthor) && !TextUtils.isEmpty(articleAuthorId) && !TextUtils.isEmpty(articleAuthorEmail)) {
                firebaseTrackEvent.putString("article_author", articleAuthor);
                firebaseTrackEvent.putString("article_author_id", articleAuthorId + "");
            }
            else {
                firebaseTrackEvent.putString("article_author", "");
                firebaseTrackEvent.putString("article_author_id", "");
            }
            firebaseTrackEvent.putString("article_publish_date", International.DATE_FORMAT.format(article.publishTime * 1000L));
            firebaseTrackEvent.putString("article_topics", (article.topic != null) ? article.topic.title : "");
            firebaseTrackEvent.putString("article_ads", article.isBlockAds() ? "0" : "1");
            // The watch duration is always reported as "0" from this method.
            firebaseTrackEvent.putString("video_watch_duration", "0");
            // A single video wins over the playlist. For a playlist, videoIndex picks the entry,
            // and an index out of range throws and drops the event. With neither present, no
            // video_id key is added.
            if (article.video != null) {
                firebaseTrackEvent.putString("video_id", (article.video != null) ? (article.video.videoId + "") : "");
            }
            else if (article.videos != null) {
                firebaseTrackEvent.putString("video_id", (article.videos != null) ? (article.videos[article.videoIndex].videoId + "") : "");
            }
            String tempVideoType = "";
            // Only an article-embedded player counts as embedded; the three standalone screens map
            // to "Standalone", and an unlisted itemEmbed sends an empty video_type.
            switch (article.itemEmbed) {
                case "Video Home":
                case "Video Category":
                case "Video Detail": {
                    tempVideoType = "Standalone";
                    break;
                }
                case "Video Article": {
                    tempVideoType = "Embeded";
                    break;
                }
            }
            firebaseTrackEvent.putString("video_type", tempVideoType);
            International.firebaseAnalytics.logEvent("player_event", firebaseTrackEvent);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stores any object under any key in the shared static map and replaces an existing entry with
     * the same key; HashMap also accepts a null key.
     */
    public static void saveDataStorage(Object keyName, Object objName) {
        if (International.storage == null) {
            International.storage = new HashMap<>();
        }
        International.storage.put(keyName, objName);
    }

    /**
     * Returns null both for a missing key and for a key stored with a null value, so callers
     * cannot tell the two apart.
     */
    public static Object getStorageData(Object keyName) {
        if (International.storage == null) {
            International.storage = new HashMap<>();
        }
        if (International.storage.containsKey(keyName)) {
            return International.storage.get(keyName);
        }
        return null;
    }

    /**
     * Removing a missing key does nothing; the map is still created if it did not exist yet.
     */
    public static void removeDataStorage(Object keyName) {
        if (International.storage == null) {
            International.storage = new HashMap<>();
        }
        if (International.storage.containsKey(keyName)) {
            International.storage.remove(keyName);
        }
    }

    /**
     * Empties the map but keeps the instance; before any storage call it does nothing.
     */
    public static void clearDataStore() {
        if (International.storage != null) {
            International.storage.clear();
        }
    }

    /**
     * Startup hooks run in order after super.onCreate: the refresh header factory, f_2.f, Facebook
     * app activation, then the StrictMode VM policy.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // The default creator is static, so it has to be set before any SmartRefreshLayout is
        // built; layouts created earlier keep their own header.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(final Context context, final RefreshLayout layout) {
                ClassicsAbstract<com.scwang.smart.refresh.header.ClassicsHeader> header = new com.scwang.smart.refresh.header.ClassicsHeader(context);
                // Translate style moves the header down with the content while pulling, instead of
                // keeping it fixed behind the content.
                header.setSpinnerStyle(com.scwang.smart.refresh.layout.constant.SpinnerStyle.Translate);
                return (RefreshHeader) header;
            }
        });
        f_2.f(this);
        // Reports app activation to the Facebook SDK for its install and session counts.
        AppEventsLogger.activateApp(this);
        try {
            // A builder with no detections enabled gives an empty VM policy, which replaces any VM
            // policy set earlier in the process with one that checks nothing.
            final StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
