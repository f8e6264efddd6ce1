/*
 * Shows an in-read ad slot inside an article body, made of a placeholder image, an ad container
 * and a label inflated from a layout. loadAd looks up the banner for this slot's position in
 * DfpCore and picks one of its tags by indexAds and the visitor's country. It then starts a
 * background thread that asks a new DfpView to load the ad. When the ad reports loaded, the
 * placeholder is hidden and the new DfpView replaces any ad shown before. setIndexAds must be
 * called before loadAd, since indexAds selects the tag.
 */
package detail.eng.vnexpress.box;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import base.eng.vnexpress.eclick.dfp.DfpBanner;
import base.eng.vnexpress.eclick.dfp.DfpCore;
import base.eng.vnexpress.eclick.dfp.DfpTag;
import base.eng.vnexpress.eclick.view.DfpView;
import base.eng.vnexpress.model.YourIPAddressEntity;
import base.eng.vnexpress.myvne.MyVnExpress;

import com.google.android.gms.ads.AdListener;

import detail.eng.vnexpress.LayoutRes;
import detail.eng.vnexpress.ViewIds;

import java.lang.ref.WeakReference;

public class InReadAdView extends FrameLayout {
    /**
     * Slot position passed to DfpCore.getInReadAd.
     */
    private int adPosition;
    /**
     * Index into the chosen tag list; it stays 0 until setIndexAds is called.
     */
    private int indexAds;
    private Context context;
    private ImageView adImage;
    private FrameLayout adContainer;
    private TextView label;
    /**
     * At most one load thread is tracked; each new loadAd interrupts the previous one.
     */
    private Thread loadThread = null;
    /**
     * The ad view currently in adContainer, kept so the next loaded ad can replace it.
     */
    private DfpView shownAdView = null;

    /**
     * Constructor of InReadAdView.
     * @param context Context parameter to get {@link DfpCore} instance.
     * @param position Position of the in-read ad passed to {@link DfpCore}.
     */
    public InReadAdView(Context context, int position) {
        super(context);
        this.context = context;
        adPosition = position;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(LayoutRes.in_read_ad, this);
        adImage = (ImageView) view.findViewById(ViewIds.ad_image);
        adContainer = (FrameLayout) view.findViewById(ViewIds.ad_container);
        label = (TextView) view.findViewById(ViewIds.ad_label);
        label.setText("Advertisement");

    }

    /**
     * synchronized, so two loadAd calls on the same view do not interleave their updates to
     * loadThread.
     */
    public synchronized void loadAd() {
        try {
            DfpCore dfpCore = DfpCore.getInstance(context);
            if (dfpCore!=null){
                final DfpBanner banner = dfpCore.getInReadAd(adPosition);
                // No banner for this slot means no ad is requested and the placeholder stays.
                if (banner == null) {
                    return;
                }

                // tag set depends on the visitor's country
                YourIPAddressEntity yourIp = MyVnExpress.getYourIpAdress(getContext());
                DfpTag tag;
                // A null IP lookup takes the second branch, just as countryId 1 does.
                if (yourIp != null && yourIp.countryId != 1) {
                    // get(indexAds) throws if the list has no entry at that index; the catch below
                    // prints the error and no ad loads.
                    tag = banner.vo.getDfpTag().get(indexAds);
                } else {
                    tag = banner._do.getDfpTag().get(indexAds);
                }

                if (banner != null) {
                    final DfpView dfpView = new DfpView(context);
                    // The view is marked not loaded until onAdLoaded sets the flag to true.
                    dfpView.setLoad(false);
                    dfpView.getAdView().setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdClosed();
                            dfpView.setLoad(true);
                            // On load the placeholder is hidden, any earlier ad view is removed
                            // and the new one is recorded and added, so at most one ad shows at a
                            // time.
                            adImage.setVisibility(View.GONE);
                            if (shownAdView != null) {
                                adContainer.removeView(shownAdView);
                            }
                            shownAdView = dfpView;
                            adContainer.addView(dfpView);
                        }
                    });
                    if (loadThread != null) {
                        // Interrupting only signals the old thread; a load already running in it
                        // may still finish.
                        loadThread.interrupt();
                        loadThread = null;
                    }
                    loadThread = new Thread(new LoadAdTask(dfpView, banner, tag));
                    loadThread.start();
                }
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }
    /**
     * Static and holding its inputs weakly, so the thread keeps neither this view nor the banner
     * alive.
     */
    static private class LoadAdTask implements Runnable {
        private WeakReference viewRef;
        private WeakReference bannerRef;
        private WeakReference tagRef;

        public LoadAdTask(DfpView dfpView, DfpBanner banner, DfpTag dfpTag) {
            this.viewRef = new WeakReference<>(dfpView);
            this.bannerRef = new WeakReference<>(banner);
            this.tagRef = new WeakReference<>(dfpTag);

        }

        @Override
        public void run() {
            DfpView view = (DfpView) viewRef.get();
            DfpBanner banner = (DfpBanner) bannerRef.get();
            // If the view or banner has already been collected when the thread runs, nothing is
            // loaded.
            if (view == null || banner == null) {
                return;
            }
            view.loadDetailAd(banner, banner.getRandomSize(), (DfpTag) tagRef.get());
        }
    }

    public void setIndexAds(int indexAds) {
        this.indexAds = indexAds;
    }
}
