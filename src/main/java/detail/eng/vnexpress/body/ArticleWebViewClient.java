/*
 * Handles page events for web elements bound by ArticleBodyHelper.bindWebElement, keeping the
 * WebView's height and the surrounding list in step with what loads. For articles in the special
 * view-app display config, onPageStarted fixes the height to fill the screen and registers the
 * WebView as the NonFocusView's touch view. For other articles, onPageFinished returns the height
 * to wrap-content after a short delay, and LayoutRefreshTask forces a relayout. Host-lookup and
 * timeout errors on the element's own source swap in the loading template. Link taps are sent
 * in-app, to the system, or reloaded here with app query parameters, and the list then scrolls
 * back to its top.
 */
package detail.eng.vnexpress.body;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.recyclerview.widget.RecyclerView;

import base.eng.vnexpress.config.model.DisplayConfig;
import base.eng.vnexpress.model.Article;
import base.eng.vnexpress.page.ActivityWebView;
import base.eng.vnexpress.util.AppUtils;
import base.eng.vnexpress.util.ConfigUtils;
import base.eng.vnexpress.util.DeviceUtils;

import detail.eng.vnexpress.ActivityArticleDetail;
import detail.eng.vnexpress.articledetail.ArticleDetailFragment;
import detail.eng.vnexpress.view.ArticleWebContainer;
import detail.eng.vnexpress.view.NonFocusView;

final class ArticleWebViewClient extends WebViewClient {

    /**
     * The view this client was created for; callbacks use it alongside the view argument they
     * receive.
     */
    final WebView webView;
    final Article article;
    final ActivityArticleDetail activity;
    final BodyElement element;
    /**
     * Loading template HTML, shown by loadFallbackPage.
     */
    final String rawData;

    ArticleWebViewClient(WebView webView, Article article, ActivityArticleDetail activity, BodyElement element, String rawData) {
        this.webView = webView;
        this.article = article;
        this.activity = activity;
        this.element = element;
        this.rawData = rawData;
    }

    /**
     * The fallback gets a fixed height of the longer screen side minus AppUtils.dp2px(80).
     */
    private void loadFallbackPage() {
        try{
            // The height is fixed before loading, e.g. a 2340 px long side and a dp2px(80) of 240
            // give 2100.
            webView.getLayoutParams().height = ArticleBodyHelper.getMaxScreenSide() - AppUtils.dp2px(80);
            webView.loadData(rawData, "text/html; charset=utf-8", "UTF-8");
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPageFinished(final WebView view, String url) {
        try {
            super.onPageFinished(view, url);
            // Without an activity nothing more happens, not even making the view visible.
            if (this.activity == null) {
                return;
            }
            // After 300 ms, an untagged view outside the special display config briefly gets a
            // screen-height minimum, then a wrap-content height and a zero minimum. The tag is
            // cleared either way, so a tag on the view skips only one such resize.
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (webView.getTag() == null) {
                            if (article.displayConfig != DisplayConfig.SPECIAL_VIEW_APP.id) {
                                    view.setMinimumHeight((int) AppUtils.getScreenHeight());
                                    view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                    view.setMinimumHeight(0);
                            }
                        }
                        webView.setTag(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 300);

            // A WebView inside an ArticleWebContainer gives the container its grandparent as the
            // RecyclerView. A grandparent of another type throws ClassCastException, which is
            // caught here and also skips showing the view and the refresh below.
            if (view.getParent() != null &&
                    view.getParent() instanceof ArticleWebContainer &&
                    view.getParent().getParent() != null) {
                ((ArticleWebContainer) view.getParent()).setRecyclerView((RecyclerView) view.getParent().getParent());
            }
            view.setVisibility(View.VISIBLE);
            // This refresh runs about 100 ms before the 300 ms resize posted above.
            webView.postDelayed(new LayoutRefreshTask(this), 200);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        try {
            // The NonFocusView is looked for as the parent, then the grandparent; a WebView with
            // no parent throws here and the sizing is skipped.
            NonFocusView focusView = null;
            if (webView.getParent() instanceof NonFocusView) {
                focusView = (NonFocusView) webView.getParent();
            } else if (((View) webView.getParent()).getParent() instanceof NonFocusView) {
                focusView = (NonFocusView) ((View) webView.getParent()).getParent();
            }
            // Special view-app articles take the screen height minus dp2px(57) as their base, then
            // adjust it for system bars.
            if (article.displayConfig == DisplayConfig.SPECIAL_VIEW_APP.id) {
                if (focusView != null) {
                    focusView.setTouchView(webView);
                }
                int heightToFillBase = (int) AppUtils.getScreenHeight() - AppUtils.dp2px(57);
                int heightToFill;
                // On API 20 and above without soft keys, the title bar height is subtracted. With
                // soft keys, the bottom inset is subtracted and the title bar adjusted as below.
                // Example, assuming a 2000 px screen, dp2px(57)=150, a 120 px inset, an 80 px
                // title bar and dp2px(24)=63: 2000−150=1850, minus 120 is 1730, plus 80−63=17
                // gives 1747.
                if (Build.VERSION.SDK_INT >= 20) {
                    if (!DeviceUtils.hasSoftKeys(activity)) {
                        heightToFill = heightToFillBase - DeviceUtils.getTitleBarHeight(activity);
                    } else {
                        if (activity.getWindowInsets() != null) {
                            heightToFillBase -= activity.getWindowInsets().getSystemWindowInsetBottom();
                        }
                        int titleBarHeight = DeviceUtils.getTitleBarHeight(activity);
                        // With soft keys, the title bar height counts only beyond
                        // AppUtils.dp2px(24) when it is larger than that; otherwise it is added in
                        // full.
                        if (titleBarHeight > AppUtils.dp2px(24)) {
                            heightToFill = heightToFillBase + (titleBarHeight - AppUtils.dp2px(24));
                        } else {
                            heightToFill = heightToFillBase + (titleBarHeight);
                        }
                    }
                } else {
                    // Below API 20 the navigation bar height is subtracted instead.
                    heightToFill = heightToFillBase - DeviceUtils.getNavigationBarHeight(activity);
                }
                webView.getLayoutParams().height = heightToFill;
                webView.setMinimumHeight(0);
                // An ArticleWebContainer parent gets the same fixed height and a zero minimum.
                if (webView.getParent() instanceof ArticleWebContainer) {
                    ((ArticleWebContainer) webView.getParent()).getLayoutParams().height = heightToFill;
                    ((ArticleWebContainer) webView.getParent()).setMinimumHeight(0);
                }

            } else {
                // Other articles clear any touch view set by an earlier special-config page.
                if (focusView != null) {
                    focusView.setTouchView(null);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String url) {
        // Only errors on URLs starting with element.source are handled; errors for any other URL
        // are dropped without calling super.
        if (element.source != null && url.startsWith(element.source)) {
            switch (errorCode) {
                // Host lookup and timeout show the fallback page; other codes go to the default
                // handling.
                case ERROR_HOST_LOOKUP: // Server or proxy hostname lookup failed
                case ERROR_TIMEOUT: // Connection timed out
                    loadFallbackPage();
                    break;
                default:
                    super.onReceivedError(view, errorCode, description, url);
            }
        }
    }

    /**
     * On API 23 and above the framework reports errors here, and super passes main-frame errors
     * on to the legacy overload above.
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The first matching branch wins. When the element was loaded from inline HTML rather than
        // http, every link goes to openLink and none of the checks below run.
        if (url != null && !element.source.startsWith("http")) {
            activity.getCurrentDetailModel().openLink(article.articleId, url);
            return true;
        } else if (url != null && !URLUtil.isNetworkUrl(url)) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                activity.startActivity(i);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        } else if (url != null && url.startsWith("http://refresh")) {
            if (element.source.startsWith("http")) {
                webView.loadUrl(element.source);
            } else {
                webView.loadData(element.source, "text/html; charset=utf-8", "UTF-8");
            }
            return true;
        } else if (url != null && !url.equals(article.getViewAppUrl())) {
            if (url.contains("egift")) {
                ActivityWebView.show(activity, url);
                return true;
            } else if (url.contains("scroll_to_bottom")) {
                ArticleDetailFragment currentHolder = activity.getCurrentHolder();
                if(currentHolder != null){
                    currentHolder.getNonFocusView().smoothScrollToPosition(1);
                }
                return true;
            } else if (activity.getCurrentDetailModel() != null) {
                if (activity.getCurrentDetailModel().routeUrl(view, article.articleId, url)) {
                    return true;
                }
            }
        }
        // "?" starts the query, or "&" when the URL already has one. Example: /a becomes
        // /a?view=app&wv=android, plus &night_mode=1 at night. A URL already holding view=app but
        // no wv=android gets &wv=android.
        if (url != null && !url.contains("view=app")) {
            url += (url.contains("?") ? "&" : "?") + "view=app&wv=android";
            if (ConfigUtils.isNightMode(activity)) {
                url += "&night_mode=1";
            }
        }
        if (url != null && !url.contains("wv=android")) {
            url += "&wv=android";
        }

        // The adjusted URL loads in this WebView, and true is returned so the framework does not
        // also load the original.
        webView.loadUrl(url);
        view.requestLayout();
        // When the WebView is a direct list child, or sits in an ArticleWebContainer inside one,
        // the bottom bar is hidden, the list jumps to its top and the holder's scroll offset is
        // reset.
        if (view.getParent() instanceof RecyclerView) {
            activity.hideBottomBar();
            ((RecyclerView) view.getParent()).scrollToPosition(0);
            ArticleDetailFragment currentHolder = activity.getCurrentHolder();
            if (currentHolder != null) {
                currentHolder.resetScrollOffset();
            }
        } else if (view.getParent().getParent() != null) {
            if (view.getParent() instanceof ArticleWebContainer && view.getParent().getParent() instanceof RecyclerView) {
                activity.hideBottomBar();
                ((RecyclerView) view.getParent().getParent()).scrollToPosition(0);
                ArticleDetailFragment currentHolder = activity.getCurrentHolder();
                if (currentHolder != null) {
                    currentHolder.resetScrollOffset();
                }
            }
        }

        return true;
    }
}
