/*
 * View helpers. cleanView recursively releases a view tree (players, web content, images,
 * children), and getTotalHorizontalPadding sums left and right padding up the parent chain.
 * pauseMediaInWebView pauses a WebView, reloads it and resumes it through reflection.
 */
package base.eng.vnexpress.util;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;

import base.eng.vnexpress.video.VideoEngine;

import java.lang.reflect.Method;

public class ViewUtils {

    public static void cleanView(View view) {
        cleanView(view, false);
    }

    /**
     * Only the root's tag follows keepTag; children are cleaned with the one-argument form, so
     * their tags are always cleared.
     */
    public static void cleanView(View view, boolean keepTag) {
        if (view != null) {
            if (!keepTag) view.setTag(null);
            if (view instanceof VideoEngine) {
                ((VideoEngine) view).releasePlayer();
            } else if (view instanceof WebView) {
                WebView webView = (WebView) view;
                webView.setWebChromeClient(null);
                webView.setWebViewClient(null);
                webView.loadUrl("about:blank");
            } else if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    cleanView(viewGroup.getChildAt(i));
                }
                // AdapterView rejects removeAllViews with an UnsupportedOperationException, so its
                // children are cleaned but left attached.
                if (!(view instanceof AdapterView)) viewGroup.removeAllViews();
            } else if (view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(null);
            }

        }
    }

    /**
     * Example: 8+8 padding on the view and 16+16 on its parent sum to 48. At a parent that is not
     * a View, the cast throws, and the sum up to that level is returned.
     */
    public static int getTotalHorizontalPadding(View view) {
        if (view != null) {
            int padding = view.getPaddingLeft() + view.getPaddingRight();
            try {
                if (view.getParent() != null)
                    return padding + getTotalHorizontalPadding((View) view.getParent());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return padding;
        }
        return 0;
    }

    public static void pauseMediaInWebView(WebView webView) {
        if(webView == null) return;
        try {
            // pausing and resuming around a reload stops media still playing in the page
            Class webviewclass = Class.forName("android.webkit.WebView");
            Method m = webviewclass.getMethod("onPause", (Class[]) null);
            m.invoke(webView, (Object[]) null);
            webView.reload();
            Method resume = webviewclass.getMethod("onResume", (Class[]) null);
            resume.invoke(webView, (Object[]) null);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }
}
