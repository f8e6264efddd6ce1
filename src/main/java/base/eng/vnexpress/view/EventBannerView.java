/*
 * Shows a horizontally paged strip of event banners taken from an EventHolder, where each page is
 * either a remote image or a JavaScript-enabled web widget. The constructor inflates the container
 * and reads the shared event setting from DynamicConfig. It then sizes the pager to the screen
 * width and the holder's height, and attaches the inner adapter. The adapter reads the outer
 * view's holder and setting fields for every page it builds. Banner taps and widget link clicks
 * both open their target in ActivityWebView, and a widget whose main page fails to load collapses
 * the whole strip.
 */
package base.eng.vnexpress.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.PagerAdapter;

import base.eng.vnexpress.R;
import base.eng.vnexpress.config.DynamicConfig;
import base.eng.vnexpress.config.model.EventBanner;
import base.eng.vnexpress.config.model.EventConfig;
import base.eng.vnexpress.config.model.EventHolder;
import base.eng.vnexpress.config.model.EventSetting;
import base.eng.vnexpress.page.ActivityWebView;
import base.eng.vnexpress.util.AppUtils;
import base.eng.vnexpress.util.ConfigUtils;

import com.bumptech.glide.Glide;

public class EventBannerView extends FrameLayout {
    /**
     * Supplies the banner list, the page count and the line flag; a null holder gives zero pages.
     */
    private EventHolder holder;
    /**
     * Shared event setting that supplies the image padding; while it is null, pages are inflated
     * but left unbound.
     */
    private EventSetting setting;
    private ViewPager viewPager;

    private class Adapter extends PagerAdapter {
        private Adapter() {
        }

        /**
         * The page count is the banner list size, so with no holder the pager shows nothing.
         */
        public int getCount() {
            if (EventBannerView.this.holder == null) {
                return 0;
            }
            return EventBannerView.this.holder.banners.size();
        }

        /**
         * instantiateItem returns the inflated page itself as its key, so an identity comparison
         * matches a page to its key.
         */
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public Object instantiateItem(ViewGroup collection, int position) {
            // Each page inflates a fresh layout with no parent, and it is attached to the pager
            // only at the end of this method.
            View itemView = ((LayoutInflater) EventBannerView.this.getContext().getSystemService("layout_inflater")).inflate(R.layout.view_banner_event, null);
            ImageView banner1 = (ImageView) itemView.findViewById(R.id.banner);
            View line = itemView.findViewById(R.id.line);
            WebView banner2 = (WebView) itemView.findViewById(R.id.webview);
            final EventBanner event = EventBannerView.this.holder.banners.get(position);
            // A null banner entry or a missing setting skips all binding and leaves the page with
            // its layout defaults; any exception during binding is printed and the page is still
            // added.
            if (!(event == null || EventBannerView.this.setting == null)) {
                try {
                    if (event.typeIsWidget()) {
                        banner1.setVisibility(View.GONE);
                        banner2.setVisibility(View.VISIBLE);
                        banner2.getSettings().setJavaScriptEnabled(true);
                        banner2.setFocusableInTouchMode(false);
                        // Both onReceivedError overloads collapse the whole strip to 1 pixel high.
                        // Older platform versions call the four-argument form, while the newer
                        // form is called for every resource and so reacts only to main-frame
                        // failures.
                        banner2.setWebViewClient(new WebViewClient() {
                            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                                if (EventBannerView.this.getLayoutParams() != null) {
                                    EventBannerView.this.getLayoutParams().height = 1;
                                }
                                EventBannerView.this.setMinimumHeight(0);
                            }

                            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                                if (!request.isForMainFrame()) {
                                    return;
                                }
                                if (EventBannerView.this.getLayoutParams() != null) {
                                    EventBannerView.this.getLayoutParams().height = 1;
                                }
                                EventBannerView.this.setMinimumHeight(0);
                            }

                            // Every link the widget tries to follow is sent to ActivityWebView
                            // instead, and returning true stops the WebView from navigating by
                            // itself; if the context is not an Activity, the cast fails and the
                            // exception is printed.
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                try {
                                    ActivityWebView.show((Activity) EventBannerView.this.getContext(), url);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return true;
                            }
                        });
                        banner2.loadUrl(event.widget);
                    } else {
                        banner1.setVisibility(View.VISIBLE);
                        banner2.setVisibility(View.GONE);
                        // Horizontal padding comes from setting.padding through dp2px, the same
                        // value on both sides; there is no vertical padding.
                        banner1.setPadding(AppUtils.dp2px(EventBannerView.this.setting.padding), 0, AppUtils.dp2px(EventBannerView.this.setting.padding), 0);
                        // The tap handler captures this page's banner, so each page opens its own
                        // url.
                        banner1.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                try {
                                    ActivityWebView.show((Activity) EventBannerView.this.getContext(), event.url);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // A separator line is shown only when holder.line is positive, and it
                        // takes a darker tint in night mode.
                        if (EventBannerView.this.holder.line > 0) {
                            line.setVisibility(View.VISIBLE);
                            line.setBackgroundColor(Color.parseColor(ConfigUtils.isNightMode(EventBannerView.this.getContext()) ? "#333333" : "#F3F3F3"));
                        } else {
                            line.setVisibility(View.GONE);
                        }
                        // Glide loads the thumbnail asynchronously into the image view, tied to
                        // this view's context.
                        Glide.with(EventBannerView.this.getContext())
                                .load(event.thumbnail)
                                .into(banner1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The page is inserted at child index 0 of the pager and returned as its own key.
            collection.addView(itemView, 0);
            return itemView;
        }

        /**
         * Removes the page view that instantiateItem returned as the key.
         */
        public void destroyItem(ViewGroup container, int position, Object view) {
            container.removeView((View) view);
        }
    }

    public EventBannerView(Context context, EventHolder holder2, boolean portal) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_banner, this);
        this.holder = holder2;
        this.viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The setting comes from the dynamic event config; if there is none, setting stays null
        // and pages are left unbound.
        if (this.setting == null) {
            EventConfig eventConfig = DynamicConfig.getEventConfig(getContext());
            if (eventConfig != null) {
                this.setting = eventConfig.getSetting();
            }
        }
        // When offline, the view collapses to 1 pixel and returns before any adapter is attached,
        // but only if layout params already exist; without them construction goes on normally.
        if (!AppUtils.isNetworkAvailable(getContext()) && getLayoutParams() != null) {
            getLayoutParams().height = 1;
            return;
        }
        int width = (int) AppUtils.getScreenWidth();
        // The pager is sized only if the inflated layout already gave it layout params.
        if (this.viewPager.getLayoutParams() != null) {
            this.viewPager.getLayoutParams().width = width;
            // The pager is screen width wide, and its height is holder2.height converted through
            // dp2px.
            this.viewPager.getLayoutParams().height = AppUtils.dp2px(holder2.height);
        }
        // Attached last, after holder and setting are assigned, because the adapter reads both
        // when it builds pages.
        this.viewPager.setAdapter(new Adapter());
    }
}
