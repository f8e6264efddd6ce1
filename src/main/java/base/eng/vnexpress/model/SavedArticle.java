/*
 * Snapshot of an Article taken for saving: its id, the time it was saved and the whole article
 * serialized to Gson JSON.
 */
package base.eng.vnexpress.model;

import base.eng.vnexpress.util.AppUtils;

public class SavedArticle {
    public int articleId;
    public String data;
    public long time;

    /**
     * Returns null instead of throwing when the article cannot be read or serialized.
     */
    public static SavedArticle getFromArticle(Article article) {
        try {
            SavedArticle save = new SavedArticle();
            save.articleId = article.articleId;
            // Stamped with the current time in milliseconds when the snapshot is made.
            save.time = System.currentTimeMillis();
            save.data = AppUtils.GSON.toJson(article);
            return save;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
