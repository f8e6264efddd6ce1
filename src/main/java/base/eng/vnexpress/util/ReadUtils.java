/*
 * Keeps a history of read articles in the "read" preferences file. Marking an article (read,
 * saveOther) first stores an int marker under its id, and saveArticle then writes a JSON
 * SavedArticle record keyed by the record's id; isRead only checks that the key exists.
 * getReadList reads back every JSON entry, newest first, trims the store to 50 and passes Article
 * objects to a callback. Two static flags throttle saveArticle and clear to one run per second.
 */
package base.eng.vnexpress.util;

import android.content.Context;
import android.content.SharedPreferences;

import base.eng.vnexpress.api.ApiAdapter;
import base.eng.vnexpress.config.DynamicConfig;
import base.eng.vnexpress.eclick.EClick;
import base.eng.vnexpress.model.Article;
import base.eng.vnexpress.model.SavedArticle;
import base.eng.vnexpress.task.Callback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class ReadUtils {
    /**
     * Name of the preferences file; the keys inside it are article ids written as strings.
     */
    private static final String DATA_KEY = "read";
    /**
     * getReadList keeps at most this many records and deletes the oldest beyond that.
     */
    private static final int MAX_READ_SIZE = 50;
    /**
     * Throttle flags: each is set false when a save or clear runs and set true again by a
     * background thread one second later.
     */
    private static boolean acceptedSave = true, acceptedClear = true;

    public static void clear(Context context) {
        try {
            // A second call within a second of the last clear does nothing.
            if (!acceptedClear) return;
            acceptedClear = false;
            SharedPreferences sharedPreferences = getSharedPreferences(context);
            if (sharedPreferences == null) return;
            // Removes markers and JSON records alike.
            sharedPreferences.edit().clear().apply();
            // Re-enables clear after a one-second sleep on a separate thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                    } catch (Exception ignore) {
                        ignore.printStackTrace();
                    }
                    acceptedClear = true;
                }
            }).start();
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    /**
     * Builds the list on the calling thread and calls back exactly once. The list is empty when
     * there is no preferences object, and it ends early if something inside the try block throws.
     * Exceptions from DynamicConfig or the callback itself propagate to the caller.
     */
    public static void getReadList(final Context context, final Callback<ArrayList<Article>> callback) throws Exception {
        DynamicConfig.getAppConfig(context);
        final ArrayList<Article> articles = new ArrayList<>();
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        if (sharedPreferences != null) {
            try {
                Map<String, ?> map = sharedPreferences.getAll();
                ArrayList<SavedArticle> savedArticles = new ArrayList<>();
                for (Map.Entry<String, ?> entry : map.entrySet()) {
                    String value = entry.getValue().toString();
                    // Only JSON records are read; bare int markers have string values such as
                    // "123" and are skipped. Records that fail to parse are dropped.
                    if (value.startsWith("{")) {
                        SavedArticle savedArticle = null;
                        try {
                            savedArticle = AppUtils.GSON.fromJson(value, SavedArticle.class);
                        } catch (Exception ignore) {
                            ignore.printStackTrace();
                        }
                        if (savedArticle != null) savedArticles.add(savedArticle);
                    }
                }

                // Sorts by time in descending order, so index 0 is the most recent read.
                Collections.sort(savedArticles, new Comparator<SavedArticle>() {
                    @Override
                    public int compare(SavedArticle a, SavedArticle b) {
                        if (a.time < b.time) return 1;
                        else if (a.time > b.time) return -1;
                        return 0;
                    }
                });

                // Example: with 53 records, the three oldest at the tail are removed from the list
                // and from preferences, so isRead becomes false for them.
                while (savedArticles.size() > MAX_READ_SIZE) {
                    SavedArticle savedArticle = savedArticles.remove(savedArticles.size() - 1);
                    sharedPreferences.edit().remove("" + savedArticle.articleId).apply();
                }

                int position = 0;
                for (SavedArticle savedArticle : savedArticles) {
                    String articleVal = savedArticle.data;
                    // The stored article JSON is parsed into a new Article. Its saveTime becomes
                    // userReadTime, and position is its rank in the sorted list.
                    Article article = AppUtils.GSON.fromJson(articleVal, Article.class);
                    article.userReadTime = article.saveTime;
                    article.position = position;
                    article.cellTag = null;
                    // The author thumbnail is overwritten with the article's thumbnail.
                    if (article.getAuthor() != null)
                        article.getAuthor().thumbnailUrl = article.thumbnailUrl;
                    articles.add(article);
                    position++;
                }

            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }
        callback.onResponse(articles, null);
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(DATA_KEY, Context.MODE_PRIVATE);
    }

    /**
     * An article counts as read if any value, marker or record, is stored under its id.
     */
    public static boolean isRead(Context context, int articleId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(DATA_KEY, Context.MODE_PRIVATE);
        return sharedPreferences.contains("" + articleId);
    }

    /**
     * Live articles are marked and saved at once. Other articles are marked only inside the
     * trackingPersonal callback, whatever its response or error. The contains check makes repeated
     * calls a no-op once the id is stored.
     */
    public static void read(final Context context, final Article article) {
        try {
            if (context == null || article == null) return;
            final SharedPreferences sharedPreferences = context.getSharedPreferences(DATA_KEY, Context.MODE_PRIVATE);
            final int articleId = article.articleId;
            if (article.isLive()) {
                if (!sharedPreferences.contains("" + articleId)) {
                    sharedPreferences.edit().putInt("" + articleId, articleId).apply();
                    article.saveTime = System.currentTimeMillis();
                    ReadUtils.saveArticle(context, article);
                }
                return;
            }
            ApiAdapter.trackingPersonal(context, articleId, new Callback<Boolean>() {
                @Override
                public void onResponse(Boolean response, String errorMessage) throws Exception {
                    if (!sharedPreferences.contains("" + articleId)) {
                        sharedPreferences.edit().putInt("" + articleId, articleId).apply();
                        article.saveTime = System.currentTimeMillis();
                        ReadUtils.saveArticle(context, article);
                    }
                }
            });
            // An EClick read event with the value 100 is sent only when wordCount is zero and
            // randomId is not null.
            if (article.wordCount == 0) {
                String randomId = article.randomId;
                if (randomId != null) EClick.trackingLA3Read(context, article, 100, randomId);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If another save ran less than a second ago, this one is dropped, unless the id still holds
     * only its int marker, so every marked article gets its record.
     */
    private static void saveArticle(Context context, Article article) {
        try {
            if (!acceptedSave && !(getSharedPreferences(context).getAll().get("" + article.articleId) instanceof Integer)) return;
            // The one-second window starts before the write, so a save that then fails still
            // blocks other saves.
            acceptedSave = false;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                    } catch (Exception ignore) {
                        ignore.printStackTrace();
                    }
                    acceptedSave = true;
                }
            }).start();
            // If either value is null, nothing is written, but the int marker stays. The id then
            // reads as read yet is missing from getReadList.
            SavedArticle savedArticle = SavedArticle.getFromArticle(article);
            SharedPreferences sharedPreferences = getSharedPreferences(context);
            if (sharedPreferences == null || savedArticle == null) return;
            sharedPreferences.edit().putString("" + savedArticle.articleId, AppUtils.GSON.toJson(savedArticle)).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * lưu bài viết link ở ngoài vào myVne
     */
    public static void saveOther(Context context, Article article) {
        try {
            if (context == null || article == null) return;
            SharedPreferences sharedPreferences = context.getSharedPreferences(DATA_KEY, Context.MODE_PRIVATE);
            final int articleId = article.articleId;
            // Uses the same marking as the live path of read, without calling the tracking API.
            if (!sharedPreferences.contains("" + articleId)) {
                sharedPreferences.edit().putInt("" + articleId, articleId).apply();
                article.saveTime = System.currentTimeMillis();
                saveArticle(context, article);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
