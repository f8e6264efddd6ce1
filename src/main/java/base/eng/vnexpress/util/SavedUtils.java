/*
 * Tracks saved-article ids as strings in a static in-memory list, mirrored as a JSON array under
 * one preferences key. A second preferences file holds a JSON list of whole Article objects.
 * getIds loads the id list lazily from preferences, and addId and removeId change it and rewrite
 * the whole array. syncOnline pages through the server's ids, merges them in, saves once the last
 * page arrives and then runs the given Runnable.
 */
package base.eng.vnexpress.util;

import android.content.Context;
import android.content.SharedPreferences;

import base.eng.vnexpress.api.ApiAdapter;
import base.eng.vnexpress.model.Article;
import base.eng.vnexpress.task.Callback;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SavedUtils {

    /**
     * Used as both the preferences file name and the key of the id array inside it.
     */
    private static final String KEY_STORE = "saved_articles_id";
    /**
     * Static cache shared by every caller; null until syncOffline or syncOnline fills it.
     */
    private static ArrayList<String> ids;
    private static final String STORE_LIST_ARTICLES = "store_list_articles";
    private static final String KEY_LIST_ARTICLES = "key_list_articles";

    public static void addId(Context context, int articleId) {
        ArrayList<String> articleIDs = getIds(context);
        // Duplicate ids are skipped; otherwise the full list is written back as a JSON array of
        // strings.
        if (!articleIDs.contains("" + articleId)) {
            articleIDs.add("" + articleId);
            getSharedPreferences(context).edit().putString(KEY_STORE, AppUtils.GSON.toJson(articleIDs.toArray())).apply();
        }

    }

    /**
     * Empties the cache in place, so lists returned earlier by getIds also become empty, and
     * deletes the stored array.
     */
    public static void clear(Context context) {
        if (ids != null) ids.clear();
        getSharedPreferences(context).edit().remove(KEY_STORE).apply();
    }

    public static ArrayList<String> getIds(Context context) {
        // Loads from preferences only on first use; after that, the same list object is returned
        // each time.
        if (ids == null) syncOffline(context);
        return ids;
    }

    public static List<Article> getListArticles(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(STORE_LIST_ARTICLES, Context.MODE_PRIVATE);
        // Gson returns null for null input, so this method returns null when nothing is stored.
        String strUrl = sharedPreferences.getString(KEY_LIST_ARTICLES, null);
        Type type = new TypeToken<List<Article>>() {
        }.getType();
        List<Article> list = AppUtils.GSON.fromJson(strUrl, type);
        return list;
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(KEY_STORE, Context.MODE_PRIVATE);
    }

    public static boolean isSaved(Context context, int articleId) {
        ArrayList<String> articleIDs = getIds(context);
        // Unlike addId and removeId, this method tolerates a null cache.
        return articleIDs != null && articleIDs.contains("" + articleId);
    }

    public static void removeId(Context context, int articleId) {
        ArrayList<String> articleIDs = getIds(context);
        if (articleIDs.contains("" + articleId)) {
            articleIDs.remove("" + articleId);
            getSharedPreferences(context).edit().putString(KEY_STORE, AppUtils.GSON.toJson(articleIDs.toArray())).apply();
        }
    }

    public static void removeListArticles(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(STORE_LIST_ARTICLES, Context.MODE_PRIVATE);
        sharedPreferences.edit().remove(KEY_LIST_ARTICLES).apply();
    }

    /**
     * Reads the stored list, appends the article and rewrites the full list. There is no duplicate
     * check, so the same article can be stored twice.
     */
    public static void saveListArticles(Context context, Article article) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(STORE_LIST_ARTICLES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        List<Article> listStory = getListArticles(context);
        if (listStory == null || listStory.size() == 0)
            listStory = new ArrayList<>();
        listStory.add(article);
        String strArtcicle = AppUtils.GSON.toJson(listStory);
        editor.putString(KEY_LIST_ARTICLES, strArtcicle);
        editor.apply();
    }


    public static void syncOffline(Context context) {
        try {
            SharedPreferences sharedPreferences = getSharedPreferences(context);
            // A missing key falls back to "[]", which gives an empty list.
            String str = sharedPreferences.getString(KEY_STORE, "[]");
            // ids is replaced before parsing, so a parse failure leaves an empty list instead of
            // the old contents.
            ids = new ArrayList<>();
            ids.addAll(Arrays.asList(AppUtils.GSON.fromJson(str, String[].class)));
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    private static void syncOnline(final Context context, final int page, final Runnable runnable) {
        ApiAdapter.getSavedArticlesId(context, page, new Callback<Integer[]>() {
            @Override
            public void onResponse(Integer[] response, String errorMessage) throws Exception {
                // Server ids are only merged in and never remove local ones. A null response skips
                // saving and just runs the runnable.
                if (response != null) {
                    if (ids == null) ids = new ArrayList<>();
                    for (int articleId : response) {
                        if (!ids.contains("" + articleId)) ids.add("" + articleId);
                    }

                    // a full batch of 50 means more ids may remain on the server
                    if (response.length < 50 || response.length == 0) {
                        // Example: pages of 50, 50 and 12 ids lead to calls at offsets 0, 50 and
                        // 100. The reply with 12 ids writes all merged ids and runs the runnable.
                        SavedUtils.getSharedPreferences(context).edit().putString(KEY_STORE,
                                AppUtils.GSON.toJson(ids.toArray())).apply();
                        if (runnable == null) return;
                        runnable.run();
                    } else {
                        // The offset passed counts only the ids returned by the server so far.
                        syncOnline(context, page + response.length, runnable);
                    }

                } else if (runnable != null) {
                    runnable.run();
                }
            }

        });
    }

    /**
     * Starts paging at offset 0; runnable may be null.
     */
    public static void syncOnline(Context context, Runnable runnable) {
        syncOnline(context, 0, runnable);
    }
}
