/*
 * Displays a swipeable, zoomable photo gallery built from the Photo array in the launching intent,
 * skipping photos that have no thumbnail URL. onCreate reads the extras, filters the list and
 * installs PhotoPagerAdapter. Each page loads its bitmap through Glide inside a Task callback and
 * records the bitmap's size. Once the current page's size is known, updatePhotoInfo lays out the
 * caption and page counter. A double tap on an image calls reload, which toggles the top and info
 * bars and turns on zoom only while the bars are hidden.
 */
package detail.eng.vnexpress.gallery;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import base.eng.vnexpress.eclick.model.PackageSender;
import base.eng.vnexpress.font.FontUtils;
import base.eng.vnexpress.image.ImageResize;
import base.eng.vnexpress.model.Photo;
import base.eng.vnexpress.task.Action;
import base.eng.vnexpress.task.Task;
import base.eng.vnexpress.ui.BaseActivity;
import base.eng.vnexpress.util.AppUtils;
import base.eng.vnexpress.util.DeviceUtils;
import base.eng.vnexpress.util.TrackUtils;

import com.davemorrissey.labs.subscaleview.ImageSource;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import detail.eng.vnexpress.LayoutRes;
import detail.eng.vnexpress.ViewIds;
import detail.eng.vnexpress.gallery.view.ImageZoomView;
import detail.eng.vnexpress.model.Reloadable;
import detail.eng.vnexpress.swipe.SwipeBackHelper;
import detail.eng.vnexpress.swipe.SwipeBackPhotoLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityGallery extends BaseActivity implements Reloadable {
    private View topBar;

    private TextView titleText;
    private TextView pageIndexText;
    private TextView pageCountText;
    private TextView captionText;

    private View infoBar;

    private TextView contentText;

    ViewPager viewPager;

    private Button expandButton;
    private Button collapseButton;

    /**
     * Holds only photos with a non-empty thumbnail URL; it stays null when the intent has no data
     * array, and getCount then returns zero.
     */
    private ArrayList<Photo> photos;

    private LayoutInflater inflater;

    private PhotoPagerAdapter adapter;

    /**
     * Set from the only_one extra; when true, the top bar and description are hidden and no
     * double-tap listener is installed on the pages.
     */
    private boolean onlyOne;
    private View contentContainer;
    private View bottomControls;
    private View navControls;

    private SwipeBackHelper swipeHelper;

    private SwipeBackPhotoLayout swipeLayout;

    /**
     * Refreshes the caption, page counter and description for index, then reapplies zoom state to
     * the pages around the current one. The collapsed description is sized in a posted runnable
     * because the caption's line count is only valid after layout. The image callback calls this
     * again once the current page's bitmap size has been stored.
     */
    final void updatePhotoInfo(final int index) {
        try {
            if (adapter != null) {
                if (DeviceUtils.isLandscape(this)) {
                    navControls.setVisibility(View.GONE);
                    bottomControls.setVisibility(View.GONE);
                } else {
                    navControls.setVisibility(View.GONE);
                    bottomControls.setVisibility(View.GONE);
                }
                infoBar.setBackgroundColor(Color.parseColor("#B3202020"));
                captionText.setText(adapter.getContent2(index));

                // The page number is one-based: index 2 shows 3, and the next line appends the
                // total as /N.
                pageIndexText.setText(Html.fromHtml((index + 1) + "<font color=\"#9F224E\"></font>"));
                pageCountText.setText(Html.fromHtml("<font color=\"#FFFFFF\">" + "/" + adapter.getCount() + "</font>"));

                captionText.post(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            // Before the bitmap has loaded, both sizes are -1, so the comparison
                            // below fails and the three-line rule applies.
                            int heightReference = adapter.getBitmapWidth(viewPager.getCurrentItem());
                            // A taller-than-wide image collapses the description to two lines; for
                            // a 960x1280 bitmap, a 3-line caption is cut to two lines with an
                            // ellipsis and the container is shown.
                            if (adapter.getBitmapHeight(viewPager.getCurrentItem()) > heightReference) {
                                int maxlineDescription = 2;
                                if (captionText.getLineCount() <= maxlineDescription) {
                                    setDescription(null, Integer.MAX_VALUE, index, View.GONE);
                                    // Stored so the collapse button can restore the same limit
                                    // later.
                                    maxLinesCollapsed = Integer.MAX_VALUE;
                                } else {
                                    setDescription(TextUtils.TruncateAt.END, maxlineDescription, index, View.VISIBLE);
                                    maxLinesCollapsed = maxlineDescription;
                                }
                            } else {
                                int maxlineDescription = 3;
                                // For wide images, one caption line is not counted, so captions of
                                // up to four lines are shown in full and the container is hidden.
                                if (captionText.getLineCount() - 1 <= maxlineDescription) {
                                    setDescription(null, Integer.MAX_VALUE, index, View.GONE);
                                    maxLinesCollapsed = Integer.MAX_VALUE;
                                } else {
                                    setDescription(TextUtils.TruncateAt.END, maxlineDescription, index, View.VISIBLE);
                                    maxLinesCollapsed = maxlineDescription;
                                }
                            }
                            // Each update resets the description to its collapsed state, with only
                            // the expand button visible.
                            contentText.setTextColor(Color.WHITE);
                            expandButton.setVisibility(View.VISIBLE);
                            collapseButton.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                adapter.refreshZoomViews(viewPager.getCurrentItem());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the collapsed layout to contentText: a null truncateAt with Integer.MAX_VALUE shows
     * the whole text, and visibility decides whether the description container appears at all.
     */
    private void setDescription(TextUtils.TruncateAt truncateAt, int maxlineDescription, int index, int visibility) {
        contentText.setEllipsize(truncateAt);
        contentText.setMaxLines(maxlineDescription);
        contentText.setText(Html.fromHtml(adapter.getContent2(index)));
        descriptionContainer.setVisibility(visibility);
    }

    private View descriptionContainer;

    // Max lines of the description when collapsed
    private int maxLinesCollapsed;

    /**
     * Pads the content container by the navigation bar height so the bottom controls sit above it;
     * a height of zero or less leaves the padding unchanged.
     */
    @Override
    protected void checkNavigationBar(int navigationBarHeight) {
        if (navigationBarHeight > 0) {
            contentContainer.setPadding(0, 0, 0, navigationBarHeight);
        }
    }


    /**
     * Called on a double tap. If the top bar is showing, all chrome is hidden. Otherwise the
     * chrome returns and the current page's retry task runs, replacing its zoom view and reloading
     * the image. In both cases the nearby zoom views then get zoom enabled only while the top bar
     * is hidden.
     */
    @Override
    public void reload() {
        try {
            if (topBar.getVisibility() == View.VISIBLE) {
                infoBar.setVisibility(View.GONE);
                topBar.setVisibility(View.GONE);
                bottomControls.setVisibility(View.GONE);
                navControls.setVisibility(View.GONE);
            } else {
                adapter.retryLoad(viewPager.getCurrentItem());
                infoBar.setVisibility(View.VISIBLE);
                topBar.setVisibility(View.VISIBLE);
                // In landscape the bottom and navigation controls stay hidden even when the bars
                // come back.
                if (DeviceUtils.isLandscape(this)) {
                    bottomControls.setVisibility(View.GONE);
                    navControls.setVisibility(View.GONE);
                } else {
                    bottomControls.setVisibility(View.VISIBLE);
                    navControls.setVisibility(View.VISIBLE);
                }
            }
            adapter.refreshZoomViews(viewPager.getCurrentItem());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Passing zero for both animations closes the screen without a transition.
        overridePendingTransition(0, 0);
    }

    /**
     * After a rotation the screen size values are read again and a new adapter is installed. This
     * rebuilds the pages and measures bitmap sizes and display heights again, while keeping the
     * current position.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppUtils.initValues(this);
        if (photos != null) {
            int index = viewPager.getCurrentItem();
            adapter = new PhotoPagerAdapter(this);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(index);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_gallery);

        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        loadAfterInit();

        inflater = LayoutInflater.from(this);

        topBar = findViewById(ViewIds.top_bar);
        infoBar = findViewById(ViewIds.info_bar);
        contentText = (TextView) findViewById(ViewIds.text_content);
        captionText = (TextView) findViewById(ViewIds.text_caption);
        titleText = (TextView) findViewById(ViewIds.text_title);
        pageIndexText = (TextView) findViewById(ViewIds.text_page_index);
        pageCountText = (TextView) findViewById(ViewIds.text_page_count);

        viewPager = (ViewPager) findViewById(ViewIds.view_pager);

        expandButton = (Button) findViewById(ViewIds.button_expand);
        collapseButton = (Button) findViewById(ViewIds.button_collapse);

        descriptionContainer = findViewById(ViewIds.text_content_container);
        bottomControls = findViewById(ViewIds.bottom_controls);
        navControls = findViewById(ViewIds.nav_controls);

        contentContainer = findViewById(ViewIds.content_container);

        findViewById(ViewIds.button_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(ViewIds.button_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter is null when the intent carried no data array, and sharing then does
                // nothing.
                if (adapter != null) {
                    AppUtils.share(ActivityGallery.this, null, adapter.getShareUrl2(viewPager.getCurrentItem()));
                }
            }
        });

        expandButton.setVisibility(View.VISIBLE);
        collapseButton.setVisibility(View.GONE);
        expandButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the pager's unchanged layout params again requests a new layout after
                // the description is allowed to grow to 1000 lines.
                LinearLayout.LayoutParams params = ((LinearLayout.LayoutParams) viewPager.getLayoutParams());
                contentText.setMaxLines(1000);
                viewPager.setLayoutParams(params);
                contentText.setVisibility(View.VISIBLE);
                collapseButton.setVisibility(View.VISIBLE);
                expandButton.setVisibility(View.GONE);
            }
        });
        collapseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandButton.setVisibility(View.VISIBLE);
                collapseButton.setVisibility(View.GONE);
                // Restores the limit chosen in updatePhotoInfo, which is Integer.MAX_VALUE when
                // the text already fit.
                contentText.setMaxLines(maxLinesCollapsed);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Each newly selected page refreshes its info and is tracked with the photo's share
            // URL.
            @Override
            public void onPageSelected(int index) {
                ActivityGallery.this.updatePhotoInfo(index);

                try {
                    String tracking = "Photo [" + photos.get(index).getShareUrl() + "]";
                    TrackUtils.trackGeneral(get(), tracking, PackageSender.getDefault());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        try {
            // A missing extras bundle throws here and is caught below, which leaves the gallery
            // empty.
            onlyOne = getIntent().getExtras().getBoolean("only_one", false);

            String title = getIntent().getExtras().getString("title", "");
            Parcelable[] data = getIntent().getExtras().getParcelableArray("data");
            int index = getIntent().getExtras().getInt("position", 0);

            titleText.setText(title);

            if (data != null) {
                photos = new ArrayList<>();
                int i = 0;
                // Photos without a thumbnail URL are dropped, and the requested position moves
                // back once for each dropped photo at or before it. For data [A without thumbnail,
                // B, C] with position 2, dropping A gives index 1, which is C in photos. A
                // position of 0 whose photo is dropped becomes -1, and then nothing is selected.
                for (Parcelable p : data) {
                    Photo photo = (Photo) p;
                    if (photo.getThumbnailUrl() != null && photo.getThumbnailUrl().length() > 0) {
                        photos.add(photo);
                    } else {
                        if (index >= i) {
                            index--;
                        }
                    }
                    i++;
                }

                adapter = new PhotoPagerAdapter(this);
                viewPager.setAdapter(adapter);

                // Selecting the page that is already shown does not fire onPageSelected. Page 0
                // therefore gets its info through a posted call that runs after the pager has laid
                // out.
                if (index >= 0 && index < data.length) {
                    if (index == 0) {
                        viewPager.post(new Runnable() {
                            @Override
                            public void run() {
                                updatePhotoInfo(0);
                            }
                        });
                    } else {
                        viewPager.setCurrentItem(index);
                    }
                }

                // With a single photo the counter is hidden and the title may use two lines.
                if (data.length == 1) {
                    pageIndexText.setVisibility(View.GONE);
                    pageCountText.setVisibility(View.GONE);
                    titleText.setLines(2);
                }
            }

            if (onlyOne) {
                topBar.setVisibility(View.GONE);
                contentText.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        FontUtils.validateFonts(findViewById(android.R.id.content));
        // The swipe-back helper is attached after the views are set up and is given the pager's
        // id; onPostCreate completes its setup.
        swipeHelper = new SwipeBackHelper(this);
        swipeHelper.onActivityCreate();
        swipeHelper.setPagerViewId(ViewIds.view_pager);
        swipeLayout = swipeHelper.getSwipeBackLayout();
        swipeLayout.setEdgeTrackingEnabled(12);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Needs the swipeHelper created at the end of onCreate.
        swipeHelper.onPostCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // Tracks the screen on every resume, using the url extra or an empty string.
            String tracking = "Page: Ảnh " + getIntent().getExtras().getString("url", "");
            TrackUtils.trackGeneral(get(), tracking, PackageSender.getDefault());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "activity_gallery";
    }

    // Inner classes
    class PhotoPagerAdapter extends PagerAdapter {
        /**
         * Receives reload() when an image is double-tapped; the activity passes itself.
         */
        private Reloadable listener;
        /**
         * These three maps are keyed by pager position and written together on the first
         * successful load. destroyItem leaves them in place, so sizes outlive page recycling until
         * a new adapter is created.
         */
        HashMap<Integer, Integer> displayHeights = new HashMap<>();
        HashMap<Integer, Integer> bitmapHeights = new HashMap<>();
        HashMap<Integer, Integer> bitmapWidths = new HashMap<>();

        public PhotoPagerAdapter(Reloadable listener) {
            super();
            this.listener = listener;
        }

        /**
         * Drops the page's zoom view and retry task so that refreshZoomViews and retryLoad skip
         * positions that are no longer attached.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            zoomViews.remove(position);
            retryTasks.remove(position);
        }

        public String getContent2(int index) {
            if (photos != null) {
                return photos.get(index).getContent();
            }
            return null;
        }

        @Override
        public int getCount() {
            if (photos == null) {
                return 0;
            }
            return photos.size();
        }

        /**
         * Returns -1 until the bitmap for index has loaded.
         */
        public int getBitmapHeight(int index) {
            if (bitmapHeights.containsKey(index)) return bitmapHeights.get(index);
            return -1;
        }

        public int getBitmapWidth(int index) {
            if (bitmapWidths.containsKey(index)) return bitmapWidths.get(index);
            return -1;
        }

        /**
         * Inflates a page, binds its image and stores a retry task. That task replaces the page's
         * zoom view with a new ImageZoomView and then binds again. The page view itself is
         * returned as the pager's key object.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final View view = inflater.inflate(LayoutRes.layout_gallery_item, null);

            final RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(ViewIds.zoom_container);

            bindPage(view, position);

            retryTasks.put(position, new Runnable() {
                @Override
                public void run() {
                    try {
                        relativeLayout.removeAllViews();
                        ImageZoomView zoomView = new ImageZoomView(ActivityGallery.this);
                        zoomView.setId(ViewIds.view_image);
                        zoomView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                        relativeLayout.addView(zoomView);
                        bindPage(view, position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            container.addView(view, 0);
            return (view);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public String getShareUrl2(int index) {
            if (photos != null) {
                return photos.get(index).getShareUrl();
            }
            return null;
        }

        /**
         * Sets up the page's zoom view and starts its image load. The same ImageLoadRunnable runs
         * now, when the error text is tapped, and when the zoom view asks for a recall.
         */
        private void bindPage(final View view, final int position) {
            try {
                final Photo photo = photos.get(position);

                ImageZoomView zoomView = (ImageZoomView) view.findViewById(ViewIds.view_image);
                final TextView textError = ((TextView) view.findViewById(ViewIds.text_error));

                zoomView.setMaxScale(3);
                // Zoom is on only while the top bar is hidden, matching refreshZoomViews.
                zoomView.setZoomEnabled(topBar.getVisibility() != View.VISIBLE);

                if (!onlyOne) {
                    zoomView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            // Two finger lifts less than doubleTapInterval apart count as a double
                            // tap. Returning false lets the zoom view still handle the touch
                            // itself.
                            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                                if (SystemClock.elapsedRealtime() - lastTapTime < doubleTapInterval) {
                                    listener.reload();
                                }
                                lastTapTime = SystemClock.elapsedRealtime();
                            }
                            return false;
                        }
                    });
                }

                // Replaces any earlier zoom view stored for this position, such as one discarded
                // by a retry task.
                if (zoomViews.containsKey(position)) {
                    zoomViews.remove(position);
                }

                zoomViews.put(position, zoomView);

                final Runnable runnable = new ImageLoadRunnable(textError, photo, zoomView, position);

                textError.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        runnable.run();
                    }
                });

                zoomView.setReCall(new ImageZoomView.ZoomRecallListener() {
                    @Override
                    public void release() {
                    }

                    @Override
                    public void call() {
                        runnable.run();
                    }
                });

                runnable.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private HashMap<Integer, Runnable> retryTasks = new HashMap<>();

        /**
         * Runs the stored retry task for the position only if its page is still instantiated.
         */
        public void retryLoad(int listenerId) {
            if (retryTasks.containsKey(listenerId)) {
                retryTasks.get(listenerId).run();
            }
        }

        private HashMap<Integer, ImageZoomView> zoomViews = new HashMap<>();

        /**
         * Updates the given page and its two neighbours; positions without a stored zoom view are
         * skipped.
         */
        public void refreshZoomViews(int i) {
            try {
                for (int j = i - 1; j < i + 2; j++) {
                    if (zoomViews.containsKey(j)) {
                        zoomViews.get(j).setZoomEnabled(topBar.getVisibility() != View.VISIBLE);
                        zoomViews.get(j).setVisibility(View.VISIBLE);
                        zoomViews.get(j).requestLayout();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Loads one page's bitmap through a Task callback and shows it, rescheduling itself when
         * Glide hands back a recycled bitmap. retryCount lives here so that it persists across the
         * delayed reruns.
         */
        class ImageLoadRunnable implements Runnable {
            final TextView textError;
            final Photo photo;
            final ImageZoomView zoomView;
            final int position;
            int retryCount;

            ImageLoadRunnable(TextView textError, Photo photo, ImageZoomView zoomView, int position) {
                this.textError = textError;
                this.photo = photo;
                this.zoomView = zoomView;
                this.position = position;

                retryCount = 0;
            }


            @Override
            public void run() {
                try {
                    // Hides any earlier error before each attempt.
                    textError.setVisibility(View.GONE);
                    Task.submit(new ImageLoadCallback(this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            class ImageLoadCallback implements Action<Bitmap> {
                final Runnable retry;

                ImageLoadCallback(Runnable retry) {
                    this.retry = retry;
                }

                @Override
                public void onResponse(Bitmap result) {
                    // A null result, or a recycled one once retryCount has reached 3, shows the
                    // error text. For example, recycled results raise retryCount to 1, 2 and 3,
                    // each rerun after 500 ms; the next response sees 3, takes the error branch
                    // and resets the count.
                    if (result != null && retryCount < 3) {
                        if (result.isRecycled()) {
                            retryCount++;
                            zoomView.postDelayed(retry, 500);
                        } else {
                            retryCount = 0;
                            try {
                                zoomView.setImage(ImageSource.bitmap(result));
                                // Sizes are recorded only on the first successful load at a
                                // position. When that position is the current page, the caption
                                // layout is redone with the newly known dimensions.
                                if (!displayHeights.containsKey(position)) {
                                    int statusBarUp = (int) AppUtils.getScreenHeight() - AppUtils.dp2px(128);
                                    // The display height is scaled to the shorter screen side. On
                                    // a 1080x1920 screen, a 960x1280 bitmap gives 1080 * 1280 /
                                    // 960 = 1440, capped at the screen height minus dp2px(128).
                                    int i = (int) ((Math.min(AppUtils.getScreenWidth(), AppUtils.getScreenHeight()) * result.getHeight()) / result.getWidth());
                                    if (i > statusBarUp) {
                                        i = statusBarUp;
                                    }
                                    displayHeights.put(position, i);
                                    bitmapHeights.put(position, result.getHeight());
                                    bitmapWidths.put(position, result.getWidth());

                                    if (position == viewPager.getCurrentItem()) {
                                        updatePhotoInfo(viewPager.getCurrentItem());
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // Runs even if setting the image throws, so the view is shown in
                                // that case too.
                                zoomView.setVisibility(View.VISIBLE);
                                zoomView.requestLayout();
                            }
                        }
                    } else {
                        textError.setVisibility(View.VISIBLE);
                        retryCount = 0;
                    }
                }

                /**
                 * Blocks on Glide's future for the ImageResize.OTHER_LARGE URL at 960x1280. The
                 * loop fetches at most twice: retry 1 and 2 fetch, and retry 3 breaks. An
                 * exception from get ends the loop, and the last bitmap, possibly null, is
                 * returned.
                 */
                @Override
                public Bitmap onRunning() {
                    Bitmap bitmap = null;
                    try {
                        int retry = 0;
                        while (bitmap == null || (bitmap != null && bitmap.isRecycled())) {
                            retry++;
                            if (retry == 3) {
                                break;
                            }
                            RequestManager requestManager = Glide.with(ActivityGallery.this.get());
                            RequestBuilder requestBuilder = requestManager.asBitmap();
                            requestBuilder.load(ImageResize.OTHER_LARGE.getThumbnailUrl(photo.thumbnailUrl));
                            bitmap = (Bitmap) requestBuilder.submit(960, 1280).get();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return bitmap;
                }
            }
        }
    }

    /**
     * Time of the last finger lift on any page, shared by the touch listeners of all pages.
     */
    private long lastTapTime;
    /**
     * Largest gap in milliseconds between two lifts that still calls reload.
     */
    private long doubleTapInterval = 250;
}
