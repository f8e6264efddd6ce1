/*
 * Clickable text span that draws in a chosen color with an optional underline, and sends clicks to
 * the activity's current UrlRouter.
 */
package detail.eng.vnexpress.model;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import detail.eng.vnexpress.ActivityArticleDetail;
import detail.eng.vnexpress.ColorIds;

public class UrlSpan extends ClickableSpan {
    private ActivityArticleDetail activity;
    private int color;
    private String url;
    private boolean underline;

    public UrlSpan(final ActivityArticleDetail activity) {
        this.activity = activity;
        // The default color comes from the day background color resource until setColor replaces
        // it.
        color = androidx.core.content.ContextCompat.getColor(activity, ColorIds.dayBackgroundColor);
    }

    // -1 keeps the default color
    public UrlSpan setColor(int color) {
        // Opaque white also equals -1 as an int, so it cannot be set this way.
        if (color != -1) {
            this.color = color;
        }
        return this;
    }

    public UrlSpan setUrl(String url) {
        this.url = url;
        return this;
    }

    public UrlSpan setUnderline(boolean underlineState) {
        this.underline = underlineState;
        return this;
    }

    @Override
    public void onClick(View widget) {
        if (activity == null || url == null) {
            return;
        }
        UrlRouter router = activity.getCurrentDetailModel();
        if (router != null) {
            // The search tracking parameter is stripped and id 0 is passed, so routeUrl's
            // already-shown check compares against 0.
            router.openLink(0, url.replace("?utm_source=search_vne", ""));
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Applied after the superclass styling so that the span's own underline flag and color
        // win.
        super.updateDrawState(ds);
        ds.setUnderlineText(underline);
        ds.setColor(color);
    }
}
