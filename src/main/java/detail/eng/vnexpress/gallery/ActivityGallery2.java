/*
 * Shows one image, the first Photo in the intent's data array, in a pinch-zoomable ZoomageView
 * loaded by Glide. A progress bar shows while it loads, and a tappable error text retries. Tapping
 * the image toggles the top bar, and the share button sends the intent's url extra. On resume the
 * screen is tracked as an infographic.
 */
package detail.eng.vnexpress.gallery;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ProgressBar;

import base.eng.vnexpress.eclick.model.PackageSender;
import base.eng.vnexpress.font.FontUtils;
import base.eng.vnexpress.model.Photo;
import base.eng.vnexpress.ui.BaseActivity;
import base.eng.vnexpress.util.AppUtils;
import base.eng.vnexpress.util.TrackUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jsibbold.zoomage.ZoomageView;

import detail.eng.vnexpress.LayoutRes;
import detail.eng.vnexpress.ViewIds;

public class ActivityGallery2 extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_gallery_2);

        loadAfterInit();

        final ZoomageView zoomageView = (ZoomageView) findViewById(ViewIds.view_image);

        final ProgressBar progressBar = (ProgressBar) findViewById(ViewIds.progress_bar);
        final View textError = ((View) findViewById(ViewIds.text_error));
        final View overlay = ((View) findViewById(ViewIds.top_bar));
        // Each tap switches the top bar between shown and gone.
        zoomageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                overlay.setVisibility(overlay.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        findViewById(ViewIds.button_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        findViewById(ViewIds.button_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Sharing is skipped when there are no extras or no url extra.
                    if(getIntent().getExtras() != null){
                        String url = getIntent().getExtras().getString("url", null);
                        if(url != null){
                            AppUtils.share(get(), null, url);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        try {
            if(getIntent().getExtras() != null) {
                Parcelable[] photos = getIntent().getExtras().getParcelableArray("data");

                // Only the first element is used; an absent or empty array starts no load.
                if (photos != null && photos.length > 0) {
                    final Photo photo = (Photo) photos[0];
                    // Each run shows the progress bar, hides the error and starts a new Glide
                    // request into the view. The error text's click listener runs it again.
                    final Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            try {
                                progressBar.setVisibility(View.VISIBLE);
                                textError.setVisibility(View.GONE);
                                RequestManager requestManager = Glide.with(get());
                                RequestBuilder<Drawable> requestBuilder = requestManager
                                        .load(photo.thumbnailUrl);
                                requestBuilder.listener(new RequestListener<Drawable> () {
                                    // A failed load hides the progress bar and shows the error
                                    // text so the user can retry. Returning false from both
                                    // callbacks lets Glide carry on with its normal handling of
                                    // the target.
                                    @Override
                                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                        progressBar.setVisibility(View.GONE);
                                        textError.setVisibility(View.VISIBLE);
                                        zoomageView.setVisibility(View.VISIBLE);
                                        zoomageView.requestLayout();
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                        progressBar.setVisibility(View.GONE);
                                        zoomageView.setVisibility(View.VISIBLE);
                                        zoomageView.requestLayout();
                                        return false;
                                    }
                                });
                                requestBuilder.into(zoomageView);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    };

                    textError.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            runnable.run();
                        }
                    });
                    runnable.run();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        FontUtils.validateFonts(findViewById(android.R.id.content));
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // Without extras the label is just Infographic; otherwise the url extra, or an empty
            // string, is added in brackets.
            String tracking = getIntent().getExtras() != null ? "Infographic [" + getIntent().getExtras().getString("url", "") + "]" : "Infographic";
            TrackUtils.trackGeneral(this, tracking, PackageSender.getDefault());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "activity_gallery";
    }

    /**
     * Left empty, so this screen adds no padding for the navigation bar.
     */
    @Override
    protected void checkNavigationBar(int navigationBarCeil) {
        // ignore
    }
}
