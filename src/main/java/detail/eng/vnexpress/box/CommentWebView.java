/*
 * Shows an article's comment thread as a web page under a thin divider inside a list row. The
 * constructor builds the divider and WebView, configures the WebView and installs a client that
 * intercepts in-page links: refresh, reload and comment-detail links are handled in the app, and
 * main-page load errors swap in a bundled HTML template. bind loads the article's comment URL once
 * per article, or collapses the row to zero height when the article has no comments. setArticle
 * switches articles and rebinds, and destroyWebView ends the WebView.
 */
package detail.eng.vnexpress.box;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import base.eng.vnexpress.font.FontSizeUtils;
import base.eng.vnexpress.model.Article;
import base.eng.vnexpress.myvne.MyVnExpress;
import base.eng.vnexpress.myvne.page.ActivityAuth;
import base.eng.vnexpress.ui.BaseActivity;
import base.eng.vnexpress.util.AppUtils;
import base.eng.vnexpress.util.CodeUtils;
import base.eng.vnexpress.util.ConfigUtils;

import detail.eng.vnexpress.ActivityCommentDetail;
import detail.eng.vnexpress.MiscResIds;
import detail.eng.vnexpress.StringRes;
import detail.eng.vnexpress.ViewIds;
import detail.eng.vnexpress.articledetail.ArticleDetailFragment;
import detail.eng.vnexpress.model.CommentReply;

public class CommentWebView extends LinearLayout implements Bindable {
    private Article article;

    private WebView webView;

    /**
     * Set by onPageFinished and cleared only by setArticle; while it is true, bind leaves the
     * loaded page alone instead of loading the comment URL again.
     */
    private boolean pageFinished;

    public CommentWebView(final ArticleDetailFragment fragment, final Article article) {
        super(fragment.getContext());

        setId(ViewIds.commentBox);
        this.article = article;

        setOrientation(VERTICAL);

        final View lineView = new View(fragment.getContext());

        final String lineColor = ConfigUtils.isNightMode(fragment.getContext()) ? "#454545" : "#E4E4E4";
        lineView.setBackgroundColor(Color.parseColor(lineColor));

        addView(lineView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dp2px(1)));

        webView = new WebView(fragment.getContext());
        webView.setId(ViewIds.commentBox);

        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The row starts at full width (-1 is MATCH_PARENT) and zero height; bind sets zero height
        // again for articles without comments.
        setLayoutParams(new RecyclerView.LayoutParams(-1, 0));

        // Read once and reused by both error callbacks as the fallback page.
        final String html = AppUtils.getRawData(fragment.getContext(), MiscResIds.htmlTemplate);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // No cache, so each load of the comment URL asks the server for the current thread.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        setFocusableInTouchMode(false);

        // Mixed-content mode and third-party cookie settings exist only from API 21, hence the
        // guard; older devices keep the defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // Keep the current height while the page reloads
                if (getMeasuredHeight() > 0) {
                    setMinimumHeight(getMeasuredHeight());
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Clears the floor set in onPageStarted or by an error callback, so the row can
                // resize to the newly loaded content.
                setMinimumHeight(0);

                pageFinished = true;
            }

            // Returning true keeps the WebView from navigating; false lets it load the URL itself.
            // Checks run in order: refresh links load the comment URL, links containing nocomment
            // are dropped, links containing noload reload the current page, then handleCommentUrl
            // gets a turn. Any exception falls through to false.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null) {
                    try {
                        // Resets the WebView to wrap its content before any branch runs, so it
                        // re-measures whatever page comes next.
                        view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        view.requestLayout();

                        if (url.startsWith("http://refresh")) {
                            webView.loadUrl(getRequestUrl());

                            return true;
                        }

                        if (url.contains("nocomment")) {
                            return true;
                        }

                        if (url.contains("noload")) {
                            webView.reload();

                            return true;
                        }

                        if (handleCommentUrl(url)) {
                            webView.stopLoading();

                            return true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return false;
            }

            // Claims every URL that starts with the comment prefix by returning true; only those
            // that also contain mcommentdetail open the comment screen, the rest are swallowed
            // with no action.
            boolean handleCommentUrl(final String url) {
                if (url.startsWith(fragment.getDetailActivity().getString(StringRes.commentUrlPrefix))) {
                    if (url.contains("mcommentdetail")) {
                        try {
                            final Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The parsed model only gates the call: a null parse opens
                                        // nothing, and start2 receives the raw URL, not the model.
                                        final CommentReply model = CommentReply.parseFromUrl(url);

                                        if (model == null) {
                                            return;
                                        }

                                        ActivityCommentDetail.start2(fragment.getDetailActivity(), article, url);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            };

                            // Opening a comment requires login; continue once the login screen returns OK
                            if (!MyVnExpress.isLoggedIn(fragment.getContext())) {
                                // Replaces the activity's callback. The pending open runs once, only
                                // for request code 9244 with RESULT_OK; any other result drops it.
                                fragment.getDetailActivity().setCallback(new BaseActivity.ActivityCallback() {
                                    @Override
                                    public void onCallback(int requestCode, int resultCode) {
                                        if (requestCode == CodeUtils.LOGIN && resultCode == Activity.RESULT_OK) {
                                            runnable.run();
                                            fragment.getDetailActivity().setCallback(null);
                                        }
                                    }
                                });

                                // The callback is installed before the login screen opens, so the
                                // login result reaches it.
                                AppUtils.showToast(fragment.getDetailActivity(), fragment.getDetailActivity().getString(StringRes.loginRequired));

                                ActivityAuth.showLogin(fragment.getDetailActivity());
                            }
                            else {
                                runnable.run();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    return true;
                }

                return false;
            }

			// Older-platform error overload. From API 23 the overload below is the one called, and
			// since it does not call super, this one is not reached there.
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String url) {
				try {
					// With comments to show, an 80dp floor keeps the template visible; with none,
					// the minimum height is left as it is.
					if (article.totalComment > 0) {
						setMinimumHeight(AppUtils.dp2px(80));
					}

					// Replaces the failed page with the bundled template, loaded from memory
					// rather than the network.
					webView.loadData(html, "text/html; charset=utf-8", "UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
            }

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				try {
					// Failures of images, scripts or other subresources are ignored; only a failed
					// main document swaps in the template.
					if (!request.isForMainFrame()) {
						return;
					}

					if (article.totalComment > 0) {
						setMinimumHeight(AppUtils.dp2px(80));
					}

					webView.loadData(html, "text/html; charset=utf-8", "UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
        });
    }

    private String getRequestUrl() {
        if (article == null) {
            return "";
        }

        return article.getCommentUrl(getContext());
    }

    /**
     * Loads the comment URL only if the article has comments and no page has finished since the
     * last setArticle; an article with zero comments collapses the row to zero height instead.
     * Text zoom is refreshed on every call, five points above the app's web zoom, e.g. 105 when
     * that zoom is 100. Exceptions are printed and swallowed.
     */
    @Override
    public void bind() {
        try {
            if (article.totalComment > 0) {
                if (!pageFinished) {
                    webView.loadUrl(getRequestUrl());
                }
            }
            else {
                setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            }

            webView.getSettings().setTextZoom(FontSizeUtils.getWebTextZoom(getContext()) + 5);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops any pending load, then destroys the WebView; nothing in this class may use it
     * afterwards.
     */
    public void destroyWebView() {
        if (webView != null) {
            webView.stopLoading();

            webView.destroy();
        }
    }

    /**
     * Clearing pageFinished before bind makes bind load the new article's comments even if a page
     * for the previous one had finished.
     */
    public void setArticle(Article article) {
        this.article = article;

        this.pageFinished = false;

        bind();
    }
}
