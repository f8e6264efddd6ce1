// Stand-in for com.google.android.gms.ads.doubleclick.PublisherAdView (play-services-ads): there is
// no ad server here, so the view stays empty and every load is reported to its listener as
// failed for lack of an ad.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public final class PublisherAdView extends FrameLayout {
    private AdListener adListener;
    private AdSize[] adSizes;
    private String adUnitId;

    public PublisherAdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdSizes(AdSize... adSizes) {
        this.adSizes = adSizes;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAppEventListener(Object appEventListener) {
    }

    public void setOnCustomRenderedAdLoadedListener(Object listener) {
    }

    public void setVideoOptions(Object videoOptions) {
    }

    public void loadAd(PublisherAdRequest request) {
        // Told on the main thread, also when the view is not attached to a window (the app adds
        // the view only once an ad has loaded).
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(PublisherAdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public void destroy() {
        adListener = null;
        removeAllViews();
    }
}
