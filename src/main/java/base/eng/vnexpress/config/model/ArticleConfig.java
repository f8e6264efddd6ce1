/*
 * Answers per-article display questions using the id-to-DisplayConfig map built by
 * DynamicConfig.getArticleConfig.
 */
package base.eng.vnexpress.config.model;

import android.content.Context;
import android.util.SparseArray;

import base.eng.vnexpress.config.DynamicConfig;

import com.google.gson.annotations.SerializedName;

public class ArticleConfig {

    @SerializedName(value = "id")
    public int id;

    @SerializedName(value = "display")
    public int display;

    /**
     * Returns VIEW_APP when the map is missing, has no entry for the id, or the lookup throws.
     * Otherwise returns the mapped value.
     */
    public static DisplayConfig getType(Context context, int articleId) {
        DisplayConfig detailType = DisplayConfig.VIEW_APP; // default display view app
        try {
            SparseArray<DisplayConfig> array = DynamicConfig.getArticleConfig(context);
            if (array != null && hasConfig(context, articleId))
                return array.get(articleId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return detailType;
    }

    /**
     * True only when the map exists and holds a non-null value for articleId.
     */
    public static boolean hasConfig(Context context, int articleId) {
        try {
            SparseArray<DisplayConfig> array = DynamicConfig.getArticleConfig(context);
            return array != null && array.get(articleId) != null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
