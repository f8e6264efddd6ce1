/*
 * Loads a given URL into a WebView beneath an article's title and lets the user write a comment or
 * a reply through a CommentToolbar. start2 packs the article as JSON plus the URL into the intent,
 * and onCreate reads them back. If the URL parses as a comment reply, onCreate opens the reply
 * panel instead of loading a page. Links under the comment base URL are intercepted inside the
 * page, and a "commentdetail" link opens the reply panel, going through login first when needed.
 * The cover view, the keyboard-visibility listener and onBackPressed share keyboardVisible and
 * replyShown, so back presses close voice input, then the comment panel, then the reply panel,
 * then the activity.
 */
package detail.eng.vnexpress;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.Toolbar;

import base.eng.vnexpress.International;
import base.eng.vnexpress.eclick.model.PackageSender;
import base.eng.vnexpress.eclick.type.PageType;
import base.eng.vnexpress.font.FontSizeUtils;
import base.eng.vnexpress.font.FontUtils;
import base.eng.vnexpress.model.Article;
import base.eng.vnexpress.myvne.MyVnExpress;
import base.eng.vnexpress.myvne.page.ActivityAuth;
import base.eng.vnexpress.ui.BaseActivity;
import base.eng.vnexpress.util.AppUtils;
import base.eng.vnexpress.util.CodeUtils;
import base.eng.vnexpress.util.ConfigUtils;
import base.eng.vnexpress.util.TrackUtils;
import base.eng.vnexpress.view.Progress;

import com.bumptech.glide.Glide;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import detail.eng.vnexpress.model.ArticleListener;
import detail.eng.vnexpress.model.CommentReply;
import detail.eng.vnexpress.view.CommentToolbar;

public class ActivityCommentDetail extends BaseActivity implements ArticleListener {
    private SmartRefreshLayout refreshLayout;
    private WebView webView;
    private Article article;
    private boolean nightMode;
    private CommentToolbar commentToolbar;
    private View coverView;
    private View toolbarBackground;
    /**
     * Holds the page address to load or reload. It is set to null when the launch URL was itself a
     * reply link, and onBackPressed then skips the reply-panel slide-out.
     */
    private String url;
    private TextView titleText;
    private TextView bodyText;
    private ImageView replyImage;
    private View replyPanel;
    /**
     * Set true by showCoverWithDelay once a reply is being written. onBackPressed clears it when
     * it slides the reply panel away.
     */
    private boolean replyShown;
    private LinearLayout rootLayout;

    /**
     * Serializes the article with GSON so that onCreate can rebuild it from the "data" extra. The
     * activity is started for a result with request code 4485.
     */
    public static void start2(Activity context, Article article, String url) {
        Intent intent = new Intent(context, ActivityCommentDetail.class);
        intent.putExtra("data", AppUtils.GSON.toJson(article));
        intent.putExtra("url", url);
        context.startActivityForResult(intent, 4485);
    }

    /**
     * Picks night or day colors from nightMode. It must run after onCreate has looked up every
     * view it touches, which is why it is called at the end of onCreate.
     */
    private void applyTheme(Toolbar toolbar) {
        toolbar.setBackgroundColor(nightMode ? International.DEFAULT_NIGHT_MODE_COLOR : International.DEFAULT_COLOR);
        replyPanel.setBackgroundColor(Color.parseColor(nightMode ? "#262626" : "#FFFFFF"));
        bodyText.setTextColor(Color.parseColor(nightMode ? "#BFBFBF" : "#333333"));
        titleText.setTextColor(Color.parseColor(nightMode ? "#BFBFBF" : "#1E1E1E"));
        toolbarBackground.setBackgroundColor(nightMode ? Color.parseColor("#262626") : 0xFFFFFFFF);
        refreshLayout.setBackgroundColor(Color.parseColor(nightMode ? "#262626" : "#FFFFFF"));
    }

    @Override
    protected void onChangeStatusBar() {
    }

    /**
     * Set true when the layout listener detects the keyboard, by showCoverWithDelay, and by
     * onLoadingChanged(true). Read by the toolbar's back listener to decide whether to stop
     * commenting.
     */
    private boolean keyboardVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so that the inflated views pick it up.
        setTheme(StyleIds.appTheme);
        setContentView(Layouts.comment_detail);
        nightMode = ConfigUtils.isNightMode(this);
        Toolbar toolbar = findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        loadAfterInit();
        toolbarBackground = findViewById(ViewIds.toolbarBackground);
        refreshLayout = findViewById(ViewIds.refreshLayout);
        webView = findViewById(ViewIds.webView);
        commentToolbar = findViewById(ViewIds.commentToolbar);
        titleText = findViewById(ViewIds.titleText);
        replyImage = findViewById(ViewIds.replyImage);
        bodyText = findViewById(ViewIds.bodyText);
        replyPanel = findViewById(ViewIds.replyPanel);
        coverView = findViewById(ViewIds.coverView);

        // Pull-to-refresh only. A refresh reloads the current url, and onPageFinished calls
        // finishRefresh to end the header animation.
        refreshLayout.setEnableLoadMore(false);
        com.scwang.smart.refresh.header.ClassicsHeader header = new com.scwang.smart.refresh.header.ClassicsHeader(this);
        header.setLastUpdateText("");
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
                webView.loadUrl(url);
            }
        });
        commentToolbar.setCoverView(coverView);
        commentToolbar.setOnlyComment(true);
        commentToolbar.setToolbarListener(this);
        commentToolbar.hideKeyboard(this);
        rootLayout = findViewById(ViewIds.rootLayout);

        // The template is read once and reused as the fallback page whenever the main page fails
        // to load.
        final String template = AppUtils.getRawData(this, MiscResIds.htmlTemplate);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setFocusableInTouchMode(false);
        // The web text zoom is the user's font setting plus 5 percentage points. For example, a
        // setting of 100 becomes 105.
        webView.getSettings().setTextZoom(FontSizeUtils.getWebTextZoom(this) + 5);

        webView.setWebViewClient(new WebViewClient() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Errors from images, scripts and other subresources are ignored. Only a
                // main-frame failure clears the toolbar's reply target and parent id and swaps in
                // the template.
                if (!request.isForMainFrame()) {
                    return;
                }
                try {
                    commentToolbar.setReplyTo(null);
                    commentToolbar.setParentId(null);
                    webView.loadData(template, "text/html; charset=utf-8", "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                try {
                    commentToolbar.setReplyTo(null);
                    commentToolbar.setParentId(null);
                    webView.loadData(template, "text/html; charset=utf-8", "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url == null)
                    return false;
                try {
                    commentToolbar.setReplyTo(null);
                    commentToolbar.setParentId(null);

                    view.getLayoutParams().height = -2;
                    view.requestLayout();
                    if (url.startsWith("http://refresh")) {
                        webView.loadUrl(ActivityCommentDetail.this.url);
                        return true;
                    }
                    if (url.contains("noload")) {
                        webView.reload();
                        return true;
                    }
                    if (handleCommentLink(url)) {
                        webView.stopLoading();
                        return true;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return false;
            }

            // Returns true for any URL that starts with the comment base string, even when it is
            // not a "commentdetail" link, but only "commentdetail" links open a reply. A logged-in
            // user gets the reply panel at once. Otherwise a callback is registered that runs the
            // same runnable only when the CodeUtils.LOGIN request comes back with RESULT_OK, and
            // then the login screen is shown.
            boolean handleCommentLink(final String url) {
                if (url.startsWith(getString(StringRes.commentBaseUrl))) {
                    if (url.contains("commentdetail")) {
                        try {
                            final Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        CommentReply reply = CommentReply.parseFromUrl(url);
                                        // A URL that does not parse into a reply leaves the screen
                                        // unchanged.
                                        if (reply == null)
                                            return;
                                        showReply(reply);
                                        showCoverWithDelay();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            };
                            if (MyVnExpress.isLoggedIn(get()))
                                runnable.run();
                            else {
                                setCallback(new ActivityCallback() {
                                    @Override
                                    public void onCallback(int requestCode, int resultCode) {
                                        if (requestCode == CodeUtils.LOGIN && resultCode == RESULT_OK) {
                                            runnable.run();
                                        }
                                    }
                                });
                                AppUtils.showToast(get(), getString(StringRes.loginRequired));
                                ActivityAuth.showLogin(get());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return true; // every link under the comment base url is consumed here
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                webView.requestFocus();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                refreshLayout.finishRefresh();
                // Closes the progress indicator opened before the first loadUrl in onCreate.
                Progress.close();
                // Touch focus was turned off during setup and is restored only after a page
                // finishes loading.
                webView.setFocusableInTouchMode(true);
                webView.setFocusable(true);
                webView.requestFocus();
            }
        });

        try {
            if (getIntent().getExtras() != null) {
                // Reads the extras written by start2. The article stays null when "data" is
                // missing, and setArticle then receives null.
                String json = getIntent().getExtras().getString("data", null);
                if (json != null) {
                    article = AppUtils.GSON.fromJson(json, Article.class);
                }

                commentToolbar.setArticle(article);
                url = getIntent().getExtras().getString("url");
                if (article != null)
                    ((TextView) findViewById(ViewIds.articleTitle)).setText(article.title);

                // When the launch URL is a reply link, no page is loaded and url is nulled, so a
                // later back press finishes the activity instead of sliding the panel away.
                CommentReply reply = CommentReply.parseFromUrl(url);
                if (reply != null) {
                    url = null;
                    showReply(reply);
                    showCoverWithDelay();
                } else {
                    // Parks the reply panel one screen width to the right so that showReply can
                    // slide it in to translation 0.
                    replyPanel.setTranslationX((int) AppUtils.getScreenWidth());
                    Progress.open(this);
                    webView.loadUrl(url);
                }

            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        listenKeyboardVisibility();
        // The listener fires through an OnBackPressedListener. It clears commenting only while
        // keyboardVisible is true.
        commentToolbar.setOnSoftKeyboardVisibilityChangeListener(new CommentToolbar.OnBackPressedListener() {
            @Override
            public void onBackPressed() {
                if (keyboardVisible) {
                    commentToolbar.stopCommenting();
                    commentToolbar.resetInput();
                }
            }
        });
        applyTheme(toolbar);
        FontUtils.validateFonts(findViewById(android.R.id.content));
    }

    /**
     * After 200 ms, marks the reply as shown and makes the cover visible but transparent (color
     * 0). It then starts voice input and makes a tap on the cover stop commenting.
     */
    private void showCoverWithDelay() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                replyShown = true;
                keyboardVisible = true;
                coverView.setVisibility(View.VISIBLE);
                coverView.setBackgroundColor(0);
                commentToolbar.activateVoiceInputDirect();

                coverView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        commentToolbar.stopCommenting();
                    }
                });
            }
        }, 200);
    }

    /**
     * Builds a label such as "Reply comment [id: …, title: …, url: …]", or one starting with
     * "Comment". Any exception, including one from a null article, is caught and printed.
     */
    private void trackComment(boolean reply) {
        try {
            TrackUtils.trackGeneral(this, (reply ? "Reply comment" : "Comment") + " [id: " + article.articleId + ", title: " + article.title + ", url: " + article.shareUrl + "]",
                    PackageSender.init().pageType(PageType.OTHER).categoryId(article.originalCate));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        trackComment(false);
    }

    private void listenKeyboardVisibility() {
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    // The threshold is 100 dp, plus 48 dp on API 21 and above, giving 148 dp
                    // there. It is converted to pixels on every layout pass.
                    private final int threshold = 100 + (Build.VERSION.SDK_INT >= 21 ? 48 : 0);
                    private final Rect visibleFrame = new Rect();
                    private boolean wasVisible;

                    @Override
                    public void onGlobalLayout() {
                        int thresholdInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, threshold, rootLayout.getResources().getDisplayMetrics());
                        rootLayout.getWindowVisibleDisplayFrame(visibleFrame);
                        // Whatever part of the root view's height the visible frame does not cover
                        // counts as keyboard. At density 2.0 on API 21+, with a 1920 px root and a
                        // 1500 px visible frame, the difference of 420 px reaches the 296 px
                        // threshold, so the keyboard counts as visible.
                        int heightDiff = rootLayout.getRootView().getHeight() - (visibleFrame.bottom - visibleFrame.top);
                        boolean isVisible = heightDiff >= thresholdInPx;

                        // Acts only on changes. wasVisible starts false, so a first layout with no
                        // keyboard does nothing.
                        if (isVisible == wasVisible) {
                            return;
                        }

                        wasVisible = isVisible;

                        if (isVisible) {
                            keyboardVisible = true;
                            // keyboard is visible
                        } else {
                            keyboardVisible = false;
                            // Hiding the keyboard runs the same unwinding as a back press. If
                            // nothing is open, this finishes the activity.
                            onBackPressed();
                            // keyboard is hidden
                        }
                    }
                });
    }

    /**
     * Points the toolbar at the comment being answered and slides the reply panel in.
     */
    private void showReply(CommentReply reply) {
        try {
            trackComment(true);
            // The reply target is null when the parent id equals the comment id, and the comment
            // id otherwise. For example, parent 10 and comment 10 give replyTo null and parentId
            // "10", while parent 10 and comment 12 give replyTo "12".
            commentToolbar.setReplyTo(reply.parentId == reply.commentId ? null : reply.commentId + "");
            commentToolbar.setParentId(reply.parentId + "");
            titleText.setText(Html.fromHtml(reply.content));
            bodyText.setText(Html.fromHtml(reply.authorName));
            // The avatar is loaded only when its string is non-null and non-empty, so replyImage
            // otherwise keeps its earlier content.
            if (reply.authorAvatar != null && reply.authorAvatar.length() > 0)
                Glide.with(this).load(AppUtils.getUrl(reply.authorAvatar)).into(replyImage);

            replyPanel.setVisibility(View.VISIBLE);
            replyPanel.animate().translationX(0).withEndAction(null).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onArticleLoaded(Article article) {

    }

    @Override
    public void onLoadingChanged(boolean voiceInput) {
        // True fades the cover in from alpha 0 to 1 if it was gone. A tap on the cover stops
        // commenting only when the toolbar is ready and the voice panel is inactive.
        if (voiceInput) {
            if (coverView.getVisibility() == View.GONE) {
                keyboardVisible = true;
                coverView.setAlpha(0F);
                coverView.setVisibility(View.VISIBLE);
                coverView.animate().alpha(1F).withEndAction(null).start();

                coverView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (commentToolbar.isReady() && !commentToolbar.isVoicePanelActive())
                            commentToolbar.stopCommenting();
                    }
                });
            }
        } else if (coverView.getVisibility() == View.VISIBLE && !commentToolbar.isVoicePanelActive()) {
            coverView.animate()
                    .alpha(0F)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                coverView.setVisibility(View.GONE);

                                if (commentToolbar.isVoicePanelActive()) {
                                    coverView.setAlpha(0F);
                                    coverView.setVisibility(View.VISIBLE);
                                    coverView.animate().alpha(1F).withEndAction(null).start();
                                }

                                commentToolbar.hideKeyboard(ActivityCommentDetail.this);
                                commentToolbar.enableCommentBox();
                                keyboardVisible = false;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through the same back-press chain as the hardware back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (commentToolbar.isVoicePanelActive()) {
            commentToolbar.resetInput();
        } else if (commentToolbar.isPanelShown()) {
            commentToolbar.stopCommenting();
        } else if (replyShown && url != null) {
            replyShown = false;
            commentToolbar.stopCommenting();
            commentToolbar.resetInput();
            // Restores the cover's background to the night background color while the reply panel
            // slides back off screen.
            coverView.setBackgroundColor(getResources().getColor(ColorIds.nightBackgroundColor));
            replyPanel.animate().translationX((int) AppUtils.getScreenWidth()).withEndAction(new Runnable() {
                @Override
                public void run() {
                    // The panel is hidden and the comment box re-enabled only after the slide-out
                    // animation ends.
                    replyPanel.setVisibility(View.GONE);
                    commentToolbar.enableCommentBox();
                }
            }).start();
        } else
            super.onBackPressed();
    }

    @Override
    protected void checkNavigationBar(int navigationBarHeight) {
        // Clears the content view's padding, whatever navigationBarHeight is.
        findViewById(android.R.id.content).setPadding(0, 0, 0, 0);
    }
}
