package detail.eng.vnexpress.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import detail.eng.vnexpress.R;

/**
 * One-off view setup of the article detail, run once its first page is laid out.
 */
public final class ViewInitHelper {
    private static final String KEY_STORE = "view_init";
    private static final String KEY_OVERLAY = "overlay_shown";

    /**
     * Fades in the reading guide overlay on the first article ever opened. A tap or back hides it
     * (ActivityArticleDetail.hideOverlay), and it is not shown again.
     */
    public static void init(Activity activity) {
        SharedPreferences pref = activity.getSharedPreferences(KEY_STORE, Context.MODE_PRIVATE);
        View overlay = activity.findViewById(R.id.overlay);
        if (overlay == null || pref.getBoolean(KEY_OVERLAY, false)) {
            return;
        }
        pref.edit().putBoolean(KEY_OVERLAY, true).apply();
        overlay.setAlpha(0);
        overlay.setVisibility(View.VISIBLE);
        overlay.animate().alpha(1f).start();
    }
}
