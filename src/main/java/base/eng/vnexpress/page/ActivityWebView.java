/*
 * Shows a web page inside the app with a title bar, pull-to-refresh, a more-actions popup and a
 * close button. show puts the url and an optional title in the intent, and onCreate configures the
 * WebView and loads that url. currentUrl is shared state: it is set from the intent and updated by
 * the WebViewClient as pages start, finish or navigate. It is read by share, copy, open-in-browser
 * and the resume tracking. On KitKat and older, preventAction and preventActionTime link
 * GestureListener to the touch listener so touches after a double tap are swallowed.
 */
package base.eng.vnexpress.page;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import base.eng.vnexpress.R;
import base.eng.vnexpress.eclick.model.PackageSender;
import base.eng.vnexpress.font.FontUtils;
import base.eng.vnexpress.myvne.MyVnExpress;
import base.eng.vnexpress.pms.PmsListener;
import base.eng.vnexpress.pms.PmsManager;
import base.eng.vnexpress.pms.Target;
import base.eng.vnexpress.ui.BaseActivity;
import base.eng.vnexpress.util.AppUtils;
import base.eng.vnexpress.util.TrackUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class ActivityWebView extends BaseActivity {
    private WebView webView;
    private SwipeRefreshLayout refreshLayout;
    private GestureDetector gestureDetector;
    private View progressView;
    private TextView titleView;

    private String currentUrl;

    /**
     * Set by GestureListener on a double tap. The touch listener clears it once the double-tap
     * timeout has passed since preventActionTime.
     */
    private AtomicBoolean preventAction = new AtomicBoolean(false);
    /**
     * Milliseconds from System.currentTimeMillis at the latest double-tap event.
     */
    private AtomicLong preventActionTime = new AtomicLong(0);

    public static void show(Context context, String url) {
        show(context, url, null);
    }

    public static void show(Context context, String url, String title) {
        final Intent intent = new Intent(context, ActivityWebView.class);
        intent.putExtra("url", url);
        if (title != null)
            intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void checkNavigationBar(int color) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppThemeStatusBarPrimary);
        setContentView(R.layout.activity_web_view);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshView);
        webView = (WebView) findViewById(R.id.webView);
        titleView = (TextView) findViewById(R.id.title);
        progressView = findViewById(R.id.progress);

        refreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.accent));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads the current page. The spinner is turned off again in onPageStarted and
                // onPageFinished.
                webView.reload();
            }
        });

        this.findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A new popup is built on each tap of the more button. Its three actions use
                // currentUrl as it is at click time and dismiss the popup afterwards.
                final PopupWindow popupWindow = new PopupWindow(ActivityWebView.this.get());
                final View popupView = LayoutInflater.from(ActivityWebView.this.get()).inflate(R.layout.popup_webview, null);
                FontUtils.validateFonts(popupView);
                popupView.findViewById(R.id.action_share).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.share(ActivityWebView.this.get(), null, currentUrl);
                        popupWindow.dismiss();
                    }
                });
                popupView.findViewById(R.id.action_copy).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager clipboard = (ClipboardManager) ActivityWebView.this.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("VnExpress", currentUrl);
                        // getSystemService can return null, so the clip is set and the toast shown
                        // only when a clipboard exists. The popup closes either way.
                        if (clipboard != null) {
                            clipboard.setPrimaryClip(clip);
                            AppUtils.showToast(get(), "Copied!");
                        }
                        popupWindow.dismiss();
                    }
                });
                popupView.findViewById(R.id.action_browser).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.openBrowser(get(), currentUrl);
                        popupWindow.dismiss();
                    }
                });
                popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(get(), R.drawable.popup_background_transparent));
                // With focus and a background drawable set, a touch outside the popup or a back
                // press dismisses it.
                popupWindow.setFocusable(true);
                popupWindow.setWidth(AppUtils.dp2px(200));
                popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                popupWindow.setContentView(popupView);
                // The popup is 200 dp wide and shown right below the more button with no offset.
                popupWindow.showAsDropDown(v, 0, 0);
            }
        });

        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // On KitKat and older the page is laid out with a wide viewport and overview mode starting
        // at scale 1, and the gesture detector is created. On newer versions gestureDetector stays
        // null, and the touch listener only uses it under the same version check.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            webView.setInitialScale(1);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);
            webSettings.setSupportZoom(false);
            gestureDetector = new GestureDetector(this, new GestureListener());
        }
        // JavaScript and DOM storage are enabled for loaded pages, and zoom support is off on
        // every version.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setDomStorageEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        }

        // On KitKat and older, touches of the first pointer are consumed for a double-tap timeout after a double tap
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                    // The pointer index is taken from the action's pointer bits. For example, a
                    // second finger going down with action 0x0105 gives (0x0105 & 0xff00) >> 8 =
                    // 1.
                    int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK)
                            >> MotionEvent.ACTION_POINTER_ID_SHIFT;
                    int pointerId = event.getPointerId(pointerIndex);
                    // Only the first pointer's events reach the gesture detector and may pass on
                    // to the WebView. Every other pointer's events are consumed, so multi-finger
                    // gestures never reach the page.
                    if (pointerId == 0) {
                        gestureDetector.onTouchEvent(event);
                        if (!preventAction.get()) {
                            return false;
                        } else if (System.currentTimeMillis() - preventActionTime.get() > ViewConfiguration.getDoubleTapTimeout()) {
                            preventAction.set(false);
                            return false;
                        } else {
                            return true;
                        }
                    } else {
                        return true;
                    }
                } else {
                    return false;
                }
            }
        });

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The finished URL becomes currentUrl, the title bar shows the page title, and the
                // progress indicator is hidden.
                currentUrl = url;
                refreshLayout.setRefreshing(false);

                titleView.setText(view.getTitle());
                progressView.setVisibility(View.GONE);

                // On a mail-author page, script focuses the first element named message_mail for a
                // logged-in user, or sender_email otherwise.
                if (url.contains("detail/mailauthor")) {
                    webView.loadUrl("javascript:document.getElementsByName('" + (MyVnExpress.isLoggedIn(ActivityWebView.this.get()) ? "message_mail" : "sender_email") + "')[0].focus();");
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Only URLs starting with http replace currentUrl here, so a scheme such as tel
                // keeps the last web address for sharing.
                if (url.startsWith("http")) {
                    currentUrl = url;
                }
                refreshLayout.setRefreshing(false);
                progressView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors for sub-resources such as images are ignored. Only a failing main page
                // changes the screen.
                if (!request.isForMainFrame()) {
                    return;
                }

                titleView.setText(view.getTitle());

                // A main-frame error on a tel address asks for the phone permission. Approval
                // opens the dialer with that address, and refusal points the user to the app
                // settings. Loading is stopped right away, without waiting for the answer.
                if (view.getUrl() != null && view.getUrl().trim().toLowerCase().startsWith("tel")) {
                    PmsManager.request(ActivityWebView.this.get(), new PmsListener(Target.PHONE) {
                        @Override
                        public void onAccepted() {
                            try {
                                final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(view.getUrl()));
                                ActivityWebView.this.startActivity(intent);
                            } catch (SecurityException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onCancelled() {
                            PmsManager.openAppDetailSettings(ActivityWebView.this.get(), "VnExpress International wants to access your Phone call. To make call for this site, please allow Microphone access.");
                        }
                    });
                    view.stopLoading();
                } else {
                    // Any other main-page error hides the progress indicator and tells the user to
                    // pull down to reload.
                    progressView.setVisibility(View.GONE);
                    AppUtils.showToast(ActivityWebView.this, "Cannot load, please pull down to reload!");
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // currentUrl is updated before any check, even for links handed to another
                    // app.
                    currentUrl = url;
                    // Mail-author links and http or https URLs stay in this WebView. Any other
                    // scheme is opened with ACTION_VIEW in another app. If that throws, the
                    // exception is logged and false is returned, so the WebView loads the URL
                    // itself.
                    if (url.contains("mailauthor"))
                        return false;
                    if (URLUtil.isNetworkUrl(url)) {
                        return false;
                    } else {
                        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Page alerts appear as a light dialog with a Close button. result.confirm is
                // called at once, so the script goes on without waiting for the user.
                final MaterialDialog.Builder builder = new MaterialDialog.Builder(get());
                builder.theme(Theme.LIGHT);
                builder.content(message);
                builder.negativeText("Close");
                builder.show();
                result.confirm();
                return true;
            }
        });

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page is swapped for about:blank and focus is dropped before the activity
                // finishes.
                webView.loadUrl("about:blank");
                webView.setFocusableInTouchMode(false);
                webView.setFocusable(false);
                ActivityWebView.this.finish();
            }
        });

        try {
            // A missing intent, extras bundle or url leaves the WebView empty. Any exception while
            // reading them is only logged.
            if (getIntent() != null && getIntent().getExtras() != null) {
                currentUrl = getIntent().getExtras().getString("url", null);
                if (currentUrl != null) {
                    webView.loadUrl(currentUrl);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fonts are applied to the whole content view once all views and listeners are set up.
        FontUtils.validateFonts(findViewById(android.R.id.content));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any options item first moves the WebView back in its history when possible. The default
        // handling runs only when there is nowhere to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Each resume sends a tracking event that names currentUrl, which is still null if no
            // url was given.
            TrackUtils.trackGeneral(this, "In app browser [" + currentUrl + "]", PackageSender.getDefault());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks a double tap so the touch listener consumes the touches that follow for one double-tap
     * timeout. Both callbacks refresh the time, so each event of the second tap extends the
     * window.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            preventAction.set(true);
            preventActionTime.set(System.currentTimeMillis());
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            preventAction.set(true);
            preventActionTime.set(System.currentTimeMillis());
            return true;
        }
    }
}
