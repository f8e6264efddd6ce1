/*
 * View that shows a DFP banner for one category inside an inflated ad cell. loadAd looks up the
 * category's DfpCore in the home and folder config. It picks the DO banner list for country id 1
 * or an unknown country, and the VO list otherwise. It then builds a DfpView whose listener swaps
 * it into the frame and hides the placeholder image once an ad loads. The ad request itself runs
 * on a new thread, which replaces the thread tracked from the previous call.
 */
package base.eng.vnexpress.advertisement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import base.eng.vnexpress.R;
import base.eng.vnexpress.config.DynamicConfig;
import base.eng.vnexpress.eclick.view.DfpView;
import base.eng.vnexpress.model.YourIPAddressEntity;
import base.eng.vnexpress.myvne.MyVnExpress;

import com.google.android.gms.ads.AdListener;

import java.lang.ref.WeakReference;

public class AdBox extends FrameLayout {

    private Context mContext;
    private ImageView ivAd;
    private FrameLayout viewAd;
    private TextView tvTitle;
    private int categoryId;

    public AdBox(Context context, int categoryId) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.cell_ad, this);
        mContext = context;
        this.categoryId = categoryId;
        ivAd = (ImageView) findViewById(R.id.iv_ad);
        viewAd = (FrameLayout) findViewById(R.id.view_ad);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("Advertisement");
    }

    /**
     * Thread of the latest loadAd call; loadAd is synchronized, so only one call at a time reads
     * or replaces it.
     */
    private Thread thread = null;

    /**
     * position indexes the chosen banner list. Any failure, such as a missing config or a position
     * past the list size, is caught and printed and leaves the box unchanged.
     */
    public synchronized void loadAd(int position) {
        try {
            DfpModel dfpModel = DynamicConfig.getHomeAndFolderDfpConfig(mContext);
            DfpCore dfpCore = dfpModel.getDfpCore(categoryId);

            if (dfpCore == null) return;

            HomeBannerDfp homeBannerDfp;
            YourIPAddressEntity ipAddressEntity = MyVnExpress.getYourIpAdress(getContext());
            // A null IP lookup falls back to the DO banners, the same as country id 1.
            if (ipAddressEntity == null || ipAddressEntity.countryId == 1) {
                homeBannerDfp = dfpCore._do.getBanners().get(position);
            } else {
                homeBannerDfp = dfpCore.vo.getBanners().get(position);
            }

            if (homeBannerDfp == null) return;

            final DfpView dfpView = new DfpView(mContext);
            // Stays marked as not loaded until onAdLoaded fires.
            dfpView.setLoad(false);

            dfpView.getAdView().setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Runs when the ad arrives: drops whatever the frame held, shows this view in
                    // it and hides the placeholder image.
                    dfpView.setLoad(true);
                    ivAd.setVisibility(View.GONE);
                    viewAd.removeAllViews();
                    viewAd.addView(dfpView);
                }

                @Override
                public void onAdClosed() {
                }

            });

            // interrupt only sets the old thread's flag; LoadDfp.run never checks it, so a request
            // already under way still runs.
            if (thread != null) {
                thread.interrupt();
                thread = null;
            }

            thread = new Thread(new LoadDfp(dfpView, homeBannerDfp));

            thread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the view and banner through weak references, so the thread does not keep them
     * reachable; if either is gone by the time it runs, it does nothing.
     */
    private static class LoadDfp implements Runnable {

        private WeakReference mDfpView;
        private WeakReference mDfpAd;

        public LoadDfp(DfpView ad, HomeBannerDfp dfpAd) {
            mDfpView = new WeakReference<>(ad);
            mDfpAd = new WeakReference<>(dfpAd);
        }

        @Override
        public void run() {
            DfpView view = (DfpView) mDfpView.get();
            HomeBannerDfp ad = (HomeBannerDfp) mDfpAd.get();
            if (view == null || ad == null) return;
            // getRandomSize returns null when the banner has fewer than two sizes, and that null
            // is passed on as is.
            view.loadHomeAndFolderAds(ad, ad.getRandomSize());
        }
    }
}
