/*
 * Hosts a WebView for an article body with a three-bounce spinner on top, shown until page
 * progress reaches 60; the container's placeholder height is then released and the spinner fades
 * out. The WebView's touch handler toggles ArticleDetailFragment's static scroll flag, the refresh
 * layout and the list's descendant focusability, so the page and the surrounding list do not both
 * act on one gesture. A nested WebChromeClient does several jobs: it passes console messages to
 * the link listener, shows JavaScript alerts and geolocation prompts as dialogs, and moves
 * fullscreen video into a FullscreenDialog in landscape. It saves the list position on entering
 * fullscreen and restores it after returning to portrait. The fragment, recycler view and console
 * listener are set after construction; until they are, the steps using them are skipped.
 */
package detail.eng.vnexpress.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Picture;
import android.os.Build;
import android.os.Parcelable;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.eng.vnexpress.config.model.DisplayConfig;
import base.eng.vnexpress.model.Article;
import base.eng.vnexpress.util.AppUtils;
import base.eng.vnexpress.util.ConfigUtils;

import com.afollestad.materialdialogs.Theme;

import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.SpriteFactory;
import com.github.ybq.android.spinkit.Style;

import detail.eng.vnexpress.articledetail.ArticleDetailFragment;
import detail.eng.vnexpress.dialog.FullscreenDialog;
import detail.eng.vnexpress.model.LinkListener;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class ArticleWebContainer extends FrameLayout {

    private LinearLayout contentLayout;
    private WebView webView;
    private SpinKitView spinner;
    private Article article;

    /**
     * Only stored and read back through setLoaded and isLoaded; nothing in this class changes it.
     */
    private boolean loaded = false;
    private GestureDetector gestureDetector;
    /**
     * Set by the gesture detector's onDoubleTap. On KitKat and older, touches within the
     * double-tap timeout after that moment are swallowed.
     */
    private AtomicBoolean pendingDoubleTap = new AtomicBoolean(false);
    private AtomicLong lastTapTime = new AtomicLong(0);

    private LinkListener consoleListener;
    private RecyclerView recyclerView;
    private ArticleDetailFragment articleDetail;

    /**
     * Fullscreen video state: the view handed over by the chrome client, its original parent to
     * return it to, the callback to notify on hide, and the dialog showing it. customView is
     * non-null only while fullscreen is shown, and the back key handler relies on that.
     */
    private View customView;
    private ViewGroup customViewParent;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private FullscreenDialog customViewDialog;
    private FullscreenChromeClient chromeClient;

    public ArticleWebContainer(Context context, Article article) {
        super(context);

        this.article = article;
        // Holds at least one screen of height before content is measured, plus dp2px(128) for
        // full-web-view articles. hideSpinner may later drop this to 0.
        setMinimumHeight((int) AppUtils.getScreenHeight() + (article != null && article.isFullWebView() ? AppUtils.dp2px(128) : 0));

        webView = new WebView(context) {

            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {

                // Back first leaves fullscreen video if one is shown, otherwise steps back in page
                // history. Only when neither applies does the key reach default handling.
                if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                    if (customView == null && canGoBack()) {
                        goBack();
                        return true;
                    } else if (customView != null) {
                        chromeClient.onHideCustomView();
                        return true;
                    }
                }

                return super.onKeyDown(keyCode, event);
            }

            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);

                // Acts only while the list routes touches to a touch view. Refresh is enabled only
                // when the page is at the top and the last step did not scroll down; for example,
                // scrollY 0 with t 0 and oldt 40 enables it.
                if (articleDetail != null && articleDetail.getNonFocusView() != null && articleDetail.getNonFocusView().hasTouchView()) {
                    if (webView.getScrollY() == 0 && t <= oldt) {
                        articleDetail.getRefreshLayout().setEnableRefresh(true);
                    } else
                        articleDetail.getRefreshLayout().setEnableRefresh(false);
                }

            }

            @Override
            public boolean onTouchEvent(final MotionEvent event) {

                try {
                    // Focus state is read before the super call at the end, so a touch that is
                    // about to give the page focus can be told apart.
                    boolean wasFocussed = isFocused();
                    boolean isFocusable = isFocusable();

                    switch (event.getAction()) {

                        case MotionEvent.ACTION_MOVE: {
                            ArticleDetailFragment.setScrollEnabled(true);
                            break;
                        }

                        // For full-web-view articles, a relayout is requested right away and again
                        // later, so a height the page reports after the touch gets measured.
                        case MotionEvent.ACTION_DOWN: {
                            // check if webview request extend height
                            if (article != null && article.isFullWebView()) {

                                webView.requestLayout();
                                webView.invalidate();
                                requestLayout();

                                // Two nested 200 ms delays repeat the relayout about 400 ms after
                                // the down event.
                                postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                webView.requestLayout();
                                                webView.invalidate();
                                                requestLayout();
                                            }
                                        }, 200);
                                    }
                                }, 200);
                            }

                            if (!wasFocussed && isFocusable) {
                                // prevent scrolling when we explicitly (touch) focus
                                ArticleDetailFragment.setScrollEnabled(false);
                            }

                            // Touch focus is granted only on a real touch; the constructor and
                            // ACTION_CANCEL turn it off again.
                            if (!webView.isFocusableInTouchMode()) {
                                webView.setFocusableInTouchMode(true);
                            }

                            // A list that blocks descendant focus would keep the WebView from
                            // taking focus. FOCUS_BEFORE_DESCENDANTS still offers focus to the
                            // list first, then to its children.
                            if (recyclerView != null && recyclerView.getDescendantFocusability() == RecyclerView.FOCUS_BLOCK_DESCENDANTS) {
                                recyclerView.setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
                            }

                            ArticleDetailFragment.setScrollEnabled(true);

                            // Tells the fragment which WebView was touched most recently.
                            if (articleDetail != null) {
                                articleDetail.setWebView(webView);
                            }

                            break;
                        }

                        // Scrolling is held off at release and restored 100 ms later, after one
                        // more relayout for full-web-view articles.
                        case MotionEvent.ACTION_UP: {
                            ArticleDetailFragment.setScrollEnabled(false);
                            // give 100 ms to handle scrolling
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // check if webview request extend height
                                    if (article != null && article.isFullWebView()) {
                                        webView.requestLayout();
                                        webView.invalidate();
                                        requestLayout();
                                    }

                                    ArticleDetailFragment.setScrollEnabled(true);
                                }
                            }, 100);

                            break;
                        }

                        // A cancelled gesture drops touch focus again and hands scrolling back to
                        // the list.
                        case MotionEvent.ACTION_CANCEL: {
                            webView.setFocusableInTouchMode(false);
                            ArticleDetailFragment.setScrollEnabled(true);
                            break;
                        }
                    }

                    // Only on KitKat and older do events pass through the double-tap filter. On
                    // newer versions control falls to the final super call.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                        // passing the touch to the gesture detector
                        final int index = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                        if (event.getPointerId(index) != 0) {
                            return true;
                        }
                        gestureDetector.onTouchEvent(event);
                        // preventing simple touch event from doing "double touch" event
                        if (pendingDoubleTap.get()) {
                            // Events are consumed within ViewConfiguration's double-tap timeout
                            // after a recorded double tap. The first event after the timeout
                            // clears the flag and passes through.
                            if (System.currentTimeMillis() - lastTapTime.get() <= ViewConfiguration.getDoubleTapTimeout()) {
                                return true;
                            } else {
                                pendingDoubleTap.set(false);
                            }
                        }
                        return super.onTouchEvent(event);
                    }

                } catch (Exception e) {
                    // Any failure in the handling above falls back to default WebView touch
                    // handling below.
                    e.printStackTrace();
                }

                return super.onTouchEvent(event);
            }
        };
        // Only double taps are recorded. onTouchEvent ignores the detector's return value and
        // reads the flag and timestamp instead.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                pendingDoubleTap.set(true);
                lastTapTime.set(System.currentTimeMillis());
                return true;
            }
        });
        // Invalidates the view on each new picture the page produces, so new content is redrawn.
        webView.setPictureListener(new WebView.PictureListener() {
            @Override
            public void onNewPicture(WebView view, Picture picture) {
                view.invalidate();
            }
        });
        // JavaScript and DOM storage are on. From API 17, media may play without a user gesture.
        // The page uses a wide viewport, zoom is off and UTF-8 is the default decoding.
        webView.getSettings().setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        // Starts unfocusable in touch mode; the first ACTION_DOWN turns this on.
        webView.setFocusableInTouchMode(false);

        // Kept in a field because the back key handler calls its onHideCustomView directly.
        chromeClient = new FullscreenChromeClient(webView);
        webView.setWebChromeClient(chromeClient);

        // WRAP_CONTENT height lets the container follow the page. Until hideSpinner runs, the
        // container's minimum height holds the space.
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        spinner = new SpinKitView(context);
        spinner.setColor(Color.parseColor("#DDDDDD"));
        spinner.setIndeterminate(true);
        spinner.setIndeterminateDrawable(SpriteFactory.create(Style.THREE_BOUNCE));

        // Centred horizontally at the top. The FrameLayout stacks the spinner over the WebView.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        // A negative margin pulls the spinner up by dp2px(4).
        lp.topMargin = -AppUtils.dp2px(4);
        addView(spinner, lp);
    }

    public WebView getWebView() {
        return webView;
    }

    public void setConsoleListener(LinkListener consoleListener) {
        this.consoleListener = consoleListener;
    }

    public void setFragmentArticleDetail(ArticleDetailFragment articleDetail) {
        this.articleDetail = articleDetail;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * onProgressChanged calls this for every progress value of 60 or more, so it runs many times.
     * Once the fade has set the spinner to GONE, every later call returns at once.
     */
    public void hideSpinner() {

        try {

            if (spinner.getVisibility() == GONE) {
                return;
            }

            // Posted, so the layout change runs on the UI thread after the current message.
            post(new Runnable() {
                @Override
                public void run() {
                    try {

                        // Except for the SPECIAL_VIEW_APP display config, the container switches
                        // to wrapping its content. Unless the WebView carries a tag, it also drops
                        // the screen-height minimum set in the constructor.
                        if (article.displayConfig != DisplayConfig.SPECIAL_VIEW_APP.id) {
                            getLayoutParams().height = LayoutParams.WRAP_CONTENT;
                            if (webView.getTag() == null) {
                                setMinimumHeight(0);
                            }
                        }

                        webView.requestLayout();
                        webView.invalidate();
                        ArticleWebContainer.this.requestLayout();

                        // A second relayout 200 ms later picks up height changes made after the
                        // first pass.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                webView.requestLayout();
                                webView.invalidate();
                                ArticleWebContainer.this.requestLayout();
                            }
                        }, 200);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // Reads the layout height from before the posted change. MATCH_PARENT and WRAP_CONTENT
            // are negative, so they always pass. A fixed height of 1800 px with the WebView
            // measured at 1200 returns here, and a later progress callback retries.
            if (webView.getMeasuredHeight() < getLayoutParams().height)
                return;

            // The spinner fades to transparent, and is set to GONE only after the animation ends.
            spinner.animate().alpha(0).withEndAction(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (contentLayout != null) {
                            contentLayout.removeAllViews();
                            removeView(contentLayout);
                        }

                        requestLayout();

                        spinner.setVisibility(GONE);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Chrome client for the container's WebView. It shares the customView fields with the back key
     * handler, and savedPosition carries the list state from showing video to hiding it.
     */
    private class FullscreenChromeClient extends WebChromeClient {

        private WebView webView;
        private View progressView;
        private Parcelable savedPosition;

        public FullscreenChromeClient(WebView webView) {

            this.webView = webView;
        }

        @Override
        public View getVideoLoadingProgressView() {

            // Created on first request and reused for every later video load.
            if (progressView == null) {
                progressView = new ProgressContainer(getContext());
            }
            return progressView;
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

            // Each console message's text is passed to the link listener, and the default handling
            // still runs.
            if (consoleListener != null && consoleMessage != null) {
                consoleListener.onLink(consoleMessage.message());
            }

            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            try {
                // Each path answers the callback: Allow grants, while Deny, cancel or a failure to
                // show the dialog refuses. retain is false, so the WebView does not remember the
                // answer.
                new AlertDialog.Builder(getContext())
                        .setMessage(origin + " wants to use your device's location.")
                        .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, true, false);
                            }
                        })
                        .setNegativeButton("Deny", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .show();

            } catch (Exception e) {
                e.printStackTrace();
                callback.invoke(origin, false, false);
            }
        }

        /**
         * Undoes onShowCustomView. It sets portrait, restores the list position 200 ms later,
         * moves the video view back to its old parent, notifies the WebView, refocuses it and
         * dismisses the dialog. Orientation and the restore run even when no video is shown, and a
         * repeat call stops after them because customView is then null.
         */
        @Override
        public void onHideCustomView() {

            try {
                ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                if (recyclerView != null) {
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (savedPosition != null && recyclerView != null && recyclerView.getLayoutManager() != null) {
                                recyclerView.getLayoutManager().onRestoreInstanceState(savedPosition);
                            }
                        }
                    }, 200);
                }

                if (customView == null)
                    return;
                // A view can have only one parent, so it is removed from the dialog's hierarchy
                // before going back to its original parent.
                if (customView.getParent() != null) {

                    ((ViewGroup) customView.getParent()).removeView(customView);

                }

                if (customViewParent != null) {
                    customViewParent.addView(customView);
                    customViewParent.getLayoutParams().width = LayoutParams.MATCH_PARENT;
                    customViewParent.getLayoutParams().height = LayoutParams.MATCH_PARENT;
                }
                // Cleared before the callback runs, so from here on the back key returns to page
                // history.
                customView = null;
                customViewCallback.onCustomViewHidden();
                webView.requestFocus(View.FOCUS_DOWN);

                if (customViewDialog != null && customViewDialog.isShowing()) {
                    customViewDialog.dismiss();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

            try {
                // Blank or null messages return false, leaving the alert to the WebView. The
                // night-mode branch overrides the light theme and black text set just above.
                if (message != null && message.trim().length() > 0) {

                    com.afollestad.materialdialogs.MaterialDialog.Builder dialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(getContext());
                    dialog.theme(Theme.LIGHT);
                    dialog.contentColor(Color.BLACK);
                    dialog.content(message);

                    if (ConfigUtils.isNightMode(getContext())) {
                        dialog.theme(Theme.DARK);
                        dialog.contentColor(Color.WHITE);
                        dialog.positiveColor(Color.WHITE);
                        dialog.negativeColor(Color.WHITE);
                    }

                    // A destroyed activity cannot show a dialog, so the default handling answers
                    // the alert instead.
                    if (getContext() instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ((Activity) getContext()).isDestroyed()) {
                        return super.onJsAlert(view, url, message, result);
                    }

                    // The page's alert stays pending until the dialog is dismissed, which then
                    // confirms it.
                    dialog.dismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface d) {
                            result.confirm();
                        }
                    });
                    dialog.show();

                    // Returning true tells the WebView this client has taken over the alert and
                    // will confirm it.
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }

        @Override
        public void onProgressChanged(WebView view, final int newProgress) {

            try {
                // Title-bar progress runs from 0 to 10000, so the percentage is scaled by 100; for
                // example, 60 becomes 6000.
                if (newProgress >= 60)
                    hideSpinner();
                ((Activity) getContext()).getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress * 100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {

            try {

                // The list position is saved before the orientation change so onHideCustomView can
                // restore it. The cast expects a LinearLayoutManager.
                if (recyclerView != null) {
                    recyclerView.setFocusableInTouchMode(false);
                    savedPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).onSaveInstanceState();
                }

                ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                // The parent is recorded only when the view already has one; onHideCustomView adds
                // the view back there.
                if (view.getParent() != null)
                    customViewParent = (ViewGroup) view.getParent();

                customViewCallback = callback;

                customViewDialog = new FullscreenDialog(getContext());
                // customView is assigned inline as the dialog receives the view. The runnable lets
                // the dialog end fullscreen through the same hide path.
                customViewDialog.showCustomView(customView = view, new Runnable() {
                    @Override
                    public void run() {
                        onHideCustomView();
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Video loading indicator: an indeterminate progress bar centred on a transparent background.
     */
    private class ProgressContainer extends RelativeLayout {

        public ProgressContainer(Context context) {
            super(context);

            try {
                // Converts 48 dp to pixels by density; at density 2.0 the bar is 96 px square.
                int size = (int) (48 * context.getResources().getDisplayMetrics().density);

                LayoutParams lp = new LayoutParams(size, size);
                lp.addRule(CENTER_IN_PARENT);

                ProgressBar progressBar = new ProgressBar(context);
                progressBar.setIndeterminate(true);
                addView(progressBar, lp);

            } catch (Exception e) {
                e.printStackTrace();
            }

            setBackgroundColor(0x00000000);
        }

    }
}
