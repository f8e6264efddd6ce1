/*
 * Wraps one ad view from the Google Mobile Ads publisher library in a frame, centered
 * horizontally. Each load method sets the ad sizes and ad unit id on that view and records what it
 * was given. It then runs the shared requestAd task on the UI thread, which builds a new request
 * and loads it. destroy detaches listeners, destroys, removes and nulls the ad view, after which
 * the detail and home loaders return doing nothing. The error and load flags change only through
 * their setters and are kept for callers.
 */
package base.eng.vnexpress.eclick.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import base.eng.vnexpress.advertisement.HomeBannerDfp;
import base.eng.vnexpress.eclick.dfp.DfpBanner;
import base.eng.vnexpress.eclick.dfp.DfpTag;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

public class DfpView extends FrameLayout {
    private PublisherAdRequest.Builder adRequest;
    private AdSize adSize;
    /**
     * Created in initialize by every constructor and null after destroy; every load path goes
     * through it.
     */
    private PublisherAdView adView;
    private DfpBanner dfpBanner;
    private DfpTag dfpTag;
    private boolean error;
    private HomeBannerDfp homeBannerDfp;
    private boolean load;

    public DfpView(Context context) {
        super(context);
        initialize(context);
    }

    public DfpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public DfpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    private void checkTouchMode(View v) {
        if (v != null && v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;

            for (int i = 0; i < vg.getChildCount(); i++) {
                checkTouchMode(vg.getChildAt(i));
            }
        }
    }

    private void initialize(Context context) {
        // Every constructor ends here, so the ad view exists before any load method can be called.
        adView = new PublisherAdView(context);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.CENTER_HORIZONTAL;
        addView(adView, params);
        checkTouchMode(this);
    }

    public void destroy() {
        if (adView != null) {
            if (adRequest != null) {
                adRequest = null;
            }

            adSize = null;

            if (dfpBanner != null) {
                dfpBanner = null;
            }

            if (homeBannerDfp != null) {
                homeBannerDfp = null;
            }

            // Listeners are set to null before the view is destroyed, dropping the view's
            // references to them.
            adView.setAdListener(null);
            adView.setOnCustomRenderedAdLoadedListener(null);
            adView.setAppEventListener(null);
            adView.setVideoOptions(null);
            adView.destroy();
            // Removing the view and nulling the field is what makes later detail and home loads
            // return early.
            removeView(adView);
            adView = null;
        }
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public PublisherAdView getAdView() {
        return adView;
    }

    public DfpBanner getDfpAd() {
        return dfpBanner;
    }

    public DfpTag getDfpTag() {
        return dfpTag;
    }

    public HomeBannerDfp getHomeBannerDfp() {
        return homeBannerDfp;
    }

    public boolean isError() {
        return error;
    }

    public boolean isLoad() {
        return load;
    }

    /**
     * Posted by each load: a fresh builder for each load, held in adRequest until destroy clears
     * it. A view destroyed before this runs requests nothing.
     */
    private final Runnable requestAd = new Runnable() {
        public void run() {
            if (adView == null) {
                return;
            }
            adRequest = new PublisherAdRequest.Builder();
            adView.loadAd(adRequest.build());
        }
    };

    public void loadDetailAd(final DfpBanner dfp, final AdSize size, DfpTag tag) {
        // A null tag or size returns before any field changes, leaving the previous ad in place;
        // dfp itself may be null.
        if (tag == null || size == null) {
            return;
        }

        try {
            if (adView != null) {
                dfpTag = tag;
                adSize = size;
                dfpBanner = dfp;
                adView.setAdSizes(size);
                adView.setAdUnitId(tag.base);

                // The request is made only when the context is an Activity. runOnUiThread runs the
                // task at once on the UI thread and posts it from any other thread. With another
                // context type the sizes and unit id are set but nothing loads.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).runOnUiThread(requestAd);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void loadHomeAndFolderAds(final HomeBannerDfp banner, final AdSize size) {
        if (banner == null) {
            return;
        }

        try {
            if (adView != null) {
                homeBannerDfp = banner;
                // size is stored and applied without a null check; only banner is required.
                adSize = size;
                adView.setAdSizes(size);
                adView.setAdUnitId(homeBannerDfp.getTag());

                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).runOnUiThread(requestAd);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadNextPageAd(final DfpBanner banner, final AdSize adSize) {
        if (banner == null) {
            return;
        }

        try {
            // After destroy adView is null, so setAdSizes throws NullPointerException, which the
            // catch below prints. The banner is used only for its tag, so getDfpAd still returns
            // the banner from the last detail load.
            this.adSize = adSize;
            adView.setAdSizes(adSize);
            adView.setAdUnitId(banner.getTag());

            if (getContext() instanceof Activity) {
                ((Activity) getContext()).runOnUiThread(requestAd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public void setLoad(boolean load) {
        this.load = load;
    }
}
