/*
 * Builds and binds one news-feed cell for an article: a bookmark toggle, a thumbnail or inline
 * video player, a title, an optional lead and a bottom info bar. The owner creates it with an
 * article and its index, sets the list, category and recycler view, calls setUpViews once to pick
 * a cell layout and create the child views, and then calls load to fill them and attach listeners.
 * The type chosen in setUpViews drives both the layout and the thumbnail size used later by load.
 * A tap opens either the video detail screen or the swipeable article detail screen and then sends
 * a tracking event, with the acceptedClick flag blocking rapid repeat taps on both paths.
 */
package base.eng.vnexpress.item.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import base.eng.vnexpress.International;
import base.eng.vnexpress.R;
import base.eng.vnexpress.adapter.model.ItemListener;
import base.eng.vnexpress.adapter.model.ItemTypeDetector;
import base.eng.vnexpress.anim.AnimationManager;
import base.eng.vnexpress.eclick.EClick;
import base.eng.vnexpress.font.FontUtils;
import base.eng.vnexpress.image.ImageRatio;
import base.eng.vnexpress.image.ImageResize;
import base.eng.vnexpress.item.model.ArticleItemType;
import base.eng.vnexpress.model.Article;
import base.eng.vnexpress.model.ArticleType;
import base.eng.vnexpress.model.Category;
import base.eng.vnexpress.model.Video;
import base.eng.vnexpress.model.ui.CellTag;
import base.eng.vnexpress.myvne.MyVnExpress;
import base.eng.vnexpress.myvne.page.ActivityAuth;
import base.eng.vnexpress.task.SimpleCallback;
import base.eng.vnexpress.ui.BaseActivity;
import base.eng.vnexpress.util.AppUtils;
import base.eng.vnexpress.util.ClassUtils;
import base.eng.vnexpress.util.CodeUtils;
import base.eng.vnexpress.util.ConfigUtils;
import base.eng.vnexpress.util.ReadUtils;
import base.eng.vnexpress.util.SavedUtils;
import base.eng.vnexpress.video.VideoPlayer;
import base.eng.vnexpress.video.VideoThumb;
import base.eng.vnexpress.video.VideoUtils;
import base.eng.vnexpress.view.BookmarkSlider;
import base.eng.vnexpress.view.BottomCellView;
import base.eng.vnexpress.view.ThumbnailView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The constructor only stores data; no child views exist until setUpViews runs, so load called
 * before it skips every view-dependent step because those fields are still null.
 */
public class ArticleItemView extends FrameLayout implements ItemListener<Article> {
    /**
     * Position of this cell in the list; it is used only to decide whether a divider is drawn, by
     * comparing it with the size of articles.
     */
    private int mIndex;
    protected RecyclerView recyclerView;
    /**
     * acceptedClick starts true and is shared by openArticleDetail and openVideoDetail, so a tap
     * on either path suspends both until its delayed reset runs. noTop is only read while views
     * are built, so noTop() must be called before setUpViews to change the layout.
     */
    private boolean imageLoaded, noTop, acceptedClick = true;
    /**
     * Chosen once in setUpViews; it picks the child layout there and the thumbnail size in
     * getThumbnailUrl. It stays null when setUpViews takes the ReadMoreView path.
     */
    protected ArticleItemType itemType;
    /**
     * Built lazily on the first load and then reused, so later loads attach the same listener; it
     * reads the article fields at tap time, so it follows whatever article the view holds then.
     */
    private View.OnClickListener clickListener;

    /**
     * Whole list this cell belongs to; openArticleDetail builds the swipeable detail list from it,
     * and setUpViews reads its size for the divider, so setArticles should be called before
     * setUpViews when the article wants a divider.
     */
    protected ArrayList<Article> articles;
    protected Article article;
    protected BottomCellView bottomView;
    protected TextView titleView, leadView;
    protected ThumbnailView imageView;
    protected View lineView;
    protected VideoPlayer videoPlayer;
    /**
     * Passed to the detail screens as an intent extra and, in setUpViews, used to decide whether
     * an article with an autoplay video gets the VIDEO layout, so it should be set before
     * setUpViews.
     */
    protected Category category;

    public ArticleItemView(Context context, Article article, int index) {
        super(context);
        this.article = article;
        this.mIndex = index;
    }

    /**
     * Returns the image URL to request for the current item type. Video and big cells ask
     * ImageResize for a RECTANGLE size, small list and grid cells for RECTANGLE_SMALL,
     * PER_THUMBNAIL uses the author's photo at SQUARE size, PER_TEXT returns null and any other
     * type gets the raw article URL with no resizing. itemType must already be set by setUpViews.
     */
    private String getThumbnailUrl(Article article) {
        ImageResize imageResize;
        String thumbnailUrl;
        switch (itemType) {
            case VIDEO:
            case BIG_THUMBNAIL:
                imageResize = ImageResize.RECTANGLE;
                thumbnailUrl = article.thumbnailUrl;
                break;
            case SMALL_THUMBNAIL_LIST:
            case SMALL_THUMBNAIL_GRID:
                imageResize = ImageResize.RECTANGLE_SMALL;
                thumbnailUrl = article.thumbnailUrl;
                break;
            case PER_TEXT:
                return null;
            // Takes the picture from the article's author rather than the article itself.
            case PER_THUMBNAIL:
                imageResize = ImageResize.SQUARE;
                thumbnailUrl = article.getAuthor().thumbnailUrl;
                break;
            // Returns early, so the resize step below is skipped for types not listed above.
            default:
                return article.thumbnailUrl;
        }
        // Only the cases that broke out of the switch reach this line; each has set both a resize
        // mode and a source URL.
        return imageResize.getThumbnailUrl(thumbnailUrl);
    }

    /**
     * Opens the article detail screen with the list filtered down to readable entries and the
     * index of this article in that filtered list. origin is the view that was tapped; when it is
     * not this cell, for example the comment view of the bottom bar, which shares the same
     * listener, the detail screen gets a comment flag. Any exception is printed and swallowed, so
     * a failed launch leaves the feed unchanged.
     */
    private void openArticleDetail(View origin) {
        try {
            if (!this.acceptedClick) {
                return;
            }
            // Does nothing, and leaves acceptedClick untouched, when the list is missing or the
            // article id is -1.
            if (this.articles != null && this.article.articleId != -1) {
                int position = 0;
                // Block repeated taps for a second
                this.acceptedClick = false;
                postDelayed(new Runnable() {
                    public void run() {
                        ArticleItemView.this.acceptedClick = true;
                    }
                }, 1000);
                // Keeps only entries whose cell tag id is not 400 and whose title is set. The
                // position counts only kept entries, so with [A tagged 400, B, C] and C as this
                // article, the list becomes [B, C] and position is 1. If the id appears more than
                // once, the last match wins; if it never matches, position stays 0.
                ArrayList articles = new ArrayList();
                Iterator it = this.articles.iterator();
                while (it.hasNext()) {
                    Article ar = (Article) it.next();
                    if ((ar.cellTag == null || ar.cellTag.id != 400) && ar.title != null) {
                        if (ar.articleId == this.article.articleId) {
                            position = articles.size();
                        }
                        // Each kept entry is converted with getToDetail before being serialized,
                        // so the detail screen receives that form rather than the feed objects.
                        articles.add(ar.getToDetail());
                    }
                }
                // Assumes the context is an Activity; a ClassCastException here is caught by the
                // handler below.
                Activity act = (Activity) getContext();
                Intent it2 = new Intent(act, ClassUtils.getActivityArticleDetail(act));
                if (!origin.equals(this)) {
                    it2.putExtra("comment", true);
                }
                // The filtered list travels as one Gson JSON array string; large lists make the
                // intent extra correspondingly large.
                it2.putExtra("data", AppUtils.GSON.toJson(articles.toArray()));
                it2.putExtra("extra_package", act.getClass().getName());
                it2.putExtra("category", this.category);
                it2.putExtra("position", position);
                // The same request code 9485 is used for the video detail path, so the activity's
                // result handler sees both screens under one code.
                act.startActivityForResult(it2, 9485);
                act.overridePendingTransition(R.anim.push_up_in, R.anim.fade_out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Article getArticle() {
        return this.article;
    }

    public ArrayList<Article> getArticles() {
        return this.articles;
    }

    public Category getCategory() {
        return this.category;
    }

    public ThumbnailView getImageView() {
        return this.imageView;
    }

    public RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    public VideoPlayer getVideoPlayer() {
        return this.videoPlayer;
    }

    /**
     * Binds the article's data and handlers to the views built by setUpViews. If a child with id
     * box_more exists it is treated as a ReadMoreView and all binding is handed to it. Otherwise
     * it wires the bookmark mark, long press and tap, then refreshes read colours, the bottom bar,
     * thumbnail, title, lead and video player inside one try block, so an exception skips every
     * later step in that block.
     */
    @Override
    public void load(RecyclerView rv, Article item) {
        // Returning here means none of the listeners below are set for a read-more cell.
        ReadMoreView moreView = (ReadMoreView) findViewById(R.id.box_more);
        if (moreView != null) {
            moreView.load(rv, item);
            return;
        }
        // The mark view is looked up by id and is not one of the views setUpViews creates here, so
        // the tap handler is only attached when such a child exists.
        View mark = findViewById(R.id.mark);
        if (mark != null) {
            mark.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    AnimationManager.startBounceAnimation(v);
                    // Login state is captured at tap time; the afterSave step uses this value, not
                    // the state after a login that may happen in between.
                    final boolean loggedIn = MyVnExpress.isLoggedIn(ArticleItemView.this.getContext());
                    // Ignores taps for articles with id -1 or when the host is not a BaseActivity,
                    // since both the save flow and the login callback need one.
                    if (ArticleItemView.this.article.articleId != -1 && (ArticleItemView.this.getContext() instanceof BaseActivity)) {
                        final BaseActivity activity = (BaseActivity) ArticleItemView.this.getContext();
                        final Runnable action = new Runnable() {
                            public void run() {
                                // Runs after the save or delete completes: redraws the bottom bar,
                                // lets a SimpleCallback host know, and then reports either a fresh
                                // login or the new saved state, which is read again from
                                // SavedUtils after the toggle.
                                Runnable afterSave = new Runnable() {
                                    public void run() {
                                        ArticleItemView.this.bottomView.load(ArticleItemView.this.article, ArticleItemView.this.article.getAuthor() != null);
                                        if (activity instanceof SimpleCallback) {
                                            ((SimpleCallback) activity).onResponse(ArticleItemView.this.article);
                                        }
                                        // A user who had to log in first is reported through
                                        // onLoggedIn instead of onBookmarkChanged.
                                        if (!loggedIn) {
                                            activity.onLoggedIn();
                                        } else {
                                            activity.onBookmarkChanged(SavedUtils.isSaved(ArticleItemView.this.getContext(), ArticleItemView.this.article.articleId), ArticleItemView.this.article.articleId);
                                        }
                                    }
                                };
                                // Toggle the bookmark state
                                if (SavedUtils.isSaved(ArticleItemView.this.getContext(), ArticleItemView.this.article.articleId)) {
                                    BookmarkSlider.get(ArticleItemView.this.getContext()).deleteSavedArticle(ArticleItemView.this, ArticleItemView.this.article, afterSave);
                                } else {
                                    BookmarkSlider.get(ArticleItemView.this.getContext()).saveArticle(ArticleItemView.this, ArticleItemView.this.article, afterSave);
                                }
                            }
                        };
                        // A logged-out user gets a toast, a one-shot activity callback and the
                        // login screen; the toggle runs only if the login request returns
                        // RESULT_OK.
                        if (loggedIn) {
                            action.run();
                        } else {
                            AppUtils.showToast(activity, "You must login to save news!");
                            activity.setCallback(new BaseActivity.ActivityCallback() {
                                public void onCallback(int requestCode, int responseCode) {
                                    if (requestCode == CodeUtils.LOGIN && responseCode == Activity.RESULT_OK) {
                                        action.run();
                                    }
                                    // The callback clears itself on any result, success or not, so
                                    // a later activity result cannot replay the toggle.
                                    activity.setCallback(null);
                                }
                            });
                            ActivityAuth.showLogin(activity);
                        }
                    }
                }
            });
        }
        // Long press gives the same bookmark toggle as the mark, but asks a logged-out user
        // through a dialog before opening login.
        setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed for articles with id -1 or
                // non-BaseActivity hosts.
                if (ArticleItemView.this.article.articleId == -1 || !(ArticleItemView.this.getContext() instanceof BaseActivity)) {
                    return false;
                }
                final BaseActivity activity = (BaseActivity) ArticleItemView.this.getContext();
                final boolean loggedIn = MyVnExpress.isLoggedIn(ArticleItemView.this.getContext());
                final Runnable action = new Runnable() {
                    public void run() {
                        Runnable afterSave = new Runnable() {
                            public void run() {
                                ArticleItemView.this.bottomView.load(ArticleItemView.this.article, ArticleItemView.this.article.getAuthor() != null);
                                if (activity instanceof SimpleCallback) {
                                    ((SimpleCallback) activity).onResponse(ArticleItemView.this.article);
                                }
                                if (!loggedIn) {
                                    activity.onLoggedIn();
                                } else {
                                    activity.onBookmarkChanged(SavedUtils.isSaved(ArticleItemView.this.getContext(), ArticleItemView.this.article.articleId), ArticleItemView.this.article.articleId);
                                }
                            }
                        };
                        if (SavedUtils.isSaved(ArticleItemView.this.getContext(), ArticleItemView.this.article.articleId)) {
                            BookmarkSlider.get(ArticleItemView.this.getContext()).deleteSavedArticle(ArticleItemView.this, ArticleItemView.this.article, afterSave);
                        } else {
                            BookmarkSlider.get(ArticleItemView.this.getContext()).saveArticle(ArticleItemView.this, ArticleItemView.this.article, afterSave);
                        }
                    }
                };
                if (loggedIn) {
                    action.run();
                } else {
                    // Login starts only from the positive button; Cancel just closes the dialog
                    // and no callback is registered.
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(ArticleItemView.this.getContext());
                    builder.theme(Theme.LIGHT);
                    builder.title("Save news");
                    builder.content("Please login to save this news!");
                    builder.positiveText("OK");
                    builder.negativeText("Cancel");
                    builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            activity.setCallback(new BaseActivity.ActivityCallback() {
                                public void onCallback(int requestCode, int responseCode) {
                                    if (requestCode == CodeUtils.LOGIN && responseCode == Activity.RESULT_OK) {
                                        action.run();
                                    }
                                    activity.setCallback(null);
                                }
                            });
                            ActivityAuth.showLogin(activity);
                        }
                    });
                    builder.show();
                }
                // Returning true consumes the long press so the normal tap handler does not also
                // fire.
                return true;
            }
        });
        // Created only once per view; the null check stops each load from allocating a new
        // listener.
        if (this.clickListener == null) {
            this.clickListener = new OnClickListener() {
                public void onClick(View v) {
                    // Articles that show a video in the cell or carry a video object open the
                    // video detail screen; any inline player is paused first so audio does not
                    // continue behind it.
                    if (ArticleItemView.this.article.isVideoInCell(ArticleItemView.this.getContext()) || ArticleItemView.this.article.video != null) {
                        if (ArticleItemView.this.videoPlayer != null) {
                            ArticleItemView.this.videoPlayer.pause();
                        }
                        ArticleItemView.this.openVideoDetail();
                    } else {
                        ArticleItemView.this.openArticleDetail(v);
                    }
                    // Tracking runs after the screen has been opened and only when the article
                    // carries a screen name; TextUtils.isEmpty also guards the switch against a
                    // null string.
                    if (!TextUtils.isEmpty(ArticleItemView.this.article.screen)) {
                        Category category;
                        String categoryName;
                        String screen = ArticleItemView.this.article.screen;
                        switch (screen) {
                            // The first two screen names share one bookmark-screen tracking call
                            // and stop there.
                            case "Tin đã lưu":
                            case "Tin đã xem":
                                International.trackingBookmarkScreenGTM(ArticleItemView.this.getContext(), ArticleItemView.this.article);
                                return;
                            // When the article has no category of its own, one is derived from the
                            // top-level id of its original category, stored on the article as
                            // trackingCategory and reported with the screen name Home.
                            case "Top stories":
                                category = ArticleItemView.this.article.category;
                                if (category == null) {
                                    category = Category.getTopCategory(ArticleItemView.this.getContext(), Category.getTopLevelId(ArticleItemView.this.getContext(), ArticleItemView.this.article.originalCate));
                                }
                                ArticleItemView.this.article.trackingCategory = category;
                                International.trackingSelectArticleAtOtherScreenGTM(ArticleItemView.this.getContext(), ArticleItemView.this.article, "Home");
                                return;
                            // Reads the selected category saved as JSON by VideoUtils; if parsing
                            // yields no object, an empty category name is sent.
                            case "Folder":
                                Category category2 = (Category) AppUtils.GSON.fromJson(VideoUtils.getCategorySelected(ArticleItemView.this.getContext()), Category.class);
                                categoryName = "";
                                if (category2 != null) {
                                    categoryName = category2.cateName;
                                }
                                International.trackingSelectArticleAtOtherScreenGTM(ArticleItemView.this.getContext(), ArticleItemView.this.article, categoryName);
                                return;
                            // Any other screen name sends no event.
                            default:
                                return;
                        }
                    }
                }
            };
        }
        // The comment view in the bottom bar shares the cell's tap handler; because it is not the
        // cell itself, openArticleDetail adds the comment flag for it.
        if (this.bottomView != null) {
            this.bottomView.getCommentView().setOnClickListener(this.clickListener);
        }
        setOnClickListener(this.clickListener);
        try {
            // Runs on every load so the title and lead colours reflect the latest read state when
            // a recycled view is rebound.
            validateColors();
            if (this.bottomView != null) {
                this.bottomView.load(this.article, this.article.getAuthor() != null);
            }
            // No image request is made when there is no image view or no article thumbnail URL.
            if (!(this.imageView == null || this.article.thumbnailUrl == null)) {
                this.imageView.checkArticle(this.article);
                RequestBuilder request;
                ThumbnailView thumbnailView;
                // GIF URLs are loaded as they are, without the size rewrite and without
                // dontAnimate or dontTransform, so the animation can play; every other URL goes
                // through getThumbnailUrl for the cell type.
                if (this.article.thumbnailUrl.endsWith("gif")) {
                    // Both branches decode to RGB_565, which uses 2 bytes per pixel instead of the
                    // 4 of ARGB_8888, skip Glide's memory cache, keep all variants on disk and
                    // show the default thumbnail on error.
                    request = com.bumptech.glide.Glide.with(getContext()).load(this.article.thumbnailUrl).apply(((RequestOptions) new RequestOptions().format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565).error(R.drawable.img_article_dedault_thumb).diskCacheStrategy(DiskCacheStrategy.ALL)).skipMemoryCache(true));
                    request.transition(DrawableTransitionOptions.withCrossFade());
                    thumbnailView = this.imageView;
                } else {
                    request = com.bumptech.glide.Glide.with(getContext()).load(getThumbnailUrl(this.article)).apply(((RequestOptions) new RequestOptions().dontTransform().dontAnimate().format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565).error(R.drawable.img_article_dedault_thumb).diskCacheStrategy(DiskCacheStrategy.ALL)).skipMemoryCache(true));
                    request.transition(DrawableTransitionOptions.withCrossFade());
                    thumbnailView = this.imageView;
                }
                // Starts the load into the thumbnail view; Glide ties the request to that view, so
                // a later load on the same view replaces it.
                request.into(thumbnailView);
            }
            if (!(this.titleView == null || this.article.title == null)) {
                // Live articles get a bold LIVE label in the brand colour before the title; the
                // title itself is first passed through Html.fromHtml and toString, which strips
                // its markup and decodes entities to plain text.
                if (this.article.isLive()) {
                    this.titleView.setText(Html.fromHtml("<b><font color=\"9F224E\">LIVE</font></b> / " + Html.fromHtml(this.article.title).toString()));
                } else {
                    this.titleView.setText(Html.fromHtml(this.article.title).toString());
                }
            }
            if (this.leadView != null) {
                // Prefers the short lead and uses the full lead when the short one is null or only
                // whitespace.
                String lead = this.article.shortLead;
                if (lead == null || lead.trim().length() == 0) {
                    lead = this.article.lead;
                }
                this.leadView.setText(Html.fromHtml(lead).toString());
            }
            // Binds the inline player to the article's autoplay video and registers a read action
            // that sends an EClick read event with the article's ratio and randomId.
            if (this.videoPlayer != null) {
                final Video video = this.article.getVideoAutoPlay();
                // Fall back to the article thumbnail when the video has no usable one
                if (video != null && (video.thumbnailUrl == null || !video.thumbnailUrl.trim().startsWith("http"))) {
                    video.thumbnailUrl = this.article.thumbnailUrl;
                }
                // The player's recycler view is replaced only when one is passed in, so a null
                // argument keeps whatever setRecyclerView stored earlier.
                if (rv != null) {
                    this.videoPlayer.setRecyclerView(rv);
                }
                this.videoPlayer.load(video, VideoThumb.DisplayType.BOTTOM_LEFT);
                this.videoPlayer.getVideoEngine().setArticle(this.article);
                this.videoPlayer.getVideoEngine().setVideo(video);
                this.videoPlayer.getVideoEngine().setReadAction(new Runnable() {
                    public void run() {
                        if (ArticleItemView.this.article != null) {
                            EClick.trackingLA3Read(ArticleItemView.this.getContext(), ArticleItemView.this.article, ArticleItemView.this.article.ratio, ArticleItemView.this.article.randomId);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be called before setUpViews; it suppresses the top-article layout and, for video cells,
     * the lead.
     */
    public void noTop() {
        this.noTop = true;
    }

    /**
     * Opens the video detail screen with the whole article serialized to JSON. It pauses the
     * activity's shared player first if it is playing. Unlike openArticleDetail, no list is sent,
     * only the article and its own position.
     */
    protected void openVideoDetail() {
        try {
            // The guard also needs a title, so an article without one opens nothing.
            if (this.acceptedClick && this.article != null && this.article.title != null) {
                if (getContext() instanceof BaseActivity) {
                    VideoPlayer player = ((BaseActivity) getContext()).getVideoPlayer();
                    if (player != null && player.isPlaying()) {
                        player.pause();
                    }
                }
                // The flag is cleared before the launch; the finally block below re-enables taps
                // after 500 ms on every path, including when the guard failed or the launch threw.
                this.acceptedClick = false;
                BaseActivity activity = (BaseActivity) getContext();
                String json = AppUtils.GSON.toJson(this.article);
                Intent it = new Intent(getContext(), ClassUtils.getActivityVideoDetail(activity));
                it.putExtra("article", json);
                it.putExtra("category", this.category);
                it.putExtra("position", this.article.position);
                activity.startActivityForResult(it, 9485);
                activity.overridePendingTransition(R.anim.push_up_in, R.anim.fade_out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            postDelayed(new Runnable() {
                public void run() {
                    ArticleItemView.this.acceptedClick = true;
                }
            }, 500);
        }
    }

    /**
     * Stores the list reference as given; openArticleDetail reads it at tap time, so it sees the
     * list's contents then.
     */
    public void setArticles(ArrayList<Article> articles) {
        this.articles = articles;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    /**
     * Safe to call before or after setUpViews: the field is always stored, and the player gets it
     * only once it exists.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        if (this.videoPlayer != null) {
            this.videoPlayer.setRecyclerView(recyclerView);
        }
    }

    /**
     * Uses no detector, so the type comes from the article's cell tag or its video and category
     * data.
     */
    public void setUpViews() {
        setUpViews(null);
    }

    /**
     * Chooses the item type and creates the child views for it, in one of four layouts: video,
     * small grid, small list, and a big-thumbnail default for every other type. It must run once
     * before load. A detector, when given, decides the type outright. Otherwise a cell tag with id
     * 300 turns the whole cell into a ReadMoreView and returns early, a tag whose data is an
     * Integer maps its id to a type, and anything else is a big thumbnail unless the video rules
     * below apply.
     */
    public void setUpViews(ItemTypeDetector detector) {
        Context context = getContext();
        boolean nightMode = ConfigUtils.isNightMode(context);
        ArticleItemType type;
        if (detector != null) {
            type = detector.getType();
        } else {
            CellTag cellTag = this.article.cellTag;
            if (cellTag != null && cellTag.id == 300) {
                // Here cellTag.data is expected to hold an array of article arrays; itemType is
                // left unset because the method returns before assigning it.
                addView(new ReadMoreView(getContext(), (Article[][]) this.article.cellTag.data),
                        new FrameLayout.LayoutParams(-1, -2));
                return;
            }
            if (cellTag != null && cellTag.data instanceof Integer) {
                type = ArticleItemType.getType(cellTag.id);
            } else {
                // Default type when the tag does not name one.
                ArticleType articleType = this.article.getArticleType();
                type = ArticleItemType.BIG_THUMBNAIL;
                // A video layout is only considered for articles with exactly one usable autoplay
                // video that are not galleries or infographics and whose cell tag is not 403.
                if (this.article.getVideoAutoPlay() != null && articleType != ArticleType.GALlERY
                        && articleType != ArticleType.INFOGRAPHIC
                        && (this.article.cellTag == null || this.article.cellTag.id != 403)
                        && this.article.getVideoSize() <= 1) {
                    // Even then VIDEO is chosen only for untagged articles in a video category, or
                    // in a feed whose category's top-level id is 1003898; otherwise the article's
                    // video fields are cleared, so later code, including the tap handler's video
                    // check on the video field, no longer sees it.
                    if (this.article.cellTag == null && (Category.isVideo(context, this.article.originalCate)
                            || (this.category != null
                            && Category.getTopLevelId(context, this.category.categoryId) == 1003898))) {
                        type = ArticleItemType.VIDEO;
                    } else {
                        // Not shown as a video cell, so drop the inline video
                        this.article.checkObject = null;
                        this.article.video = null;
                    }
                }
            }
        }
        this.itemType = type;
        if (nightMode) {
            setBackgroundColor(Color.parseColor("#212121"));
        }
        this.titleView = new TextView(context);
        this.bottomView = new BottomCellView(context);
        // The same params object is handed to the bottom bar and then edited in each branch below;
        // it stays attached to the view, so those later margin changes still take effect. -1 and
        // -2 are MATCH_PARENT and WRAP_CONTENT.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.leftMargin = params.rightMargin = AppUtils.dp2px(8);
        this.bottomView.setLayoutParams(params);
        LinearLayout layout = new LinearLayout(context);
        // Orientation 1 is VERTICAL; the value 0 used for the list row is HORIZONTAL.
        layout.setOrientation(1);
        switch (this.itemType) {
            case VIDEO: {
                params.topMargin = AppUtils.dp2px(4);
                this.videoPlayer = new VideoPlayer(context);
                this.videoPlayer.setArticle(this.article);
                // Cells that are not first, or that hide the lead, get side and top padding; the
                // first full cell runs edge to edge.
                if (this.article.position > 0 || this.article.noLead) {
                    this.videoPlayer.setPadding(AppUtils.dp2px(8), AppUtils.dp2px(8), AppUtils.dp2px(8), 0);
                }
                FrameLayout playerFrame = new FrameLayout(context);
                playerFrame.addView(this.videoPlayer);
                base.eng.vnexpress.util.TextUtils.setTextSize(this.titleView, this.itemType.titleSize);
                // Style 1 is Typeface.BOLD; the applyDimension unit 1 below is dp, so the line
                // spacing is 2 dp converted to pixels.
                this.titleView.setTypeface(this.titleView.getTypeface(), 1);
                this.titleView.setLineSpacing(TypedValue.applyDimension(1, 2.0F, getResources().getDisplayMetrics()),
                        1.0F);
                layout.addView(playerFrame, new LinearLayout.LayoutParams(-1, -2));
                LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(-1, -2);
                int margin = AppUtils.dp2px(8);
                titleParams.rightMargin = margin;
                titleParams.leftMargin = margin;
                titleParams.topMargin = margin / 2;
                layout.addView(this.titleView, titleParams);
                // The lead is added only for the first article when neither noTop nor the
                // article's noLead is set.
                if (this.article.position == 0 && !this.noTop && !this.article.noLead) {
                    this.leadView = new TextView(context);
                    this.leadView.setLineSpacing(TypedValue.applyDimension(1, 4.0F, getResources().getDisplayMetrics()),
                            1.0F);
                    base.eng.vnexpress.util.TextUtils.setTextSize(this.leadView, this.itemType.leadSize);
                    LinearLayout.LayoutParams leadParams = new LinearLayout.LayoutParams(-1, -2);
                    leadParams.leftMargin = leadParams.rightMargin = AppUtils.dp2px(8);
                    leadParams.topMargin = AppUtils.dp2px(4);
                    layout.addView(this.leadView, leadParams);
                }
                // The player is sized from the shorter screen side so it fits in both
                // orientations, square for a 1:1 video and 16:9 otherwise; on a 1080 by 1920
                // screen the width is 1080.
                Video videoAutoPlay = this.article.getVideoAutoPlay();
                (videoAutoPlay != null && videoAutoPlay.is1x1() ? ImageRatio.SIZE_1x1 : ImageRatio.SIZE_16x9)
                        .load(this.videoPlayer, (int) Math.min(AppUtils.getScreenWidth(), AppUtils.getScreenHeight()));
                layout.addView(this.bottomView);
                break;
            }
            case SMALL_THUMBNAIL_GRID: {
                params.topMargin = AppUtils.dp2px(2);
                this.titleView.setLineSpacing(TypedValue.applyDimension(1, 4.0F, getResources().getDisplayMetrics()),
                        1.0F);
                // Grid cells stack image over title in their own card background.
                LinearLayout cell = new LinearLayout(context);
                cell.setBackgroundResource(R.drawable.bg_cell_light);
                cell.setOrientation(1);
                this.imageView = new ThumbnailView(context);
                // Two cells per row
                int imageWidth = (int) (AppUtils.getScreenWidth() / 2.0 - AppUtils.dp2px(16));
                LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(imageWidth, AppUtils.dp2px(96));
                int margin = AppUtils.dp2px(8);
                imageParams.bottomMargin = margin;
                imageParams.leftMargin = margin;
                imageParams.topMargin = margin;
                cell.addView(this.imageView, imageParams);
                ImageRatio.SIZE_5x3.load(this.imageView, imageWidth);
                base.eng.vnexpress.util.TextUtils.setTextSize(this.titleView, this.itemType.titleSize);
                LinearLayout textBox = new LinearLayout(context);
                textBox.setOrientation(1);
                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(-1, -1);
                textParams.leftMargin = textParams.rightMargin = AppUtils.dp2px(8);
                textBox.addView(this.titleView, textParams);
                cell.addView(textBox, new LinearLayout.LayoutParams(-1, -2));
                // Height 0 with weight 1 lets the card fill whatever height the outer layout has
                // left after the bottom bar, which, with the match-parent height set at the end,
                // keeps the cells in one row matching in height.
                layout.addView(cell, new LinearLayout.LayoutParams(-1, 0, 1.0F));
                layout.addView(this.bottomView);
                break;
            }
            case SMALL_THUMBNAIL_LIST: {
                params.topMargin = AppUtils.dp2px(2);
                this.titleView.setLineSpacing(TypedValue.applyDimension(1, 4.0F, getResources().getDisplayMetrics()),
                        1.0F);
                LinearLayout row = new LinearLayout(context);
                // List rows put the image on the left and a title plus bottom bar column on the
                // right.
                row.setOrientation(0);
                this.imageView = new ThumbnailView(context);
                int imageWidth = (int) (AppUtils.getScreenWidth() / 2.0 - AppUtils.dp2px(16));
                LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(imageWidth, AppUtils.dp2px(96));
                int margin = AppUtils.dp2px(8);
                imageParams.bottomMargin = margin;
                imageParams.leftMargin = margin;
                imageParams.topMargin = margin;
                row.addView(this.imageView, imageParams);
                ImageRatio.SIZE_5x3.load(this.imageView, imageWidth);
                base.eng.vnexpress.util.TextUtils.setTextSize(this.titleView, this.itemType.titleSize);
                // The title's minimum height follows the image's layout height at this point,
                // minus dp2px(22). For example, a height of 288 with dp2px(22) of 66 gives 222.
                this.titleView.setMinHeight(this.imageView.getLayoutParams().height - AppUtils.dp2px(22));
                LinearLayout textBox = new LinearLayout(context);
                textBox.setOrientation(1);
                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(-1, -2);
                int textMargin = AppUtils.dp2px(8);
                textParams.rightMargin = textMargin;
                textParams.leftMargin = textMargin;
                textParams.topMargin = textMargin / 2;
                textBox.addView(this.titleView, textParams);
                textBox.addView(this.bottomView);
                // The bottom bar sits inside the text column here, so it is not added to the outer
                // layout as in the other branches.
                row.addView(textBox, new LinearLayout.LayoutParams(-1, -2));
                layout.addView(row);
                break;
            }
            default: {
                // Big cells keep 12 dp below the bottom bar; its top margin is set only when a
                // lead is added.
                params.bottomMargin = AppUtils.dp2px(12);
                this.imageView = new ThumbnailView(context);
                // Uses position <= 0 here, while the lead below checks position == 0 and ignores
                // noTop, so the two rules can differ for the same article.
                if (this.article.position <= 0 && !this.noTop && !this.article.noLead) {
                    // Top article: full-width image
                    layout.addView(this.imageView);
                    ImageRatio.SIZE_5x3.load(this.imageView,
                            (int) Math.min(AppUtils.getScreenWidth(), AppUtils.getScreenHeight()));
                } else {
                    FrameLayout imageFrame = new FrameLayout(context);
                    imageFrame.setPadding(AppUtils.dp2px(8), AppUtils.dp2px(8), AppUtils.dp2px(8), 0);
                    imageFrame.addView(this.imageView);
                    layout.addView(imageFrame);
                    // The frame pads 8 on each side, so the image is 16 narrower. For example,
                    // min(1080, 1920) = 1080 and dp2px(16) = 48 give 1032.
                    ImageRatio.SIZE_5x3.load(this.imageView,
                            (int) Math.min(AppUtils.getScreenWidth(), AppUtils.getScreenHeight())
                                    - AppUtils.dp2px(16));
                }
                this.titleView.setLineSpacing(TypedValue.applyDimension(1, 4.0F, getResources().getDisplayMetrics()),
                        1.0F);
                this.titleView.setTypeface(this.titleView.getTypeface(), 1);
                LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(-1, -2);
                int margin = AppUtils.dp2px(8);
                titleParams.rightMargin = margin;
                titleParams.leftMargin = margin;
                titleParams.bottomMargin = margin;
                titleParams.topMargin = margin;
                layout.addView(this.titleView, titleParams);
                // The first article gets a larger 10pt title and a lead; every other big cell gets
                // a 9pt title and no lead.
                if (this.article.position == 0 && !this.article.noLead) {
                    base.eng.vnexpress.util.TextUtils.setTextSize(this.titleView, R.dimen.text_size_10pt);
                    this.leadView = new TextView(context);
                    this.leadView.setLineSpacing(TypedValue.applyDimension(1, 4.0F, getResources().getDisplayMetrics()),
                            1.0F);
                    base.eng.vnexpress.util.TextUtils.setTextSize(this.leadView, R.dimen.text_size_custom_lead);
                    LinearLayout.LayoutParams leadParams = new LinearLayout.LayoutParams(-1, -2);
                    leadParams.leftMargin = leadParams.rightMargin = AppUtils.dp2px(8);
                    leadParams.topMargin = AppUtils.dp2px(2);
                    layout.addView(this.leadView, leadParams);
                    params.topMargin = AppUtils.dp2px(8);
                } else {
                    base.eng.vnexpress.util.TextUtils.setTextSize(this.titleView, R.dimen.text_size_9pt);
                }
                // Adds the bottom bar only if no earlier step has already given it a parent, since
                // a view can have only one parent.
                if (this.bottomView.getParent() == null) {
                    layout.addView(this.bottomView);
                }
                break;
            }
        }
        // Gives the title a fixed id so it can be found by id from outside this class.
        if (this.titleView != null) {
            this.titleView.setId(R.id.title);
        }
        if (this.imageView != null) {
            // The grey background shows while the image loads or when it has transparent areas;
            // CENTER_CROP fills the view and trims overflow.
            this.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            this.imageView.setBackgroundColor(Color.parseColor(ConfigUtils.isNightMode(getContext()) ? "#454545"
                    : "#E4E4E4"));
        }
        // Divider below every item except the last one
        if (this.article.divider && this.mIndex < this.articles.size() - 1) {
            this.lineView = new View(context);
            this.lineView.setBackgroundColor(Color.parseColor(nightMode ? "#1a1a1a" : "#DCDCDC"));
            LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(-1, AppUtils.dp2px(1));
            lineParams.leftMargin = lineParams.rightMargin = AppUtils.dp2px(8);
            // In the grid, odd positions drop the right margin and even positions the left, so
            // dividers of neighbouring cells meet at the centre.
            if (this.itemType == ArticleItemType.SMALL_THUMBNAIL_GRID) {
                if (this.article.position % 2 != 0) {
                    lineParams.rightMargin = 0;
                } else {
                    lineParams.leftMargin = 0;
                }
            } else {
                CellTag cellTag = this.article.cellTag;
                // Cells tagged 202 get a full-width divider in a different light-mode colour.
                if (cellTag != null && cellTag.id == 202) {
                    lineParams.leftMargin = 0;
                    lineParams.rightMargin = 0;
                    this.lineView.setBackgroundColor(Color.parseColor(nightMode ? "#1a1a1a" : "#DCC6CA"));
                }
            }
            layout.addView(this.lineView, lineParams);
        }
        FrameLayout.LayoutParams layoutParams;
        // Grid cells fill their slot in both directions with a flat background; other cells use
        // the drawable background and wrap their height.
        if (this.itemType != ArticleItemType.SMALL_THUMBNAIL_GRID) {
            setBackgroundResource(R.drawable.bg_cell_light);
            layoutParams = new FrameLayout.LayoutParams(-1, -2);
        } else {
            setBackgroundColor(Color.parseColor(!nightMode ? "#F3F3F3" : "#1a1a1a"));
            layoutParams = new FrameLayout.LayoutParams(-1, -1);
        }
        addView(layout, layoutParams);
        // The lead and small-cell title typefaces are set after FontUtils.validateFonts, so they
        // are the last faces applied to those views.
        FontUtils.validateFonts(this);
        if (this.leadView != null) {
            this.leadView.setTypeface(FontUtils.getFont2Regular());
        }
        if (this.itemType == ArticleItemType.SMALL_THUMBNAIL_LIST || this.itemType == ArticleItemType.SMALL_THUMBNAIL_GRID) {
            this.titleView.setTypeface(FontUtils.getFontMedium());
        }
    }

    /**
     * Sets title and lead text colours from the article's read state and night mode; read articles
     * use a greyer tone in each mode. Views that were not created are skipped.
     */
    public void validateColors() {
        boolean isNightMode = ConfigUtils.isNightMode(getContext());
        // Read state is looked up by article id on each call, so marking an article read shows on
        // the next load.
        if (ReadUtils.isRead(getContext(), this.article.articleId)) {
            TextView textView = this.titleView;
            if (textView != null) {
                textView.setTextColor(Color.parseColor(isNightMode ? "#A1A1A1" : "#666666"));
            }
            TextView textView2 = this.leadView;
            if (textView2 != null) {
                textView2.setTextColor(Color.parseColor(isNightMode ? "#A1A1A1" : "#666666"));
                return;
            }
            return;
        }
        // Unread articles use the stronger text colour for the current mode.
        TextView textView3 = this.titleView;
        if (textView3 != null) {
            textView3.setTextColor(Color.parseColor(isNightMode ? "#B8B8B8" : "#333333"));
        }
        TextView textView4 = this.leadView;
        if (textView4 != null) {
            textView4.setTextColor(Color.parseColor(isNightMode ? "#B8B8B8" : "#333333"));
        }
    }
}
