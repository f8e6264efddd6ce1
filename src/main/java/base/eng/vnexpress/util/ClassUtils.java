/*
 * Resolves the main, article detail and video detail activity classes from class names stored in
 * string resources, so resources choose the concrete classes; each getter logs and returns null
 * when the name cannot be loaded.
 */
package base.eng.vnexpress.util;

import android.content.Context;

import base.eng.vnexpress.R;

public class ClassUtils {
    public static Class getActivityArticleDetail(Context context) {
        return getResourceClass(context, R.string.class_activity_article_detail);
    }

    public static Class getActivityMain(Context context) {
        return getResourceClass(context, R.string.class_activity_main);
    }

    public static Class getActivityVideoDetail(Context context) {
        return getResourceClass(context, R.string.class_activity_video_detail);
    }

    private static Class getResourceClass(Context context, int resId) {
        try {
            return Class.forName(context.getString(resId));
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
