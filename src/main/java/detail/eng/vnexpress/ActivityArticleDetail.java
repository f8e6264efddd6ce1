/*
 * Hosts a swipeable pager of articles, decides what each reader may open, and keeps the title bar,
 * comment toolbar and floating video button in step with the page on screen. Start-up first checks
 * the saved IP country. An unknown or United States IP fetches the signed-in user's package before
 * loadArticles builds the pager, renewing the token and asking again when it is reported expired.
 * Any other country builds the pager at once. onPageSelected then handles every page change: it
 * counts reads, binds the toolbar, registers the page's back-press callback and pauses media on
 * the neighbouring pages. The package, the reading count and the IP together decide
 * isPaywallActive, which also blocks ad insertion. The static flags pushOpened and pageScrolled
 * record how the screen was reached and feed the tracking source.
 */
package detail.eng.vnexpress;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import base.eng.vnexpress.International;
import base.eng.vnexpress.api.ApiAdapter;
import base.eng.vnexpress.eclick.dfp.DfpBanner;
import base.eng.vnexpress.eclick.dfp.DfpCore;
import base.eng.vnexpress.font.FontSizeUtils;
import base.eng.vnexpress.font.FontUtils;
import base.eng.vnexpress.model.Article;
import base.eng.vnexpress.model.Category;
import base.eng.vnexpress.model.RenewJwtEntity;
import base.eng.vnexpress.model.YourIPAddressEntity;
import base.eng.vnexpress.model.YourNumberOfReadingEntity;
import base.eng.vnexpress.model.YourPackageEntity;
import base.eng.vnexpress.model.ui.AutoPlayChecker;
import base.eng.vnexpress.model.ui.TimeRemain;
import base.eng.vnexpress.myvne.CommentStorage;
import base.eng.vnexpress.myvne.MyVnExpress;
import base.eng.vnexpress.myvne.model.User;
import base.eng.vnexpress.task.Callback;
import base.eng.vnexpress.task.SimpleCallback;
import base.eng.vnexpress.ui.BaseActivity;
import base.eng.vnexpress.util.AppUtils;
import base.eng.vnexpress.util.ClassUtils;
import base.eng.vnexpress.util.CodeUtils;
import base.eng.vnexpress.util.ConfigUtils;
import base.eng.vnexpress.util.DeviceUtils;
import base.eng.vnexpress.util.ViewUtils;
import base.eng.vnexpress.video.VideoPlayer;
import base.eng.vnexpress.video.VideoThumb;
import base.eng.vnexpress.video.VideoUtils;
import base.eng.vnexpress.view.CustomTypefaceSpan;
import base.eng.vnexpress.view.Progress;

import detail.eng.vnexpress.adapter.ArticlePagerAdapter;
import detail.eng.vnexpress.articledetail.ArticleDetailFragment;
import detail.eng.vnexpress.helper.FontSizeHelper;
import detail.eng.vnexpress.helper.ViewInitHelper;
import detail.eng.vnexpress.model.ArticleListener;
import detail.eng.vnexpress.model.ContentCallback;
import detail.eng.vnexpress.model.UrlRouter;
import detail.eng.vnexpress.view.ArticleWebContainer;
import detail.eng.vnexpress.view.CommentToolbar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActivityArticleDetail extends BaseActivity implements ArticleListener, AutoPlayChecker, ViewPager.OnPageChangeListener {

    /**
     * Static, so every instance of this screen shares it; loadArticles sets it from the "push"
     * extra and isFromNotification reads it.
     */
    public static boolean pushOpened;
    /**
     * Static; loadArticles resets it to false and each onPageScrolled call sets it true, so
     * isFromSlide tells whether the pager has moved since the articles loaded.
     */
    public static boolean pageScrolled;
    /**
     * Time in milliseconds of the last tap that isClickTooSoon accepted.
     */
    protected long lastClickTime;
    /**
     * -1 means no single-article id was given. loadArticles reads the "article_id" extra only when
     * there is no "data" JSON, and any other value makes it fetch just that one article.
     */
    private int articleId = -1;
    private TextView titleView;
    /**
     * Backing array of the pager, so its indexes are pager positions. After ad insertion it also
     * holds ad entries, which carry a non-null cellTag.
     */
    private Article[] articles;
    private Category category;

    private View bottomBar;
    private View overlay;
    private ViewPager viewPager;
    CommentToolbar commentToolbar;
    private View videoFab;
    /**
     * Back-press callbacks keyed by pager position. putHolder creates the array on first use, and
     * onBackPressed lets the callback at the current position handle a press first.
     */
    private SparseArray<ContentCallback> holders;
    private boolean nightMode;
    /**
     * Set from the "comment" extra and cleared by the first consumeCommentRequest call.
     */
    private boolean commentRequested;
    /**
     * The "source" extra, handed out only once by consumeSource.
     */
    private String pendingSource;
    private String authorName, authorId, authorEmail;
    private String topicTitle;
    private String trackingSource;
    /**
     * pageReady gates the cover in onLoadingChanged. It turns true one second after the pager is
     * built, or half a second after a resume. resumed turns true two seconds after the first
     * resume, and from then on each resume re-runs trackShare on the current page.
     */
    private boolean resumed, pageReady;
    /**
     * Written by KeyboardLayoutListener and KeyboardCheckRunnable from the window's visible
     * display frame.
     */
    boolean keyboardShown;
    /**
     * Kept so that KeyboardCheckRunnable can re-add this same instance after the listener removes
     * itself, and so that onDestroy can remove it.
     */
    ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

    /**
     * Lock for the video button animations. It is cleared when an animation starts and set again
     * 300 ms after it ends, so show and hide calls made in between are dropped.
     */
    private boolean animationReady = true;
    private boolean videoFabHidden = false;
    private boolean commentOpened = false;
    /**
     * The user's package from the server. It is null when signed out, when token renewal failed,
     * or when no package came back. isPaywallActive and onPageSelected read it.
     */
    private YourPackageEntity.Message packageMessage = null;
    /**
     * Article of the selected page. updateArticle replaces it with the fully loaded copy, and
     * trackArticleLoad fetches details by its id.
     */
    private Article currentArticle;
    /**
     * Latest reading-count answer from the server; a canView of 0 makes isPaywallActive false.
     */
    private YourNumberOfReadingEntity.Data readingModel = null;
    private boolean notificationTracked;
    /**
     * Set by checkNavigationBar. KeyboardLayoutListener subtracts it when it works out the
     * keyboard height.
     */
    int navigationBarHeight;

    /**
     * Saves the server's remaining count, then shows the banner for any value of 3 or less except
     * 0; exactly 0 or anything above 3 hides it. A value of 1 shows the last-article text alone.
     * Other values show one less than the count: remaining 3 gives the prefix, a bold "2" and the
     * plural word, and remaining 2 gives a bold "1" and the singular word.
     */
    private void showRemainingArticles(int remaining) {
        MyVnExpress.saveRemaining(this, remaining);
        if (remaining <= 3 && remaining != 0) {
            if (remaining == 1) {
                Typeface font = Typeface.createFromAsset(
                        this.getAssets(),
                        "fonts/montserrat_regular.otf"
                );
                findViewById(R.id.remaining_layout).setVisibility(View.VISIBLE);
                String txtFirst = getResources().getString(R.string.remaining_last_article) + " ";
                SpannableStringBuilder ssBuilder = new SpannableStringBuilder(txtFirst);
                CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan("", font, "#F7F7F7");
                ssBuilder.setSpan(typefaceSpan, 0, txtFirst.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                ((TextView) findViewById(R.id.remaining_text)).setText(ssBuilder);
            } else {
                Typeface font = Typeface.createFromAsset(
                        this.getAssets(),
                        "fonts/montserrat_regular.otf"
                );
                Typeface boldFont = Typeface.createFromAsset(
                        this.getAssets(),
                        "fonts/montserrat_bold.otf"
                );
                findViewById(R.id.remaining_layout).setVisibility(View.VISIBLE);
                String txtFirst = getResources().getString(R.string.remaining_prefix) + " ";
                String number = String.valueOf(remaining - 1);
                String txtLast = " " + (remaining == 2 ? getResources().getString(R.string.article_singular) : getResources().getString(R.string.article_plural));
                StringBuilder builder = new StringBuilder();
                builder.append(txtFirst);
                builder.append(number);
                builder.append(txtLast);
                String text = builder.toString();

                SpannableStringBuilder ssBuilder = new SpannableStringBuilder(text);
                CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan("", font, "#F7F7F7");
                // Span offsets come from the lengths of the pieces. The bold span therefore covers
                // exactly the digits of number, and the regular spans cover the text before and
                // after it.
                ssBuilder.setSpan(typefaceSpan, 0, txtFirst.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                CustomTypefaceSpan boldTypefaceSpan = new CustomTypefaceSpan("", boldFont, "#F7F7F7");
                ssBuilder.setSpan(boldTypefaceSpan, txtFirst.length(), txtFirst.length() + number.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                CustomTypefaceSpan typefaceSpan1 = new CustomTypefaceSpan("", font, "#F7F7F7");
                ssBuilder.setSpan(typefaceSpan1, txtFirst.length() + number.length(), text.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                ((TextView) findViewById(R.id.remaining_text)).setText(ssBuilder);
            }
        } else {
            findViewById(R.id.remaining_layout).setVisibility(View.GONE);
        }
    }

    /**
     * A signed-out reader has no package, so the pager is built at once. Otherwise the answer to
     * the package request continues in onYourPackageResponse, which ends in loadArticles.
     */
    private void loadYourPackage() {
        User user = MyVnExpress.getUser(ActivityArticleDetail.this);
        if (user == null) {
            packageMessage = null;
            loadArticles();
            return;
        }
        //get your package
        ApiAdapter.getYourPackage(ActivityArticleDetail.this, user.id, getResources().getString(R.string.platform), (message, errorMessage) -> onYourPackageResponse(message, errorMessage));
    }

    /**
     * Posted to the pager so that it runs after the view is attached. A "data" JSON array of
     * articles in the extras takes priority; without it, an "article_id" extra leads to a network
     * fetch of one article. A list may get next-page ads spliced in. Every path sets the adapter
     * and marks pageReady one second later.
     */
    private void loadArticles() {
        viewPager.post(() -> {
            int position = 0;
            try {
                if (getIntent().getExtras() != null) {
                    commentRequested = getIntent().getExtras().getBoolean("comment", false);
                    String json = getIntent().getExtras().getString("data", null);
                    category = getIntent().getExtras().getParcelable("category");
                    pendingSource = getIntent().getExtras().getString("source", null);
                    pageScrolled = false;
                    if (json != null) {
                        articles = AppUtils.GSON.fromJson(json, Article[].class);
                        for (Article article : articles) {
                            // cellTag marks ad entries elsewhere, so clearing it makes every
                            // parsed article count as a real article.
                            article.cellTag = null;
                        }
                    } else {
                        articleId = getIntent().getExtras().getInt("article_id", articleId);
                    }
                    // The notification flag is stored in the static field so that
                    // isFromNotification can report it, and the article load is tracked straight
                    // away.
                    boolean checkIntentFromNotify = getIntent().getExtras().getBoolean("push", false);
                    if (checkIntentFromNotify) {
                        pushOpened = true;
                        trackArticleLoad();
                    } else {
                        pushOpened = false;
                    }
                    position = getIntent().getExtras().getInt("position", position);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Single-article path. The video button is detached from its parent before the fetch.
            // If the fetch returns nothing, the adapter is still set with whatever articles held.
            if (articleId != -1) {
                if (videoFab.getParent() != null)
                    ((ViewGroup) videoFab.getParent()).removeView(videoFab);
                ApiAdapter.getArticleDetail(get(), articleId, 1, false, new Callback<Article<Article>>() {
                    @Override
                    public void onResponse(Article<Article> article, String errorMsg) throws Exception {
                        if (article != null) {
                            articles = new Article[]{article};
                        }

                        viewPager.setAdapter(new ArticlePagerAdapter(ActivityArticleDetail.this, articles, category));
                        // Setting an adapter does not report the first page as selected, so
                        // onPageSelected is called by hand.
                        onPageSelected(0);
                        viewPager.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Progress.close();
                                pageReady = true;
                            }
                        }, 1000);
                    }
                });
            } else {
                // Ads are inserted only when all of these hold: Lollipop or newer, a category
                // exists (a top-stories package supplies a made-up one), more than 10 articles, a
                // start position that is not the last article, and paywall off.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Category cate = getCategory();
                    if (cate == null && getIntent().getExtras().getString("extra_package", "").equals(getString(R.string.top_stories_package)))
                        cate = Category.newCate("Top stories");
                    if (cate != null && articles.length > 10 && position < articles.length - 1 && !isPaywallActive()) {
                        // A missing DfpCore or no next-page ad leaves the array as it is.
                        DfpCore dfp = DfpCore.getInstance(get());
                        if (dfp != null) {
                            DfpBanner nextAd = dfp.getNextPageAd(cate.categoryId);
                            if (nextAd != null) {
                                Article currentArticle = articles[position];

                                // insert next page ad
                                int j = 0;
                                ArrayList<Article> items = new ArrayList<>();
                                for (int i = 0; i < articles.length; i++) {
                                    items.add(articles[i]);
                                    if (i >= position) {
                                        if (j == 0 || j == 3 || j == 6)
                                            items.add(nextAd.getArticle(cate.categoryId));
                                        j++;
                                    }
                                }

                                // An ad left as the final item is removed, so the pager does not
                                // end on an ad. For example, 11 articles at position 7 get ads
                                // after indexes 7 and 10; the trailing ad is dropped, leaving 12
                                // items.
                                if (items.get(items.size() - 1).cellTag != null)
                                    items.remove(items.size() - 1);

                                articles = new Article[items.size()];
                                for (int i = 0; i < articles.length; i++) {
                                    Article article = items.get(i);
                                    articles[i] = article;

                                    // Ads are placed only after the start article, so equality
                                    // finds it again at the same index in the rebuilt array.
                                    if (article.equals(currentArticle))
                                        position = i;
                                }
                            }
                        }
                    }
                }

                viewPager.setAdapter(new ArticlePagerAdapter(ActivityArticleDetail.this, articles, category));
                viewPager.setCurrentItem(position);
                // setCurrentItem(0) on a fresh adapter is not reported as a change, so position 0
                // needs the manual call. Other start positions reach onPageSelected through the
                // listener.
                if (position == 0) {
                    onPageSelected(position);
                }
                viewPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Progress.close();
                        pageReady = true;
                    }
                }, 1000);
            }
        });
    }

    /**
     * On success the new token is saved before loadYourPackage runs again, so the repeated request
     * carries it. A failed renewal drops the package and builds the pager without one.
     */
    private void onJwtRenewed(RenewJwtEntity model, String m) throws Exception {
        if (model != null) {
            MyVnExpress.saveJwtToken(ActivityArticleDetail.this, model.jwtToken);
            loadYourPackage();
        } else {
            packageMessage = null;
            loadArticles();
        }
    }

    private void onYourPackageResponse(YourPackageEntity.Message messageObj, String m) throws Exception {
        // An expired token is renewed and the package request runs again after the new token is
        // saved. Any other answer, or none, loads the articles with the package it gave, if any.
        if (m != null && m.equals("JWT expired")) {
            ApiAdapter.renewJwt(ActivityArticleDetail.this, (model, error) -> onJwtRenewed(model, error));
        } else {
            packageMessage = messageObj;
            loadArticles();
        }
    }

    /**
     * Keeps the count for isPaywallActive and refreshes the banner. A null answer leaves the
     * earlier count and banner untouched.
     */
    private void onLoggedInReadingCount(YourNumberOfReadingEntity.Data dataModel, String m) throws Exception {
        if (dataModel != null) {
            readingModel = dataModel;
            showRemainingArticles(dataModel.remaining);
        }
    }

    /**
     * Device-based counterpart used for signed-out readers; it behaves the same as
     * onLoggedInReadingCount.
     */
    private void onDeviceReadingCount(YourNumberOfReadingEntity.Data dataModel, String m) throws Exception {
        if (dataModel != null) {
            readingModel = dataModel;
            showRemainingArticles(dataModel.remaining);
        }
    }

    /**
     * Stores the height for the keyboard measurement and sets the bottom container's margin to
     * zero whatever the height is. A missing view or a layout params cast failure is only logged.
     */
    @Override
    protected void checkNavigationBar(int navigationBarHeight) {
        try {
            this.navigationBarHeight = navigationBarHeight;

            FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) findViewById(R.id.bottom_container).getLayoutParams();

            p.bottomMargin = 0;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onChangeStatusBar() {

    }

    public void setCommentOpened(boolean opened) {
        commentOpened = opened;
    }

    /**
     * Acts only when the bar is GONE, so repeated calls do not restart the fade. It animates
     * translation back to 0 from the negative offset that onCreate or hideBottomBar left.
     */
    public void showBottomBar() {
        if (bottomBar.getVisibility() == View.GONE) {
            bottomBar.setAlpha(0);
            bottomBar.setVisibility(View.VISIBLE);
            bottomBar.animate().translationY(0).alpha(1f).start();
        }
    }

    /**
     * A non-empty user id counts the read for that account; an empty or null id counts it under
     * the device id instead. Both send the same platform string, and the answer goes to the
     * matching handler, which updates readingModel and the banner.
     */
    public void saveReadingCount(String userId, String articleId) {
        //save your number of reading
        String platform;
        boolean logged;
        Callback<YourNumberOfReadingEntity.Data> callback;
        String userId2;
        if (!TextUtils.isEmpty(userId)) {
            platform = getResources().getString(R.string.platform);
            logged = true;
            userId2 = userId;
            callback = (model, m) -> onLoggedInReadingCount(model, m);
        } else {
            userId2 = DeviceUtils.getDeviceId(ActivityArticleDetail.this);
            platform = getResources().getString(R.string.platform);
            logged = false;
            callback = (model, m) -> onDeviceReadingCount(model, m);
        }
        ApiAdapter.saveYourNumberOfReading(ActivityArticleDetail.this, articleId, userId2, platform, logged, callback);
    }

    /**
     * Runs only when the button is hidden and no animation is running. The button pops in from
     * zero scale and a quarter turn to 0.9 alpha over 300 ms, and the lock stays on for a further
     * 300 ms after that.
     */
    public void showVideoFab() {
        if (videoFabHidden == true && animationReady == true) {
            animationReady = false;
            videoFab.setAlpha(0);
            videoFab.setVisibility(View.VISIBLE);


            videoFab.setRotation(-90f);
            videoFab.setScaleX(0);
            videoFab.setScaleY(0);
            videoFab.animate().alpha(0.9f).rotation(0f).scaleX(1).scaleY(1).setDuration(300).setInterpolator(new AccelerateInterpolator(2.0f)).withEndAction(new Runnable() {
                @Override
                public void run() {
                    try {
                        videoFabHidden = false;
                        videoFab.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                animationReady = true;
                            }
                        }, 300);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * The source is "Slide" once the pager has scrolled, otherwise "Notification" when opened from
     * a push, otherwise empty; slide wins when both are set. The current article is fetched again
     * to get its author, topic and categories before the load and load-finish events are sent.
     * Nothing is sent when offline or when the fetch returns null.
     */
    public void trackArticleLoad() {
        try {
            trackingSource = (isFromSlide() ? "Slide" : (isFromNotification()) ? "Notification" : "");
            if (AppUtils.isCheckNetworkAvailable(this)) {
                ApiAdapter.getArticleDetail(ActivityArticleDetail.this, currentArticle.articleId, 1, false, new Callback<Article<Article>>() {
                    @Override
                    public void onResponse(Article<Article> article, String errorMsg) throws Exception {
                        if (article != null) {

                            // The author fields fall back to empty strings, so an author from an
                            // earlier page is not sent again.
                            if (article.listObject != null) {
                                authorName = article.listObject.getName();
                                authorId = article.listObject.getId();
                                authorEmail = article.listObject.getEmail();
                            } else {
                                authorName = "";
                                authorId = "";
                                authorEmail = "";
                            }

                            //GA: track article
                            Category topCate;
                            Category category;
                            // A top-level category is its own top category; any other one has its
                            // top category looked up by id.
                            if (Category.isTopLevel(article.category.categoryId)) {
                                topCate = article.category;
                                category = article.category;
                            } else {
                                category = article.category;
                                topCate = Category.getTopCategory(ActivityArticleDetail.this, category.categoryId);
                            }
                            if (article.getTopic() != null) {
                                topicTitle = article.getTopic().title;
                            }
                            International.trackingLoadArticleGTM(ActivityArticleDetail.this, article, topCate, category, trackingSource, authorName, authorId, topicTitle, authorEmail);
                            International.trackingLoadArticleFinishGTM(ActivityArticleDetail.this, article, topCate, category, trackingSource, authorName, authorId, topicTitle, authorEmail);
                        }
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void bindCommentArticle(Article article) {
        commentToolbar.bindArticle(article);
    }

    public Category getCategory() {
        return category;
    }

    /**
     * Returns null until the array exists. After ad insertion the current index can point at an ad
     * entry.
     */
    public Article getCurrentArticle() {
        if (articles != null) {
            return articles[viewPager.getCurrentItem()];
        }
        return null;
    }

    /**
     * Page views use the article id as their view id and keep their fragment in the view's tag.
     * The method returns null when no such view exists or it has no tag.
     */
    public ArticleDetailFragment getCurrentHolder() {
        try {
            Article article = getCurrentArticle();
            if (article == null)
                return null;

            final View view = findViewById(article.articleId);
            if (view != null && view.getTag() != null) {
                return (ArticleDetailFragment) view.getTag();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public int getCurrentPosition() {
        return viewPager.getCurrentItem();
    }

    public UrlRouter getCurrentDetailModel() {
        try {
            ArticleDetailFragment holder = getCurrentHolder();
            if (holder != null)
                return holder.getDetailHelper();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the message id extra, or empty when that extra is absent. With no extras at all it
     * returns null, and a failure returns empty.
     */
    public String getMessageId() {
        try {
            if (getIntent().getExtras() != null) {
                return getIntent().getExtras().getString("42_message_id", "");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
        return null;
    }

    public int getNavigationBarHeight() {
        return navigationBarHeight;
    }

    /**
     * One-shot: the first call gets the source extra and every later call gets null.
     */
    public String consumeSource() {
        String source = pendingSource;
        pendingSource = null;
        return source;
    }

    /**
     * One-shot: true for the first caller when the screen was opened from a notification.
     */
    public boolean consumeSource2() {
        if (isFromNotification() && !notificationTracked) {
            notificationTracked = true;
            return true;
        }
        return false;
    }

    /**
     * The subscriber check of the package fetched in loadYourPackage.
     */
    public boolean isPremium() {
        return isPaywallActive();
    }

    /**
     * Related content is left out in the restricted case: a United States IP, no subscription and
     * no free article left.
     */
    public boolean isRelatedHidden() {
        YourIPAddressEntity ipModel = MyVnExpress.getYourIpAdress(this);
        return ipModel != null && ipModel.countryName.equals("United States") && !isPremium() && MyVnExpress.getRemaning(this) == 0;
    }

    public int getTopBarHeight() {
        return findViewById(R.id.title_bar).getHeight();
    }

    /**
     * Takes the fully loaded copy of the current article, so the toolbar shows its comment and
     * save state.
     */
    public void updateArticle(Article article) {
        currentArticle = article;
        bindCommentArticle(article);
    }

    /**
     * Slides the bar up by its own height while fading it, and sets GONE only at the end.
     * showBottomBar's GONE check therefore passes only after the animation finishes.
     */
    public void hideBottomBar() {
        if (bottomBar.getVisibility() == View.VISIBLE) {
            bottomBar.animate().translationY(-bottomBar.getLayoutParams().height).alpha(0f).withEndAction(new Runnable() {
                @Override
                public void run() {
                    if (bottomBar != null)
                        bottomBar.setVisibility(View.GONE);
                }
            }).start();
        }
    }

    /**
     * Mirror of showVideoFab, under the same lock. A call made while any animation runs is
     * dropped, so a hide issued during a show leaves the button visible.
     */
    public void hideVideoFab() {
        if (videoFabHidden == false && animationReady == true) {
            animationReady = false;
            videoFab.animate().alpha(0).rotation(-90).scaleX(0).scaleY(0).setDuration(300).setInterpolator(new AccelerateInterpolator(2.0f)).withEndAction(new Runnable() {
                @Override
                public void run() {
                    try {
                        videoFab.setVisibility(View.GONE);
                        videoFabHidden = true;
                        videoFab.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                animationReady = true;
                            }
                        }, 300);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * Covers the page while loading and removes the cover when loading ends. A loading signal
     * before pageReady is ignored, so no cover appears during start-up or just after a resume; a
     * done signal always runs.
     */
    @Override
    public void onLoadingChanged(final boolean loading) {
        if (loading && !pageReady) {
            return;
        }

        final View coverView = findViewById(R.id.cover_view);
        commentToolbar.setCoverView(coverView);

        if (loading) {
            if (coverView.getVisibility() == View.GONE) {
                coverView.setAlpha(0);
                coverView.setVisibility(View.VISIBLE);
                coverView.animate().alpha(1.0f).withEndAction(null).start();

                // Tapping the cover ends commenting and clears the input, but only once the
                // toolbar reports it is ready.
                coverView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (commentToolbar.isReady()) {
                            commentToolbar.stopCommenting();
                            unFocus(commentToolbar.getCommentBox());
                            commentToolbar.resetInput();
                        }
                    }
                });
            }
        } else {
            // The cover stays while the voice panel is active. The comment box is disabled before
            // the fade-out starts.
            if (coverView.getVisibility() == View.VISIBLE && !commentToolbar.isVoicePanelActive()) {
                commentToolbar.getCommentBox().setEnabled(false);
                coverView.animate().alpha(0f).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            coverView.setVisibility(View.GONE);
                            // If the voice panel opened during the fade, the cover is brought
                            // straight back.
                            if (commentToolbar.isVoicePanelActive()) {
                                coverView.setAlpha(0);
                                coverView.setVisibility(View.VISIBLE);
                                coverView.animate().alpha(1.0f).withEndAction(null).start();
                            }

                            unFocus(commentToolbar.getCommentBox());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * The overlay stays VISIBLE until its fade ends, so a back press during the fade calls this
     * again and starts another fade.
     */
    public void hideOverlay() {
        if (overlay.getVisibility() == View.VISIBLE) {
            overlay.animate().alpha(0f).withEndAction(new Runnable() {
                @Override
                public void run() {
                    if (overlay != null)
                        overlay.setVisibility(View.GONE);
                }
            }).start();
        }
    }

    /**
     * True only when all of these hold: the user has a package with a current price, the IP is
     * unknown or in the United States, the package end time is not yet past, and no reading answer
     * has canView 0. The end time is formatted by TimeRemain and parsed back as yyyy-MM-dd
     * HH:mm:ss, and a parse failure gives false. isPremium returns this value, and loadArticles
     * skips ads when it is true.
     */
    public boolean isPaywallActive() {
        try {
            YourIPAddressEntity ipModel = MyVnExpress.getYourIpAdress(ActivityArticleDetail.this);
            if (packageMessage != null && packageMessage.priceCurrent != null) {
                if (ipModel == null || ipModel.countryName.equals("United States")) {
                    SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date now = new Date();
                    TimeRemain remain = new TimeRemain(Long.parseLong(String.valueOf(packageMessage.endTime)));
                    Date timeEnd = fm.parse(remain.countdount());
                    if (timeEnd.getTime() >= now.getTime()) {
                        if (readingModel == null || readingModel.canView != 0) {
                            if (timeEnd.getTime() >= now.getTime()) {
                                if (packageMessage == null)
                                    return false;
                                else
                                    return true;
                            } else {
                                return false;
                            }
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();

        }

        return false;
    }

    @Override
    public void onRefresh() {
        hideVideoFab();
    }

    public boolean isClickTooSoon() {
        // ignore repeated taps within one second
        if (System.currentTimeMillis() - lastClickTime < 1000)
            return true;
        // The time is stored only when a tap is accepted, so a run of quick taps is measured from
        // the first accepted one.
        lastClickTime = System.currentTimeMillis();
        return false;
    }

    /**
     * One-shot: true for the first caller when the screen was opened with the comment extra.
     */
    public boolean consumeCommentRequest() {
        if (commentRequested) {
            commentRequested = false;
            return true;
        }
        return false;
    }

    public boolean hasResumed() {
        return resumed;
    }

    public boolean isNightMode() {
        return nightMode;
    }

    /**
     * Asks the current page's fragment. Any failure, including articles not being set yet, gives
     * false.
     */
    @Override
    public boolean isScrollingRecyclerView() {
        try {
            final View view = findViewById(articles[viewPager.getCurrentItem()].articleId);
            if (view != null && view.getTag() != null && view.getTag() instanceof ArticleDetailFragment) {
                return ((ArticleDetailFragment) view.getTag()).isScrollingRecyclerView();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    public boolean isFromNotification() {
        return pushOpened;
    }

    public boolean isFromSlide() {
        return pageScrolled;
    }

    /**
     * Opens the share sheet with the plain-text title and the share URL, then works out the
     * categories for the share event. Any failure is logged and no event is sent.
     */
    @Override
    public void onArticleLoaded(Article article) {
        if (article != null) {
            try {
                AppUtils.share(this, Html.fromHtml(article.title).toString(), article.shareUrl);
                Category topCate = article.category;
                Category category;

                // The top-level id comes from originalCate. The article's own category is kept as
                // top only when its id equals that id and is above 1003888; otherwise the id is
                // looked up.
                int topCateIdBySiteId = Category.getTopLevelId(this, article.originalCate);
                if (topCate != null) {
                    if (topCateIdBySiteId != topCate.categoryId || topCate.categoryId <= 1003888)
                        topCate = Category.getCategory(this, topCateIdBySiteId);
                } else {
                    topCate = Category.getCategory(this, topCateIdBySiteId);
                }
                //if found category from API is null
                //find top category by its parent category
                if (topCate == null) {
                    category = getCategory();
                    topCate = category;
                }
                //if new found category from just parent is null or a common categoryId
                //try to find top category by site id
                if ((topCate == null || topCate.categoryId == 1003888) && article.siteId != 1003888) {
                    topCate = Category.getCategory(this, article.siteId);
                }
                //if seek category failed, use top deliver category
                category = article.category == null ? topCate : article.category;

                //GA: track share article
                International.trackingShareGTM(get(), article, topCate, category);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    public boolean isCommentOpened() {
        return commentOpened;
    }

    /**
     * Each press does only one thing, in this order: leave video full screen, hide the overlay,
     * reset the voice panel, close the comment panel, let the current page's callback handle it,
     * and only then leave the screen.
     */
    @Override
    public void onBackPressed() {
        if (getVideoPlayer() != null && getVideoPlayer().cancelFullScreen()) {
            //video player is exiting full screen
        } else if (overlay.getVisibility() == View.VISIBLE) {

            hideOverlay();
        } else if (commentToolbar.isVoicePanelActive()) {

            commentToolbar.resetInput();
        } else if (commentToolbar.isPanelShown()) {

            commentToolbar.stopCommenting();
        } else {

            try {
                // The page's callback takes the press only when it reports it is ready.
                if (holders != null && holders.get(viewPager.getCurrentItem(), null) != null) {
                    ContentCallback callback = holders.get(viewPager.getCurrentItem());
                    if (callback != null && callback.isReady()) {
                        callback.onContentReady();
                        return;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                if (viewPager.getCurrentItem() - 1 >= 0) {
                    // Before leaving, the previous page is moved one screen width to the left.
                    final View prevView = findViewById(articles[viewPager.getCurrentItem() - 1].articleId);
                    if (prevView != null) {
                        prevView.setTranslationX(-(int) AppUtils.getScreenWidth());
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                final ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                if (am != null) {
                    final List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(10);
                    // When this is the only activity in the top task, the main screen is started
                    // without an animation and this one finishes, instead of going back.
                    if (tasks.get(0).numActivities == 1) {
                        final Intent intent = new Intent(this, ClassUtils.getActivityMain(this));
                        startActivity(intent);
                        overridePendingTransition(0, 0);
                        finish();
                        return;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // The result is set before super.onBackPressed and the exit transition.
            setResult(CodeUtils.LOGIN);
            super.onBackPressed();
            overridePendingTransition(R.anim.neat_slide_left_in, R.anim.neat_slide_right_out);
        }
    }

    /**
     * Builds the views and listeners, then picks the start path by the saved IP country. An
     * unknown or United States IP goes through loadYourPackage first; any other country loads the
     * articles with no package.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.appTheme);
        setContentView(R.layout.activity_article_detail);
        FontUtils.validateFonts(findViewById(android.R.id.content));
        LayoutInflater.from(ActivityArticleDetail.this);
        nightMode = ConfigUtils.isNightMode(this);
        setFullScreenView((FrameLayout) findViewById(R.id.full_screen_container));
        videoFab = findViewById(R.id.video_fab);
        overlay = findViewById(R.id.overlay);
        ListView listView = (ListView) findViewById(R.id.list_view);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        titleView = (TextView) findViewById(R.id.title);
        commentToolbar = (CommentToolbar) findViewById(R.id.comment_toolbar);

        bottomBar = findViewById(R.id.bottom_bar);
        // The bar starts shifted up by its own height, the same hidden position that hideBottomBar
        // uses, so showBottomBar can slide it in.
        bottomBar.setTranslationY(-bottomBar.getLayoutParams().height);
        final FrameLayout rootView = (FrameLayout) findViewById(R.id.root_layout);
        final View coverView = findViewById(R.id.cover_view);
        // Twice the navigation bar height is the allowance that KeyboardLayoutListener adds on
        // devices with soft keys.
        final int navBarHeight = DeviceUtils.getNavigationBarHeight(this) * 2;
        final int titleBarHeight = DeviceUtils.getTitleBarHeight(get());
        commentToolbar.setCoverView(coverView);
        // The listener is kept in keyboardListener so that KeyboardCheckRunnable can re-add it
        // after each check and onDestroy can remove it.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener = new KeyboardLayoutListener(this, rootView, navBarHeight, titleBarHeight, coverView));


        findViewById(R.id.next_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops at the last page; the next page can be an ad entry.
                if (viewPager.getCurrentItem() + 1 < articles.length)
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        });
        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                International.trackingCloseButtonGTM(ActivityArticleDetail.this);
                onBackPressed();
            }
        });
        findViewById(R.id.font_size_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FontSizeHelper.showDialog(ActivityArticleDetail.this.get(), new SimpleCallback<Float>() {
                    // Out-of-range positions are ignored, so the neighbour calls for the first or
                    // last page do nothing. The web view gets the new text zoom and the list
                    // rebinds its rows.
                    private void refreshPage(int position) {
                        if (position >= 0 && position < ActivityArticleDetail.this.articles.length) {
                            final Article article = ActivityArticleDetail.this.articles[position];
                            final View view = findViewById(article.articleId);

                            if (view != null) {
                                WebView webView = (WebView) view.findViewById(R.id.web_view);
                                if (webView != null) {
                                    webView.getSettings().setTextZoom(FontSizeUtils.getWebTextZoom(get()));
                                    webView.requestLayout();
                                }

                                RecyclerView listView = (RecyclerView) view.findViewById(R.id.recycler_view);
                                if (listView != null && listView.getAdapter() != null) {
                                    listView.getAdapter().notifyDataSetChanged();
                                }
                            }
                        }
                    }

                    @Override
                    public void onResponse(Float fontSize) {
                        try {
                            if (articles != null) {
                                // The pages on either side are refreshed too, because the pager
                                // keeps them laid out next to the current one.
                                int currentPosition = getCurrentPosition();
                                refreshPage(currentPosition);
                                refreshPage(currentPosition - 1);
                                refreshPage(currentPosition + 1);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
        });
        commentToolbar.setToolbarListener(this);

        viewPager.addOnPageChangeListener(this);
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                hideOverlay();
            }
        });
        videoFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The video button leaves this screen for the video home, using the same slide-out
                // transition as back.
                VideoUtils.openHome(ActivityArticleDetail.this, true);
                finish();
                overridePendingTransition(R.anim.neat_slide_left_in, R.anim.neat_slide_right_out);
            }
        });

        YourIPAddressEntity ipModel = MyVnExpress.getYourIpAdress(ActivityArticleDetail.this);
        if (ipModel == null || ipModel.countryName.equals("United States")) {
            loadYourPackage();
        } else {
            loadArticles();
        }

        if (viewPager != null) {
            // Further view setup runs 300 ms after creation.
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ViewInitHelper.init(ActivityArticleDetail.this.get());
                }
            }, 300);
        }

        applyThemeColors();
        loadAfterInit();
    }

    /**
     * Removes the keyboard and page listeners, releases the video player, pauses the current
     * page's web media and detaches the adapter. A failure in any of these is logged, so the view
     * cleanup and super.onDestroy still run.
     */
    @Override
    protected void onDestroy() {
        try {
            ((FrameLayout) findViewById(R.id.root_layout)).getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
            viewPager.removeOnPageChangeListener(ActivityArticleDetail.this);
            if (getVideoPlayer() != null) {
                getVideoPlayer().releasePlayer();
            }
            ArticleDetailFragment holder = getCurrentHolder();
            if (holder != null) {
                ViewUtils.pauseMediaInWebView(holder.getWebView());
            }

            viewPager.setAdapter(null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        ViewUtils.cleanView(findViewById(android.R.id.content));
        super.onDestroy();
        System.gc();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Any scroll marks the session as reached by sliding, for tracking, until the next
        // loadArticles resets it.
        pageScrolled = true;
    }

    /**
     * Called both by the pager and by loadArticles. An ad entry fades in the loading view and
     * hides the comment toolbar. An article counts the read, rebinds the title and toolbar,
     * registers the page's back callback, starts its video and scrolls it to the top. The pages on
     * both sides then have their read timers restarted, their media paused and a delayed refresh.
     */
    @Override
    public void onPageSelected(int position) {
        try {
            if (articles == null)
                return;
            final View loadingView = findViewById(R.id.loading_view);
            Article article = articles[position];
            currentArticle = article;
            if (getVideoPlayer() != null && getVideoPlayer().isPlaying()) {
                getVideoPlayer().pause();
                getVideoPlayer().getVideoController().showThumbnail(VideoThumb.DisplayType.CENTER);
            }
            loadingView.animate().cancel();
            hideBottomBar();
            hideVideoFab();
            //add ad page
            if (article.cellTag != null) {
                hideBottomBar();
                hideVideoFab();
                loadingView.setAlpha(0);
                loadingView.setVisibility(View.VISIBLE);
                loadingView.animate().alpha(1).setDuration(200).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        if (commentToolbar != null)
                            commentToolbar.setVisibility(View.GONE);
                    }
                }).start();
            } else {
                YourIPAddressEntity ipModel = MyVnExpress.getYourIpAdress(ActivityArticleDetail.this);
                // Reads are counted only for a known United States IP. A signed-in user is counted
                // only without a package; a signed-out reader is always counted, by device id.
                if (ipModel != null && ipModel.countryName.equals("United States")) {
                    String articleId = String.valueOf(currentArticle.articleId);
                    User user = MyVnExpress.getUser(ActivityArticleDetail.this);
                    if (user != null) {
                        if (packageMessage == null) {
                            saveReadingCount(user.id, articleId);
                        }
                    } else {
                        saveReadingCount("", articleId);
                    }
                }
                commentToolbar.setVisibility(View.VISIBLE);
                loadingView.animate().alpha(0).setDuration(200).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setVisibility(View.GONE);
                    }
                }).start();
                if (article.title != null)
                    titleView.setText(Html.fromHtml(article.title));
                commentToolbar.clearComment();
                updateCommentNumber(article.totalComment);
                bindCommentArticle(article);
                hideVideoFab();
                hideBottomBar();

                // The page view has the article id as its id and the fragment in its tag. When it
                // is not laid out yet, only the load is tracked.
                View view = findViewById(article.articleId);
                if (view != null) {
                    if (view.getTag() != null && view.getTag() instanceof ArticleDetailFragment) {
                        ArticleDetailFragment currentHolder = (ArticleDetailFragment) view.getTag();
                        if (currentHolder != null) {
                            if (currentHolder != null)
                                currentHolder.addCommentView(article);
                        }
                        currentHolder.trackShare(null);
                        commentOpened = true;
                        trackArticleLoad();
                        if (currentHolder != null && currentHolder.getWebView() != null) {
                            WebView webView = currentHolder.getWebView();
                            if (webView.getParent() != null && webView.getParent() instanceof ArticleWebContainer) {
                                ((ArticleWebContainer) webView.getParent()).setFragmentArticleDetail(currentHolder);
                            }
                        }
                        final Article articleModel = currentHolder.getArticle();
                        ContentCallback callback = currentHolder.getNavigator();
                        // Registers the page's back-press callback under this position, replacing
                        // any earlier one.
                        this.putHolder(position, callback);
                        final Article articleModel1 = currentHolder.getArticle();
                        if (articleModel1 != null) {
                            if (articleModel1.wordCount > 0) {
                                currentHolder.startReadTimer("PAGE SELECTED", 50);
                                currentHolder.startReadTimer("PAGE SELECTED", 100);
                            }
                            if (articleModel.articleId == articleModel1.articleId) {
                                articleModel.totalComment = articleModel1.totalComment;
                            }
                            bindCommentArticle(articleModel);
                            updateCommentNumber(articleModel1.totalComment);
                            titleView.setText(Html.fromHtml(articleModel1.title));
                        }
                    }
                    VideoPlayer videoPlayer = (VideoPlayer) view.findViewById(R.id.video_player);
                    if (videoPlayer != null) {
                        setVideoPlayer(videoPlayer);
                        // The player follows the shared mute setting before it starts.
                        if (VideoUtils.isMute()) {
                            videoPlayer.setVolume(0);
                        } else {
                            videoPlayer.setVolume(1);
                        }
                        videoPlayer.showProgress();
                        videoPlayer.startWithButton();
                    }
                    RecyclerView listView = (RecyclerView) view.findViewById(R.id.recycler_view);

                    // Each newly selected page starts scrolled to the top.
                    if (listView != null)
                        listView.scrollToPosition(0);

                } else {
                    trackArticleLoad();
                }
            }

            //ve-trai
            if (position - 1 >= 0) {
                // The page to the left has its read timer restarted and media paused in both its
                // web views, then refreshes 300 ms later.
                final View view = viewPager.findViewById(articles[position - 1].articleId);
                if (view != null && view.getTag() != null && view.getTag() instanceof ArticleDetailFragment) {
                    final ArticleDetailFragment holder = (ArticleDetailFragment) view.getTag();
                    holder.startReadTimer("PAGE SELECTED LEFT", 0);
                    ViewUtils.pauseMediaInWebView(holder.getWebView());
                    ViewUtils.pauseMediaInWebView((WebView) holder.getNonFocusView().findViewById(R.id.web_view));

                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            holder.refreshIfNeeded();
                        }
                    }, 300);
                }
            }

            //ve-phai
            if (position + 1 < articles.length) {

                // The page to the right gets the same treatment, but refreshes after 400 ms.
                final View view = viewPager.findViewById(articles[position + 1].articleId);
                if (view != null && view.getTag() != null && view.getTag() instanceof ArticleDetailFragment) {
                    final ArticleDetailFragment holder = (ArticleDetailFragment) view.getTag();
                    if (holder != null) {
                        holder.startReadTimer("PAGE SELECTED RIGHT", 0);
                        ViewUtils.pauseMediaInWebView(holder.getWebView());
                        ViewUtils.pauseMediaInWebView((WebView) holder.getNonFocusView().findViewById(R.id.web_view));
                        view.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                holder.refreshIfNeeded();
                            }
                        }, 400);
                    }
                }
            }

            // Stored comments are checked each time a page is selected while the device is online.
            if (AppUtils.isNetworkAvailable(this)) {
                CommentStorage.checkComment(getApplication().getBaseContext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            // Loading signals are ignored from now on until onResume re-enables them after 500 ms.
            // The comment box also stops taking touch focus.
            pageReady = false;
            if (commentToolbar != null) {
                commentToolbar.getCommentBox().setFocusableInTouchMode(false);
                commentToolbar.resetInput();
            }
            if (getVideoPlayer() != null && getVideoPlayer().isPlaying()) {

                getVideoPlayer().pause();
            }
            ArticleDetailFragment holder = getCurrentHolder();
            if (holder != null) {
                ViewUtils.pauseMediaInWebView(holder.getWebView());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // Re-enables loading covers after 500 ms and comment focus after 1000 ms. The share is
        // tracked again only on resumes after the first, because resumed turns true two seconds
        // after the first one. A video still playing is paused and shows its thumbnail.
        super.onResume();
        try {
            if (commentToolbar != null) {
                commentToolbar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageReady = true;
                    }
                }, 500);
                commentToolbar.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            commentToolbar.getCommentBox().setFocusableInTouchMode(true);
                            unFocus(commentToolbar.getCommentBox());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }, 1000);
                commentToolbar.loadAvatar();
            }
            if (resumed) {
                ArticleDetailFragment holder = getCurrentHolder();
                if (holder != null) {
                    holder.trackShare(null);
                }
            }
            if (viewPager != null) {
                viewPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resumed = true;
                    }
                }, 2000);
            }
            if (getVideoPlayer() != null && getVideoPlayer().isPlaying()) {
                getVideoPlayer().pause();
                getVideoPlayer().showThumbnail();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void updateCommentNumber(int number) {
        commentToolbar.setCommentNumber(number);
    }

    public void applyThemeColors() {
        // The colours come from the current night setting on each call, not from the nightMode
        // field captured in onCreate.
        findViewById(R.id.title_bar).setBackgroundColor(Color.parseColor(ConfigUtils.isNightMode(this) ? "#333333" : "#EDEDED"));
        titleView.setTextColor(ConfigUtils.isNightMode(this) ? Color.WHITE : Color.parseColor("#343434"));
    }

    /**
     * Creates the array on first use and replaces any callback already stored at the position. The
     * keys are pager positions, so they match only the array they were stored for.
     */
    public void putHolder(int position, ContentCallback callback) {
        if (holders == null) {
            holders = new SparseArray<ContentCallback>();
        }

        if (holders.get(position, null) != null) {
            holders.remove(position);
        }

        holders.put(position, callback);
    }

    public void setTitleText(String content) {
        try {
            titleView.setText(content);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes the static flag, so the change applies to every instance.
     */
    public void setPageScrolled(boolean pageScrolled) {
        this.pageScrolled = pageScrolled;
    }
}
