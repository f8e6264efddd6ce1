/*
 * Shows one article in one page of the detail activity, identified by the position argument, as a
 * vertical list of rows backed by the items list, with an optional video header above it.
 * onCreateView builds header rows plus a loading row and posts a cached fetch.
 * ArticleResponseCallback adopts the response and calls loadArticle, which sets up the video
 * header and hands the body to ArticleBodyLoader; its ArticleLoadCallback fills items through
 * insertAds and buildItems. Tracking, title updates and auto-play run only while getPosition
 * equals the activity's current position. releaseResources and onDetach tear down players, ads and
 * views.
 */
package detail.eng.vnexpress.articledetail;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.eng.vnexpress.api.ApiAdapter;
import base.eng.vnexpress.eclick.EClick;
import base.eng.vnexpress.eclick.dfp.DfpBanner;
import base.eng.vnexpress.eclick.dfp.DfpCore;
import base.eng.vnexpress.eclick.model.PackageSender;
import base.eng.vnexpress.eclick.type.PageType;
import base.eng.vnexpress.eclick.view.DfpView;
import base.eng.vnexpress.image.ImageRatio;
import base.eng.vnexpress.model.Article;
import base.eng.vnexpress.model.Category;
import base.eng.vnexpress.model.Video;
import base.eng.vnexpress.model.YourIPAddressEntity;
import base.eng.vnexpress.model.ui.AutoPlayChecker;
import base.eng.vnexpress.model.ui.TimeRemain;
import base.eng.vnexpress.myvne.MyVnExpress;
import base.eng.vnexpress.task.Callback;
import base.eng.vnexpress.ui.BaseFragment;
import base.eng.vnexpress.util.AppUtils;
import base.eng.vnexpress.util.ConfigUtils;
import base.eng.vnexpress.util.DeviceUtils;
import base.eng.vnexpress.util.ReadUtils;
import base.eng.vnexpress.util.TrackUtils;
import base.eng.vnexpress.util.ViewUtils;
import base.eng.vnexpress.video.VideoPlayer;
import base.eng.vnexpress.video.VideoSettings;
import base.eng.vnexpress.video.VideoThumb;
import base.eng.vnexpress.video.VideoUtils;
import base.eng.vnexpress.view.Progress;

import com.bumptech.glide.Glide;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import detail.eng.vnexpress.ActivityArticleDetail;
import detail.eng.vnexpress.LayoutRes;
import detail.eng.vnexpress.ViewIds;
import detail.eng.vnexpress.adapter.ArticleRecyclerAdapter;
import detail.eng.vnexpress.body.ArticleBodyLoader;
import detail.eng.vnexpress.body.BodyElement;
import detail.eng.vnexpress.body.DetailPlayerHolder;
import detail.eng.vnexpress.box.CommentWebView;
import detail.eng.vnexpress.box.RelatedArticlesView;
import detail.eng.vnexpress.model.ContentCallback;
import detail.eng.vnexpress.model.HeightAnimation;
import detail.eng.vnexpress.model.HtmlTag;
import detail.eng.vnexpress.model.LoadMode;
import detail.eng.vnexpress.model.UrlRouter;
import detail.eng.vnexpress.view.NonFocusView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ArticleDetailFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ArticleDetailFragment extends BaseFragment implements AutoPlayChecker {
    /**
     * Static, so one flag is shared by every instance; the layout manager's canScrollVertically
     * reads it, and setScrollEnabled or a pull-to-refresh sets it.
     */
    private static boolean scrollEnabled = true;
    /**
     * Runs trackReadRunnable on the delays chosen by scheduleReadTrack; removeCallbacks on it
     * cancels every pending read track at once.
     */
    private final Handler handler = new Handler();
    /**
     * Sum of vertical scroll deltas since the last load. loadArticle and resetScrollOffset set it
     * to 0; view-app articles compare it with AppUtils.dp2px(56) to decide whether the bottom bar
     * shows.
     */
    private int scrollOffset = 0;
    SmartRefreshLayout refreshLayout;
    com.scwang.smart.refresh.header.ClassicsHeader refreshHeader;
    NonFocusView nonFocusView;
    /**
     * Holds the header player; its height is animated between 0 and the player's height by
     * loadArticle.
     */
    FrameLayout videoContainer;
    LinearLayoutManager layoutManager;
    /**
     * Stack of articles opened in this page, created by the first response; the last entry is the
     * one shown, and ArticleBackStack pops from it.
     */
    ArrayList<Article> articleHistory;
    /**
     * Time of the latest response in milliseconds, as a string; it becomes the article's randomId
     * and is sent with view tracking.
     */
    String requestTime;
    /**
     * The ArticleBackStack registered with the activity for this page.
     */
    ContentCallback navigator;
    /**
     * Read once in onCreateView; it picks the black background and the tint of video group rows.
     */
    boolean nightMode;
    /**
     * The article on screen: replaced by each successful response and by ArticleBackStack, and
     * filled lazily from the arguments by getArticle.
     */
    Article article;
    /**
     * Header player of a video detail page, made by setupVideo; response handling and back
     * navigation release it and set it to null.
     */
    VideoPlayer videoPlayer;
    /**
     * Replaced when onCreateView or a non-cached load builds a new one; releaseResources destroys
     * it.
     */
    ArticleRecyclerAdapter adapter;
    /**
     * Comment box built by addCommentView and handed to each new adapter as its header view.
     */
    CommentWebView commentView;
    /**
     * Category chosen by the last buildHeaderItems call; setupVideo copies it into the article's
     * tracking fields.
     */
    private Category subCategory;
    private DfpView dfpView;
    private FrameLayout containerFrame;
    private WebView webView;
    private RelatedArticlesView sameArticlesView;
    private UrlRouter detailHelper;
    private View rootView;
    /**
     * Set by loadArticle from the category check; buildItems, the scroll listener and
     * releaseResources read it.
     */
    boolean isVideoDetail;
    /**
     * True while the list is dragging or settling; read through isScrollingRecyclerView.
     */
    private boolean isScrolling;
    /**
     * True until the first posted fetch has run; later fetches turn the item animator off.
     */
    private boolean initialLoad = true;
    /**
     * Rows shown by the adapter. Load callbacks and buildItems change it in place or replace it,
     * and releaseResources sets it to null.
     */
    ArrayList<BodyElement> items;
    /**
     * Sends read tracking for the current article; scheduleReadTrack posts it at 50 and 100
     * percent of timeToRead.
     */
    public final Runnable trackReadRunnable;

    public ArticleDetailFragment() {
        trackReadRunnable = new Runnable() {
            @Override
            public void run() {
                // Checked when it fires, not when posted, so a page swiped away or detached by
                // then sends nothing.
                if (article != null && getDetailActivity() != null) {
                    if (getPosition() == getDetailActivity().getCurrentPosition()) {
                        EClick.trackingLA3Read(getActivity(), article, article.ratio, article.randomId);
                    }
                }
            }
        };
    }

    /**
     * Appends ads, comments and related sections after the article body.
     *
     * @param bodys
     * @param loadMode
     */
    final void buildItems(final Article article,
                          final ArrayList<BodyElement> bodys,
                          final LoadMode loadMode,
                          final boolean addMoreArticle) {
        // Works on the already-built list in place. The reordering below happens before the guard,
        // so it still applies when the guard returns early. The finally block posts checkAutoPlay
        // after 500 ms on every exit, including those early returns.
        try {
            if (article.originalCate == 1004040) {
                bodys.add(BodyElement.SPECIAL_CATEGORY_BLOCK);
            }
            if (!article.isViewApp()) {
                //hack edge case
                boolean isSpecialShow = false;
                if (bodys.size() > 3) {
                    // move the author element up to index 1
                    if (bodys.get(3).mediaType != null && bodys.get(3).mediaType.equals("author")) {
                        // Two swaps move the author from index 3 to index 1: [A, B, C, X] becomes
                        // [A, B, X, C] and then [A, X, B, C].
                        Collections.swap(bodys, 2, 3);
                        Collections.swap(bodys, 1, 2);
                        isSpecialShow = true;
                    }
                }
                // With a top image, elements 3 and 4 trade places as well; the range notify below
                // covers positions 1 to 4.
                if (article.hasTopImage() && bodys.size() > 4) {
                    Collections.swap(bodys, 3, 4);
                    isSpecialShow = true;
                }
                if (isSpecialShow && adapter != null) {
                    adapter.notifyItemRangeChanged(1, 4);
                }
            }

            View view = rootView;
            if (view != null) {
                //pause media in WebView
                WebView webView = view.findViewById(ViewIds.webView);
                if (webView != null) {
                    ViewUtils.pauseMediaInWebView(webView);
                }
            }
            // Without an activity, list view, network or body rows, no trailing sections are
            // added.
            if (getDetailActivity() == null ||
                    nonFocusView == null ||
                    !AppUtils.isNetworkAvailable(getActivity()) ||
                    bodys == null || bodys.size() == 0) {
                return;
            }

            // Full web view articles get two placeholders, the second carrying a read action for
            // the current page, and none of the ad, comment or related rows.
            if (article.isFullWebView()) {//webview full screen
                bodys.add(BodyElement.createPlaceholder());
                BodyElement element = BodyElement.createPlaceholder();
                element.action = new Runnable() {
                    @Override
                    public void run() {
                        if (getDetailActivity() != null) {
                            if (getPosition() == getDetailActivity().getCurrentPosition()) {
                                ReadUtils.read(getActivity(), article);
                            }
                        }
                    }
                };
                bodys.add(element);
            } else {
                if (article.isViewApp()) {
                    bodys.add(BodyElement.createPlaceholder());
                }
                containerFrame.removeAllViews();
                // Takes article.category only when its parentId is 1003888, else the stored
                // category for the top-level id of originalCate; here it only decides whether a
                // DFP row is added.
                Category categoryDetail = null;
                if (article.category != null) {
                    if (article.category.parentId == 1003888) {
                        categoryDetail = article.category;
                    }
                }
                if (categoryDetail == null) {
                    categoryDetail = Category.getCategory(getActivity(), Category.getTopLevelId(getActivity(), article.originalCate));
                }
                //insert ad with index 4
                if (!article.isBlockAds()) {
                    if (categoryDetail != null) {
                        if (!getDetailActivity().isPremium()) {
                            // addDfpItem appends to the items field, which both callbacks pass in
                            // as bodys, so the DFP row sits just before the placeholder added
                            // next.
                            addDfpItem(article, categoryDetail);
                            bodys.add(BodyElement.createPlaceholder());
                        }
                    }
                }
                // The comment view is attached unless ads are blocked or displayConfig is 3. It
                // also needs one of three things: the article is the activity's current article at
                // a position other than 0 or 1, the load came FROM_OTHER, or addMoreArticle is
                // set. When the activity hides related rows, the method stops after attaching it.
                if (!article.isBlockAds() && article.displayConfig != 3 &&
                        ((article.articleId == getDetailActivity().getCurrentArticle().articleId &&
                                article.position != 0 && article.position != 1) || loadMode == LoadMode.FROM_OTHER ||
                                addMoreArticle)) {

                    addCommentView(article);

                    if (getDetailActivity().isRelatedHidden()) {
                        return;
                    }
                }
                // This local shadows the subCategory field; a non-null result adds the category
                // header and its article rows at the end.
                Category subCategory = findCategory(article);
                bodys.add(BodyElement.createPlaceholder());
                // Video detail pages get this placeholder without the read action and without the
                // more-articles row.
                if (!isVideoDetailPlaying()) {
                    bodys.get(bodys.size() - 1).action = new Runnable() {
                        @Override
                        public void run() {
                            if (getDetailActivity() != null) {
                                if (getPosition() == getDetailActivity().getCurrentPosition()) {
                                    ReadUtils.read(getActivity(), article);
                                }
                            }
                        }
                    };
                }
                if (!isVideoDetailPlaying() && article.moreArticles != null && article.moreArticles.length > 0) {
                    bodys.add(BodyElement.MORE_ARTICLES);
                }
                if (subCategory != null) {
                    bodys.add(BodyElement.CATEGORY_HEADER);
                    bodys.add(BodyElement.CATEGORY_ARTICLES);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (nonFocusView != null) {
                nonFocusView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkAutoPlay();
                    }
                }, 500);
            }

        }
    }

    private boolean containsMedia(final BodyElement rawElement) {
        // Recursive: image, video and audio tags count directly, while table, tbody, tr, td and
        // div count when any child does, at any depth. Other tags, and any exception such as one
        // from a null type, give false.
        try {

            if (rawElement.type.equals(HtmlTag.IMG) || rawElement.type.equals(HtmlTag.VIDEO) || rawElement.type.equals(HtmlTag.AUDIO)) {
                return true;
            } else if (rawElement.type.equals(HtmlTag.TABLE) || rawElement.type.equals(HtmlTag.TBODY) || rawElement.type.equals(HtmlTag.TR) || rawElement.type.equals(HtmlTag.TD) || rawElement.type.equals(HtmlTag.DIV)) {
                if (rawElement.children != null) {
                    for (final BodyElement elm : rawElement.children) {
                        if (containsMedia(elm)) {
                            return true;
                        }
                    }
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    final ArrayList<BodyElement> insertAds(final ArrayList<BodyElement> elements) {
        // Inserts in-read DFP rows in place and returns the same list. Only paragraphs of at least
        // 30 words past the header rows are counted. A row is added right after the 4th, 8th, 12th
        // and 16th counted paragraph. The next element must have text or media and must not be
        // right-aligned text. At least four long paragraphs must remain, counting the current one.
        try {
            // Rows before this index are header rows: 4 when the article hasOthers, else 3.
            final int startDisplayElements = article.hasOthers() ? 4 : 3;
            // The list comes back unchanged on tablets, on SDK 18 or lower, without network, or
            // when fewer than 5 rows follow the header: 7 rows with 3 header rows leave 4.
            if (DeviceUtils.isTablet() || Build.VERSION.SDK_INT <= 18 || ((elements.size() - startDisplayElements) < 5)
                    || (!AppUtils.isNetworkAvailable(getContext()))) {

                return elements;
            }
            final Category category_ = resolveCategory(article);
            if (article.isBlockAds() || category_ == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return elements;
            }
            final int topLevelId = Category.getTopLevelId(getActivity(), category_.categoryId);
            final DfpCore core = DfpCore.getInstance(getActivity());
            if (core == null) {
                return elements;
            }
            // The banner is only checked for presence; inserted rows carry the resolved category
            // id, not the top-level id.
            final DfpBanner ad = core.getInReadAd(topLevelId);
            if (ad == null)
                return elements;
            int adCount = 0;
            //start add ads into elements
            int n = 0;
            // Inserting at f + 1 shifts later rows, and the next pass lands on the new DFP row,
            // which is not a paragraph and is skipped. Trace with 20 long paragraphs after 3
            // header rows: rows go after original indexes 6, 10 and 14. At original index 18 only
            // two long paragraphs remain, so there is no fourth row.
            for (int f = startDisplayElements; f < elements.size(); f++) {

                final BodyElement r = elements.get(f);
                if (!isParagraph(r)) {
                    continue;
                } else {
                    if (adCount > 4)
                        break;
                    // toPlainText rewrites the element's html through convertTagPlaceholders as a
                    // side effect.
                    if (countWords(toPlainText(r)) < 30) {// skip paragraphs shorter than 30 words
                        continue;
                    } else {
                        ++n;
                    }
                    if ((n != 4) && (n != 8) && (n != 12) && (n != 16)) {
                        continue;
                    }
                    // skip when the next element is empty or right-aligned text without media
                    if ((elements.get((f + 1)).html == null || elements.get((f + 1)).html.contains("text-align:right") || elements.get((f + 1)).html.contains("align=\"right\"")) &&
                            !containsMedia(elements.get((f + 1)))) {
                        continue;
                    }
                    boolean insert = false;
                    int paragraphCount = 0;
                    // Counts long paragraphs from f onward, f included, and stops at the fourth;
                    // paragraphCount only grows when the first two checks pass.
                    for (int f2 = f; f2 < elements.size(); f2++) {
                        if (isParagraph(elements.get(f2)) && (countWords(toPlainText(elements.get(f2))) >= 30) && ((paragraphCount = paragraphCount + 1) == 4)) {
                            insert = true;
                            break;
                        }
                    }
                    if (insert) {
                        final BodyElement adElement = new BodyElement();
                        adElement.type = HtmlTag.DFP;
                        adElement.elementId = category_.categoryId + "";
                        // index numbers the in-read rows 0, 1, 2 and so on, in insertion order.
                        adElement.index = adCount;
                        ++adCount;
                        elements.add(f + 1, adElement);
                    }
                }
            }
            // End add ads into elements
        } catch (final Exception e) {
            e.printStackTrace();
        }
        return elements;
    }

    private Category resolveCategory(final Article article) {
        // Keeps article.category only when it is the top-level category of originalCate and its id
        // is above 1003888; otherwise it looks up that top-level category. It then falls back to
        // the activity's category. When the result is missing or equals 1003888 and siteId
        // differs, the site's category is used. buildHeaderItems repeats the same steps.
        Category category_ = article.category;
        final int topCategory = Category.getTopLevelId(getActivity(), article.originalCate);
        if (category_ != null) {
            if ((topCategory == category_.categoryId) && category_.categoryId > 1003888)
                ;// got it
            else {
                category_ = Category.getCategory(getActivity(), topCategory);
            }
        } else {
            category_ = Category.getCategory(getActivity(), topCategory);
        }
        if (category_ == null && getDetailActivity() != null) {
            category_ = getDetailActivity().getCategory();
        }
        if ((category_ == null || category_.categoryId == 1003888) && article.siteId != 1003888) {
            category_ = Category.getCategory(getActivity(), article.siteId);
        }
        return category_;
    }

    private Category findCategory(final Article article) {
        // Used for same-category articles and related rows. article.category wins when its
        // parentId is 1003888; otherwise the stored category for the top-level id of originalCate
        // is used. If that is missing, the parent's child matching originalCate is taken, else the
        // parent itself, which may be null.
        Category categoryDetail = null;
        if (article.category != null) {
            if (article.category.parentId == 1003888) {
                categoryDetail = article.category;
            }
        }
        if (categoryDetail == null) {
            categoryDetail = Category.getCategory(getActivity(), Category.getTopLevelId(getActivity(), article.originalCate));
        }
        //fallback findAll parent Category
        if (categoryDetail == null) {
            final int parentId = Category.getTopLevelId(getActivity(), article.originalCate);
            final Category parentCate = Category.getCategory(getActivity(), parentId);
            if (article.originalCate != parentId && parentCate != null) {
                if (parentCate.children != null) {
                    for (final Category child : parentCate.children) {
                        if (child.categoryId == article.originalCate) {
                            categoryDetail = child;
                            break;
                        }
                    }
                }
            }
            if (categoryDetail == null) {
                categoryDetail = parentCate;
            }
        }
        return categoryDetail;
    }

    final ArrayList<BodyElement> buildHeaderItems(
            Article article,
            boolean addMoreArticle) {
        // Builds a new list, never the items field, so callers choose whether to replace or
        // append. With modeView 1 and addMoreArticle only the mode-view header is returned.
        // Otherwise title, category-and-time and lead rows are added where their data exists, and
        // addCommentView attaches the comment box. Exceptions are logged and the rows built so far
        // returned.
        ArrayList<BodyElement> items = new ArrayList<>();
        try {
            if (article.modeView == 1 && addMoreArticle) {
                items.add(BodyElement.MODE_VIEW_HEADER);
            } else {
                Category categoryDetail = article.category;
                final int topCategory = Category.getTopLevelId(getActivity(), article.originalCate);
                if (categoryDetail != null) {
                    if ((topCategory == categoryDetail.categoryId) && (categoryDetail.categoryId > 1003888))
                        ;// got it
                    else {
                        categoryDetail = Category.getCategory(getActivity(), topCategory);
                    }
                } else {
                    categoryDetail = Category.getCategory(getActivity(), topCategory);
                }
                if (categoryDetail == null && getDetailActivity() != null) {
                    categoryDetail = getDetailActivity().getCategory();
                }
                if ((categoryDetail == null || categoryDetail.categoryId == 1003888) && article.siteId != 1003888) {
                    categoryDetail = Category.getCategory(getActivity(), article.siteId);
                }
                // Stored so that setupVideo can copy it into the article's tracking fields.
                this.subCategory = categoryDetail;
                if (article.title != null) {
                    final BodyElement titleElement = new BodyElement();
                    titleElement.article = article;
                    titleElement.isHidden = true;
                    titleElement.type = HtmlTag.P;
                    titleElement.fontSize = 2.4f;
                    titleElement.color = ConfigUtils.isNightMode(getActivity()) ? "#B2B2B2" : "#333333";
                    titleElement.fontStyle = "bold";
                    titleElement.html = "<p><b>" + article.title + "</b></p>";
                    items.add(titleElement);
                }
                if (categoryDetail != null) {
                    final BodyElement cateElement = new BodyElement();
                    cateElement.article = article;
                    cateElement.isHidden = true;
                    cateElement.type = HtmlTag.P;
                    cateElement.elementId = "9966";
                    cateElement.color = "#666666";
                    cateElement.fontSize = -2.3f;
                    cateElement.fontStyle = "light";
                    // The screen width, cast to int, is written as text and repeated as an
                    // attribute in the html below.
                    cateElement.width = ((int) AppUtils.getScreenWidth()) + "";
                    cateElement.underline = false;
                    // The link's href carries the category id, and the time text is TimeRemain for
                    // publishTime.
                    cateElement.html = "<p id=\"" + cateElement.elementId + "\" underline=\"" + cateElement.underline + "\" width=\"" + cateElement.width + "\" size=\"" + cateElement.fontSize + "\" color=\"" + cateElement.color
                            + "\"><a " + "href=\"http://english_" + categoryDetail.categoryId + "\">" + categoryDetail.cateName
                            + "</a> | " + new TimeRemain(article.publishTime, true).toString(getActivity()) + "</p>";
                    items.add(cateElement);
                }
                if (article.lead != null && article.lead.trim().length() > 0) {
                    final BodyElement leadElement = new BodyElement();
                    leadElement.article = article;
                    leadElement.isHidden = true;
                    leadElement.color = ConfigUtils.isNightMode(getActivity()) ? "#B2B2B2" : "#333333";
                    leadElement.type = HtmlTag.P;
                    leadElement.fontStyle = "bold2";
                    leadElement.elementId = "6969";
                    leadElement.html = "<p>" + article.lead + "</p>";
                    items.add(leadElement);
                }
                addCommentView(article);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    private String toPlainText(final BodyElement e) {
        // Produces the text used for word counts. Paragraph tags become font tags before
        // Html.fromHtml, and h3 tags become paragraphs only when links are also present. A
        // non-breaking space is added before each closing i tag. Null html or any exception gives
        // "".
        try {
            SpannableStringBuilder text = new SpannableStringBuilder();
            e.html = ArticleBodyLoader.convertTagPlaceholders(e.html);
            if (e.html != null) {
                String html = trimSpaces(e.html.replaceAll("<p", "<font").replaceAll("</p>", "</font>"));

                if (html.contains("<a") && html.contains("<h3")) {
                    text.append(Html.fromHtml(html.replaceAll("<h3", "<p").replaceAll("</h3>", "</p>").replaceAll("\\</i>", "&nbsp;</i>")));
                } else {
                    text.append(Html.fromHtml(html.replaceAll("\\</i>", "&nbsp;</i>")));
                }
                return text.toString();
            }
        } catch (final Exception t) {
            t.printStackTrace();
        }
        return "";
    }

    private void addDfpItem(Article article, Category category) {
        // Appends to the items field, not to a passed list, with the fixed index 4 and the
        // top-level id of category as elementId. Nothing is added when ads are blocked, category
        // is null or the SDK is below LOLLIPOP.
        if (!article.isBlockAds() && category != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int topCategory = Category.getTopLevelId(getActivity(), category.categoryId);
            BodyElement element1 = new BodyElement();
            element1.type = HtmlTag.DFP;
            element1.index = 4;
            element1.elementId = topCategory + "";
            items.add(element1);
        }

    }

    private boolean isParagraph(final BodyElement r) {
        // Null elements and elements with a null type count as non-paragraphs.
        if (r != null && r.type != null && r.type.equals(HtmlTag.P)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Loads the article body and prepares the video header.
     *
     * @param loadMode
     * @param source
     * @param onLoadSuccess
     * @param showRelated
     */
    final void loadArticle(
            final LoadMode loadMode,
            final String source,
            final Runnable onLoadSuccess,
            boolean showRelated) {
        try {
            // Needs the list view built in onCreateView and an attached activity, and returns
            // otherwise. It fixes the article's position and category and decides whether this is
            // a video detail page. It then sets up or collapses the video header and hands the
            // article to ArticleBodyLoader with an ArticleLoadCallback that fills items.
            if (nonFocusView == null || getDetailActivity() == null) {
                return;
            }
            nonFocusView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            // Only for the current page: share tracking is skipped when the comment screen was
            // open, and that flag is cleared either way.
            if (getDetailActivity().getCurrentPosition() == getPosition()) {
                if (!getDetailActivity().isCommentOpened()) {
                    trackShare(source);
                }
                getDetailActivity().setCommentOpened(false);
                getDetailActivity().setTitleText(article.title);
                getDetailActivity().hideBottomBar();
            }
            this.scrollOffset = 0;
            // Prefers the activity's category unless it is missing or its id is at most 1003888;
            // then article.category, then the stored top-level category of originalCate.
            Category parentCate = getDetailActivity().getCategory();
            if (parentCate == null || parentCate.categoryId <= 1003888) {
                parentCate = article.category;
                if (parentCate == null) {
                    parentCate = Category.getCategory(getActivity(), Category.getTopLevelId(getActivity(), article.originalCate));
                }
            }
            // buildItems later compares article.position with 0 and 1 when deciding on the comment
            // view.
            article.position = getPosition();
            article.firstCheck(getActivity(), parentCate);
            boolean isVideoDetailPlaying;
            try {
                if (parentCate != null) {
                    // A page is a video detail page when the chosen category, the article's
                    // category or the chosen category's top level has id 1003898; any exception
                    // here counts as not video.
                    boolean videoCategory =
                            (parentCate.categoryId == 1003898 || (article.category != null && article.category.categoryId == 1003898) || (Category.getTopLevelId(getActivity(), parentCate.categoryId) == 1003898));
                    isVideoDetailPlaying = videoCategory;
                } else {
                    isVideoDetailPlaying = false;
                }
            } catch (final Exception e) {
                isVideoDetailPlaying = false;
            }
            isVideoDetail = isVideoDetailPlaying;
            article.isVideoDetail = isVideoDetailPlaying;
            // Null content becomes empty, so the contains checks in ArticleLoadCallback have a
            // string to test.
            if (article.content == null) {
                article.content = "";
            }
            loadSameArticles(article);
            if (isVideoDetailPlaying) {
                YourIPAddressEntity ipAddress = MyVnExpress.getYourIpAdress(getContext());
                // Same gate as in the load callbacks, plus a view-app exclusion. When it holds,
                // items become the header rows, built without the mode-view header, plus a single
                // empty compact paragraph, and no player is made.
                if (ipAddress != null &&
                        ipAddress.countryName.equals("United States") &&
                        !getDetailActivity().isPremium() &&
                        !article.isViewApp() &&
                        !this.article.isCommerce() &&
                        MyVnExpress.getRemaning(getContext()) == 0) {
                    items.clear();
                    items.addAll(buildHeaderItems(article, false));
                    final BodyElement e2 = new BodyElement();
                    e2.type = HtmlTag.P;
                    e2.html = "";
                    e2.align = "center";
                    e2.isCompact = true;
                    items.add(e2);
                } else {
                    // Video detail pages drop the article's text content.
                    article.content = "";
                    //check auto play
                    Video autoVideo = article.getVideoAutoPlay();
                    if ((autoVideo == null) && (article.video != null)) {
                        autoVideo = article.video;
                    }
                    if ((autoVideo == null) && article.videos != null && article.videos.length > 0) {
                        autoVideo = article.videos[0];
                    }
                    if (autoVideo != null) {
                        article.video = autoVideo;
                    }

                    // With more than one video, title and lead are replaced by the chosen video's
                    // caption and description where those exist.
                    if (article.getVideoSize() > 1) {
                        article.isVideoGroup = true;
                        if (article.video != null) {
                            if (article.video.caption != null)
                                article.title = article.video.caption;
                            if (article.video.description != null) {
                                article.lead = article.video.description;
                            }
                        }
                    }
                    if (autoVideo != null) {
                        article.wordCount = autoVideo.duration;
                        // timeToRead is (wordCount / 5) * 1000 ms with integer division, raised to
                        // 30000 when wordCount exceeds 60. So 120 gives 24000 raised to 30000, 300
                        // gives 60000, and 40 gives 8000 unchanged.
                        article.timeToRead = ((article.wordCount / 5) * 1000L);
                        if (article.wordCount > 60 && article.timeToRead < 30 * 1000) {
                            article.timeToRead = 30 * 1000;
                        }
                        // ratio 50 is sent with read tracking by trackReadRunnable.
                        article.ratio = 50;
                    }
                    setupVideo(autoVideo);
                    // setupVideo has just made a new player, so the callback is set on that
                    // instance.
                    videoPlayer.setPlayerCallback(new d.a.a.m.e_2() {
                        @Override
                        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                            switch (playbackState) {
                                // State 4 returns the player to the start, paused, with the
                                // thumbnail shown, and shows it again 100 ms later. State 3 hides
                                // the progress indicator and state 2 shows it.
                                case 4:
                                    try {
                                        videoPlayer.progress(false);
                                        //show thumb
                                        videoPlayer.getVideoController().showThumbnail(VideoThumb.DisplayType.CENTER);
                                        //seek to 0s and pause
                                        videoPlayer.seekTo(0L);
                                        videoPlayer.pause();
                                        videoPlayer.seekTo(0L);
                                        videoPlayer.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    videoPlayer.getVideoController().showThumbnail(VideoThumb.DisplayType.CENTER);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        }, 100);
                                        videoPlayer.getVideoController().offFullScreenComplete();
                                    } catch (final Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case 3:
                                    try {
                                        videoPlayer.progress(false);
                                    } catch (final Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                case 2:
                                    try {
                                        videoPlayer.progress(true);
                                    } catch (final Exception e) {
                                        e.printStackTrace();
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }

                        @Override
                        public boolean onPlayerError(final Exception error) {
                            final Video v = videoPlayer.getVideo();
                            if (v != null) {
                                try {
                                    //track video error
                                    TrackUtils.trackVideoError(getActivity(),
                                            article == null ? 0 : article.originalCate,
                                            v.videoId,
                                            v.getCurrentQuality().toString(),
                                            error.getCause() != null ? error.getCause().getMessage() : error.getMessage()
                                    );
                                    // The playback position is saved under the video id before any
                                    // recovery attempt.
                                    VideoUtils.savePosition(getActivity(), v.videoId, videoPlayer.getCurrentPosition());
                                } catch (final Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            videoPlayer.hideProgress();
                            String errorMsg = error.getCause() != null ? error.getCause().getMessage() : error.getMessage();
                            // Only messages containing 404, 416 or the extractor text get a
                            // recovery try. When check404 succeeds, the quality list is rebuilt,
                            // the auto-play URL is set if present and playback restarts, returning
                            // false. Every other case shows the error, lets the screen sleep and
                            // returns true.
                            if (errorMsg != null &&
                                    ((errorMsg.contains("404")) || (errorMsg.contains("416") || errorMsg.contains("None of the available extractors"))) &&
                                    (videoPlayer.getVideo() != null)) {
                                boolean succcess = videoPlayer.getVideo().check404(getActivity());
                                if (succcess) {
                                    videoPlayer.getVideoController().initQualitySettings();
                                    if (videoPlayer.getVideo().getAutoPlayUrl(getActivity()) != null) {
                                        videoPlayer.setMedia(Uri.parse(videoPlayer.getVideo().getAutoPlayUrl(getActivity())));
                                    }
                                    videoPlayer.start();
                                    videoPlayer.getVideoController().hide();
                                    return false;
                                }
                            }
                            videoPlayer.getVideoController().showError();
                            videoPlayer.setKeepScreenOn(false);
                            return true;
                        }
                    });
                    // Shows the thumbnail, then after 300 ms (activity resumed) or 100 ms attaches
                    // and starts the player. After the same delay again it hides the thumbnail and
                    // controls and applies mute. Each delayed step re-checks the page position,
                    // and the second pauses the player if the page is no longer current.
                    Runnable showVideo = new Runnable() {
                        @Override
                        public void run() {
                            // Read timers start only for the current page, at 50 and 100 percent
                            // of the video's timeToRead.
                            if (getPosition() == getDetailActivity().getCurrentPosition()) {
                                startReadTimer("VIDEO", 50);
                                scheduleReadTrack("VIDEO", 100, false);
                            }
                            long delay = getDetailActivity().isResumed() ? 300 : 100;
                            videoPlayer.showThumbnail();
                            videoPlayer.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (getPosition() != getDetailActivity().getCurrentPosition()) {
                                            return;
                                        }
                                        videoPlayer.hideProgress();
                                        videoContainer.removeAllViews();
                                        videoContainer.requestLayout();
                                        videoContainer.addView(videoPlayer);
                                        videoPlayer.startWithButton();
                                        videoPlayer.getVideoController().hide();
                                        videoPlayer.requestLayout();
                                        videoPlayer.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    if (getPosition() != getDetailActivity().getCurrentPosition()) {
                                                        videoPlayer.pause();
                                                        return;
                                                    }
                                                    videoPlayer.hideProgress();
                                                    videoPlayer.getVideoController().hideThumb();
                                                    videoPlayer.getVideoController().hide();
                                                    videoContainer.requestLayout();
                                                    videoPlayer.requestLayout();
                                                    videoPlayer.startWithButton();
                                                    // On the first-time check the player is set muted;
                                                    // the volume then follows the stored mute flag.
                                                    if (VideoUtils.getFirstTimes(getActivity())) {
                                                        VideoUtils.setMute(getActivity(), true);
                                                    }
                                                    videoPlayer.setVolume(VideoUtils.isMute() ? 0.0f : 1.0f);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }, delay);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, delay);
                        }
                    };
                    // onCreateView creates the container with height 0. The first video expands it
                    // over 300 ms to the player's height, and only when the animation ends is the
                    // player attached and showVideo run. A container that is already open skips
                    // the animation.
                    if (videoContainer.getLayoutParams() != null && videoContainer.getLayoutParams().height == 0) {
                        final HeightAnimation heightAnimation = new HeightAnimation(videoContainer, videoPlayer.getLayoutParams().height);
                        heightAnimation.setDuration(300);
                        heightAnimation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                if (getPosition() != getDetailActivity().getCurrentPosition()) {
                                    return;
                                }
                                videoContainer.removeAllViews();
                                videoContainer.requestLayout();
                                videoContainer.addView(videoPlayer);
                                videoPlayer.startWithButton();
                                videoPlayer.getVideoController().hide();
                                videoPlayer.requestLayout();
                                videoPlayer.showProgress();
                                showVideo.run();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        videoContainer.post(new Runnable() {
                            @Override
                            public void run() {
                                if (videoContainer != null) {
                                    videoContainer.startAnimation(heightAnimation);
                                }
                            }
                        });
                    } else {// no animation
                        showVideo.run();
                    }
                    if (getDetailActivity() != null && getPosition() == getDetailActivity().getCurrentPosition()) {
                        if (VideoUtils.isMute()) {
                            videoPlayer.setVolume(0f);
                        } else {
                            videoPlayer.setVolume(1f);
                        }
                    }
                }
            } else {
                // Non-video pages collapse an open container back to 0 over 300 ms.
                if (videoContainer.getLayoutParams() != null && videoContainer.getLayoutParams().height > 0) {
                    final HeightAnimation heightAnimation = new HeightAnimation(videoContainer, 0);
                    heightAnimation.setDuration(300);
                    videoContainer.post(new Runnable() {
                        @Override
                        public void run() {
                            if (videoContainer != null) {
                                videoContainer.startAnimation(heightAnimation);
                            }
                        }
                    });
                }
            }
            // The callback carries loadMode, showRelated and onLoadSuccess on to
            // ArticleLoadCallback and, through it, to TotalCommentCallback.
            ArticleBodyLoader.loadBody(this, article, new ArticleLoadCallback(this, loadMode, showRelated, onLoadSuccess));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ArticleDetailFragment newInstance(final Article article, final int position, final Category category) {
        // The article travels as JSON and getArticle parses it back lazily. The category is read
        // only for next-page cells in onCreateView, and position identifies the page for every
        // current-page check.
        final ArticleDetailFragment fragment = new ArticleDetailFragment();
        final Bundle args = new Bundle();
        args.putString("article", article.toJson());
        args.putParcelable("category", category);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    private void loadSameArticles(final Article article) {
        // Fills the category's children from the stored copy when missing, then prefers the child
        // whose id equals originalCate. It requests 6 articles from that category and keeps up to
        // 5 that differ from the current one, in a fixed array of 5 whose tail stays null when
        // fewer qualify. Example: 6 results including the current article give 5 entries.
        Category category = findCategory(article);
        if (category != null && category.children == null) {
            Category crr = (Category) Category.getCategory(getContext(), category.categoryId);
            if (crr != null && crr.categoryId == category.categoryId) {
                category.children = crr.children;
            }
        }
        // prefer the sub category the article belongs to
        if (category != null && category.children != null) {
            for (final Category c : category.children) {
                if (c.categoryId == article.originalCate) {
                    category = c;
                    break;
                }
            }
        }

        if (category == null) {
            return;
        }
        ApiAdapter.getCategoryArticles(getActivity(), category.categoryId, 6, 0, false, new Callback<Article[]>() {
            @Override
            public void onResponse(Article[] articles, String errorMessage) throws Exception {
                if (articles != null) {
                    try {
                        article.sameArticles = new Article[5];
                        int i = 0;
                        for (final Article r : articles) {
                            // i advances only after an article is kept, and the loop stops once
                            // index 4 is filled.
                            if (r.articleId != article.articleId) {
                                article.sameArticles[i] = r;
                                if (i == 4) {
                                    break;
                                }
                                ++i;
                            }
                        }
                        if (getDetailActivity() != null) {
                            // The related view is looked up in the list first, falling back to the
                            // one given to setSameArticlesView.
                            RelatedArticlesView sameArticlesView_ = (RelatedArticlesView) nonFocusView.findViewById(ViewIds.sameArticles);
                            if (sameArticlesView_ == null) {
                                sameArticlesView_ = sameArticlesView;
                            }
                            if (sameArticlesView_ != null) {
                                sameArticlesView_.setArticles(article.sameArticles);
                            }
                        }
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public static void setScrollEnabled(final boolean scrollEnabled1) {
        // Affects every instance, since the flag is static.
        scrollEnabled = scrollEnabled1;
    }

    private void trackView(final int ID,
                           final int categoryId,
                           final int siteId,
                           final String title,
                           final String url,
                           final String indexFormat, final String indexTopic) {
        // Only the current page tracks. When consumeSource2 returns true, a notification view
        // built from the article's fields and the activity's message id replaces the general view.
        // Either way the LA3 view follows.
        try {
            if (getDetailActivity() != null) {
                if (getPosition() == getDetailActivity().getCurrentPosition()) {
                    if (getDetailActivity().consumeSource2()) {
                        String messageId = getDetailActivity().getMessageId();
                        EClick.trackingLa2Notification(getDetailActivity(), PageType.DETAIL, article.siteId,
                                article.originalCate, article.articleId, article.shareUrl,
                                article.index_format != 0 ? article.index_format + "" : "",
                                article.getIndexTopicString(), messageId);
                    } else {
                        // The label joins id, title and URL, and the package carries page type
                        // DETAIL with the site, category, id and index values.
                        TrackUtils.trackGeneral(getActivity(), "Detail [id: " + ID + ", title: " + title + ", url: " + url + "]",
                                PackageSender.init().pageType(PageType.DETAIL).siteId(siteId).categoryId(categoryId).articleId(ID)
                                        .indexFormat(indexFormat).indexTopic(indexTopic));
                    }
                    // Sent for every tracked view, with requestTime from the latest response.
                    EClick.trackingLA3View(getActivity(), article, requestTime);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String trimSpaces(String sourceStr) {
        // Strips only the space character from both ends, one per pass; tabs and newlines stay,
        // and null is returned as is.
        if (sourceStr != null) {
            //clear 2 side whitespace
            while (sourceStr.startsWith(" ")) {
                sourceStr = sourceStr.substring(1, sourceStr.length());
            }
            while (sourceStr.endsWith(" ")) {
                sourceStr = sourceStr.substring(0, sourceStr.length() - 1);
            }
        }
        return sourceStr;
    }

    public void setupVideo(final Video videoFeed) {
        // Releases any existing player. With an activity, it replaces the container's content with
        // a new player sized 16:9 against the shorter screen side. Tracking fields are set on the
        // article before setArticle, and the volume follows the stored mute flag. The player is
        // registered with the activity only for the current page. Without an activity the old,
        // released player stays in the field.
        if (videoPlayer != null) {
            videoPlayer.stop();
            videoPlayer.releasePlayer();
        }
        if (getActivity() == null) {
            return;
        }
        videoContainer.removeAllViews();
        videoPlayer = new VideoPlayer(getActivity());
        videoPlayer.setId(ViewIds.videoPlayer);
        videoContainer.addView(videoPlayer);
        videoPlayer.bringToFront();
        ImageRatio.SIZE_16x9.load(videoPlayer, (int) Math.min(AppUtils.getScreenWidth(), AppUtils.getScreenHeight()));
        //track data
        article.trackingCategory = article.category;
        article.trackingSubCategory = subCategory;
        article.itemEmbed = "Video Article";
        videoPlayer.setArticle(article);
        if (VideoUtils.isMute()) {
            videoPlayer.setVolume(0f);
        } else {
            videoPlayer.setVolume(1f);
        }
        videoPlayer.load(videoFeed, VideoThumb.DisplayType.CENTER);
        videoPlayer.setVideo(videoFeed);
        if (getDetailActivity() != null && getPosition() == getDetailActivity().getCurrentPosition()) {
            getDetailActivity().setVideoPlayer(videoPlayer);
        }
    }

    public void checkAutoPlay() {
        // Only the current page with an adapter checks, and the scan itself is posted to the list
        // view's queue.
        if (nonFocusView != null && nonFocusView.getAdapter() != null && getPosition() == getDetailActivity().getCurrentPosition()) {
            nonFocusView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        final Rect visibleRect = new Rect();
                        nonFocusView.getHitRect(visibleRect);
                        LinearLayoutManager manager = (LinearLayoutManager) nonFocusView.getLayoutManager();
                        if (manager == null) {
                            return;
                        }
                        int first = manager.findFirstVisibleItemPosition();
                        final int last = manager.findLastVisibleItemPosition();
                        // Auto-play holders: a visible player that wants to play starts if
                        // settings and the player allow auto-play, and a hidden playing one
                        // pauses. Other holders: a visible or idle player gets its auto-play URL
                        // when its engine has none, and a hidden playing one pauses. Full-screen
                        // players are left alone.
                        for (int i = first; i <= last; i++) {
                            // Positions with no bound holder give null and are skipped.
                            DetailPlayerHolder holder = (DetailPlayerHolder) nonFocusView.findViewHolderForAdapterPosition(i);
                            if (holder != null && holder.getPlayerView() != null && !((VideoPlayer) holder.getPlayerView()).isFullScreenSate()) {
                                if (holder.isAutoPlayEnabled()) {
                                    boolean isPlaying_ = holder.isPlaying();

                                    if (holder.getPlayerView().getLocalVisibleRect(visibleRect) && holder.wantsToPlay()) {
                                        // A visible player already playing ends the whole scan, so
                                        // later visible holders are not checked.
                                        if (holder.isPlaying()) {
                                            return;
                                        }
                                        if (!holder.isPlaying() &&
                                                !VideoSettings.isAutoPlayDisabled(getContext())) {
                                            VideoPlayer videoPlayer = (VideoPlayer) holder.getPlayerView();
                                            if (videoPlayer.isAutoPlay()) {
                                                holder.start();
                                                if (videoPlayer.isPlaying()) {
                                                    videoPlayer.trackingVideo(false);
                                                }
                                            }

                                        }
                                    } else {
                                        if (isPlaying_) {
                                            holder.pause();
                                        }
                                    }
                                } else {

                                    if ((holder.getPlayerView().getLocalVisibleRect(visibleRect) && holder.wantsToPlay()) || !holder.isPlaying()) {
                                        //check if player has no url
                                        VideoPlayer v = ((VideoPlayer) holder.getPlayerView());
                                        if (v.getVideoEngine().getUrl() == null) {
                                            Video video = v.getVideo();
                                            if (video != null) {
                                                v.setMedia(Uri.parse(video.getAutoPlayUrl(getActivity())));
                                            }
                                        }
                                    } else {
                                        holder.pause();
                                    }
                                }
                            }
                        }
                    } catch (final Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public int countWords(final String paragraph) {
        // Splits on runs of whitespace: "one  two\nthree" gives 3; null or empty gives 0.
        if (paragraph == null || paragraph.isEmpty()) {
            return 0;
        }
        return paragraph.split("\\s+").length;
    }

    /**
     * Release players, ads and views.
     */
    public synchronized void releaseResources() {
        // Synchronized, so teardowns run one at a time. Order: own player, the activity's shared
        // player unless this is a video detail page, ads, the comment web view, pending read
        // tracking, adapter and list, video container, root view. An exception stops the remaining
        // steps and is only logged.
        try {
            webView = null;
            if (videoPlayer != null) {
                videoPlayer.setPlayerCallback(null);
                videoPlayer.releasePlayer();
            }
            // A video detail page leaves the activity's player registered.
            if (getDetailActivity().getVideoPlayer() != null && !this.isVideoDetail) {
                getDetailActivity().getVideoPlayer().setPlayerCallback(null);
                getDetailActivity().getVideoPlayer().releasePlayer();
                getDetailActivity().setVideoPlayer(null);
            }
            if (dfpView != null) {
                dfpView.destroy();
            }
            if (commentView != null) {
                if (commentView instanceof LinearLayout) {
                    commentView.destroyWebView();
                    commentView = null;
                }
            }
            // Cancels pending read tracking posted by scheduleReadTrack.
            handler.removeCallbacks(trackReadRunnable);
            if (nonFocusView != null) {
                refreshHeader = null;
                if (items != null) {
                    items.clear();
                    items = null;
                }
                if (adapter != null) {
                    adapter.destroy();
                }
                adapter = null;
                nonFocusView.removeAllViews();
                nonFocusView.setFragmentArticleDetail(null);
                nonFocusView.setAdapter(null);
            }
            if (dfpView != null) {
                dfpView.destroy();
            }
            if (videoContainer != null) {
                videoContainer.removeAllViews();
                if (((ViewGroup) videoContainer.getParent()) != null) {
                    ((ViewGroup) videoContainer.getParent()).removeView(videoContainer);
                }
            }
            if (rootView != null) {
                rootView.setTag(null);
                ViewUtils.cleanView(rootView);
                rootView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void trackShare(final String source) {
        try {
            // Without a share URL no view is tracked at all; an index_format of 0 is sent as an
            // empty string.
            final String url = article.shareUrl;
            if (url == null)
                return;
            trackView(
                    article.articleId,
                    article.originalCate,
                    article.siteId,
                    article.title,
                    url,
                    article.index_format != 0 ? article.index_format + "" : "",
                    article.getIndexTopicString()
            );
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public FrameLayout getContainerFrame() {
        return containerFrame;
    }

    public Article getArticle() {
        // Parses the article from the arguments once. A missing entry parses "{}" into an article
        // with default fields, and a failure leaves the result null.
        try {
            if (article == null) {
                article = AppUtils.GSON.fromJson(getArguments().getString("article", "{}"), Article.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return article;
    }

    public ContentCallback getNavigator() {
        return navigator;
    }

    public ArrayList<BodyElement> getItems() {
        return items;
    }

    public UrlRouter getDetailHelper() {
        return detailHelper;
    }

    public NonFocusView getNonFocusView() {
        return nonFocusView;
    }

    public ActivityArticleDetail getDetailActivity() {
        // Null before attach and after detach; the cast expects ActivityArticleDetail as host.
        return (ActivityArticleDetail) getActivity();
    }

    public int getPosition() {
        // Without arguments the position is 0.
        if (getArguments() == null) {
            return 0;
        }
        return getArguments().getInt("position", 0);
    }

    public SmartRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    @Override
    protected void dispatchFragmentActivated() {
    }

    @Override
    protected void dispatchFragmentDeActivated() {
    }

    public WebView getWebView() {
        return webView;
    }

    public boolean isScrollEnabled() {
        return scrollEnabled;
    }

    public boolean isVideoDetailPlaying() {
        // Reports the video-detail flag set by loadArticle, not whether playback is running.
        return this.isVideoDetail;
    }

    @Override
    public boolean isScrollingRecyclerView() {
        return this.isScrolling;
    }

    public void fetchArticle(final int ID, final int page, final LoadMode loadMode, final String source) {
        // Returns when the list view was never built, as for next-page cells. Only GET_NEW passes
        // true as the boolean argument, and each fetch gets a new ArticleResponseCallback.
        if (nonFocusView == null) {
            return;
        }
        if (loadMode == LoadMode.FROM_OTHER) {
            // The progress dialog is closed by ArticleLoadCallback or by the failure path of
            // ArticleResponseCallback.
            Progress.open(getActivity());
        }
        if (!initialLoad) {
            // After the first fetch, item animations are off for later loads.
            nonFocusView.setItemAnimator(null);
        }
        ApiAdapter.getArticleDetail(getActivity(), ID, page, loadMode == LoadMode.GET_NEW, new ArticleResponseCallback(this, ID, page, loadMode, source));
    }

    public void addCommentView(final Article article1) {
        // Needs a comment URL and at least one comment. An old comment view is removed from the
        // container frame, and the new one becomes the adapter's header when an adapter exists.
        if (!TextUtils.isEmpty(article1.getCommentUrl(getContext())) && article1.totalComment > 0) {
            if (commentView != null) {
                getContainerFrame().removeView(commentView);
            }
            commentView = new CommentWebView(this, article1);
            commentView.setArticle(article1);
            if (adapter != null) {
                adapter.setHeaderView(commentView);
            }
        }
    }

    /**
     * Reloads the article when a player exists and content is already shown.
     */
    public void refreshIfNeeded() {
        // Needs both a header player and more than one row, such as a header row plus the loading
        // row; it then refetches the current page with RELOAD.
        if (getArticle() == null || videoPlayer == null) {
            return;
        }
        if (this.items == null || items.size() <= 1) {
            return;
        }
        fetchArticle(getArticle().articleId, getArticle().page, LoadMode.RELOAD, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // getArticle runs first so that cellTag can choose the layout. Next-page cells only load
        // an ad and leave the list view null, so fetchArticle and loadArticle return at once for
        // them.
        article = getArticle();
        // Inflate the layout for this fragment
        rootView = inflater.inflate((article.cellTag != null ? LayoutRes.fragmentNextPage : LayoutRes.fragmentArticleDetail),
                container, false);
        rootView.setId(article.articleId);
        // The tag points the root view back to this fragment; releaseResources and onDestroy clear
        // it.
        rootView.setTag(this);
        this.initialLoad = true;
        if (article.cellTag != null) {
            try {
                //next page ad
                Category categoryDetail = (Category) getArguments().getParcelable("category");
                FrameLayout adFrame = (FrameLayout) rootView.findViewById(ViewIds.nextPageAd);
                ImageView img = (ImageView) rootView.findViewById(ViewIds.nextPageImage);
                DfpCore core = DfpCore.getInstance(getContext());
                if (core != null && categoryDetail != null) {
                    DfpBanner ad = core.getNextPageAd(categoryDetail.categoryId);
                    if (ad != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (ad != null) {
                            if (dfpView != null) {
                                dfpView.destroy();
                            }
                            dfpView = new DfpView(getContext());
                            if (dfpView != null) {
                                // A random ad size is picked, the placeholder image is sized to it
                                // by dp2px and filled with the matching asset, and the ad view
                                // replaces the frame's content. Any failure just skips the ad.
                                dfpView.loadNextPageAd(ad, ad.getRandomSize());
                                img.getLayoutParams().width = AppUtils.dp2px(dfpView.getAdSize().getWidth());
                                img.getLayoutParams().height = AppUtils.dp2px(dfpView.getAdSize().getHeight());
                                Glide.with(getActivity()).load(DfpBanner.getAssetPlaceHolder(dfpView.getAdSize())).into(img);
                                if (adFrame != null) {
                                    adFrame.removeAllViews();
                                }
                                adFrame.addView(dfpView);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            nightMode = ConfigUtils.isNightMode(getActivity());
            if (nightMode) {
                rootView.findViewById(ViewIds.background).setBackgroundColor(Color.BLACK);
            }
            refreshLayout = (SmartRefreshLayout) rootView.findViewById(ViewIds.refreshLayout);
            nonFocusView = (NonFocusView) rootView.findViewById(ViewIds.recyclerView);
            containerFrame = (FrameLayout) rootView.findViewById(ViewIds.container);
            videoContainer = (FrameLayout) rootView.findViewById(ViewIds.videoContainer);
            // Starts at height 0 so that loadArticle's height animation can open it for video
            // pages.
            videoContainer.getLayoutParams().height = 0;

            refreshHeader = new com.scwang.smart.refresh.header.ClassicsHeader(getActivity());
            refreshHeader.setLastUpdateText("......");
            refreshLayout.setRefreshHeader(refreshHeader);
            refreshLayout.setEnableLoadMore(false);
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {

                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    // Pull-to-refresh re-enables scrolling for all instances and refetches with
                    // GET_NEW.
                    getDetailActivity().setPageScrolled(false);
                    scrollEnabled = true;
                    fetchArticle(getArticle().articleId, getArticle().page, LoadMode.GET_NEW, null);
                    getDetailActivity().trackArticleLoad();
                }
            });
            // The shared static flag is read at every scroll check, so setScrollEnabled takes
            // effect without a new layout manager.
            layoutManager = new SafeLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    boolean canScroll = ArticleDetailFragment.this.isScrollEnabled();
                    return canScroll;
                }
            };
            nonFocusView.setLayoutManager(layoutManager);
            nonFocusView.setItemAnimator(new DefaultItemAnimator());
            nonFocusView.setFragmentArticleDetail(this);
            nonFocusView.setItemViewCacheSize(100);
            nonFocusView.setHasFixedSize(true);
            nonFocusView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    switch (newState) {
                        // Auto-play is re-checked only when the list comes to rest.
                        case RecyclerView.SCROLL_STATE_IDLE: {
                            ArticleDetailFragment.this.isScrolling = false;
                            ArticleDetailFragment.this.checkAutoPlay();
                            break;
                        }
                        case RecyclerView.SCROLL_STATE_DRAGGING:
                        case RecyclerView.SCROLL_STATE_SETTLING: {
                            ArticleDetailFragment.this.isScrolling = true;
                            break;
                        }
                    }
                }

                @Override
                public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                    try {
                        if (getDetailActivity() != null) {
                            scrollOffset += dy;
                            // View-app articles show the bar past 56 px converted by dp2px from
                            // the top. Others check layoutManager.findFirstVisibleItemPosition(): a non-zero value disables
                            // refresh and shows the bar, and 0 enables refresh and hides it.
                            if (!isVideoDetail && dy != 0) {
                                if (article.isViewApp()) {
                                    if (scrollOffset > AppUtils.dp2px(56)) {
                                        getDetailActivity().showBottomBar();
                                    } else {
                                        getDetailActivity().hideBottomBar();
                                    }
                                } else {
                                    if (layoutManager.findFirstVisibleItemPosition() != 0) {
                                        refreshLayout.setEnableRefresh(false);
                                        getDetailActivity().showBottomBar();
                                    } else {
                                        refreshLayout.setEnableRefresh(true);
                                        getDetailActivity().hideBottomBar();
                                    }
                                }
                            }

                            // On the current page, a playing activity player that is not this
                            // page's header player pauses and shows its thumbnail. This happens
                            // when it has scrolled out of view or no longer wants to play, unless
                            // it is full screen.
                            if (getPosition() == getDetailActivity().getCurrentPosition()) {
                                VideoPlayer vp = getDetailActivity().getVideoPlayer();
                                if (vp != null && vp.isPlaying() &&
                                        !vp.equals(videoPlayer)) {
                                    Rect visibleRect = new Rect();
                                    nonFocusView.getHitRect(visibleRect);
                                    if (!vp.getLocalVisibleRect(visibleRect) ||
                                            (vp.getToroPlayer() != null && !vp.getToroPlayer().wantsToPlay())) {
                                        if (!vp.isFullScreenSate()) {
                                            vp.pause();
                                            vp.getVideoController().showThumbnail(VideoThumb.DisplayType.CENTER);
                                        }
                                    }
                                }
                            }

                            // Scrolling up (negative dy) shows the video button, and scrolling
                            // down hides it.
                            if (dy < 0) {
                                getDetailActivity().showVideoFab();
                            } else if (dy > 0) {
                                getDetailActivity().hideVideoFab();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            try {
                // The first rows are the header plus the loading row, which the load callbacks
                // remove or replace.
                items = buildHeaderItems(getArticle(), true);
                items.add(BodyElement.LOADING);
                adapter = new ArticleRecyclerAdapter(this, getArticle(), items, commentView);
                nonFocusView.setAdapter(adapter);
                detailHelper = new UrlRouter(this);
                // The first fetch is posted and reads page 1 from cache with the activity's
                // consumed source; initialLoad is cleared in finally even when it fails.
                nonFocusView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (getDetailActivity() != null) {
                                fetchArticle(getArticle().articleId, 1, LoadMode.USE_CACHE, getDetailActivity().consumeSource());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            initialLoad = false;
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Clears the rows and history and removes this fragment with a new transaction; exceptions
        // here are dropped without logging.
        try {
            if (rootView != null) {
                rootView.setTag(null);
                ViewUtils.cleanView(rootView);
            }
            if (items != null) {
                items.clear();
            }
            if (articleHistory != null) {
                articleHistory.clear();
            }
            //remove from manager
            if (getDetailActivity() == null)
                return;
            FragmentTransaction transaction =
                    getDetailActivity().getSupportFragmentManager().beginTransaction();
            transaction.remove(this);
            transaction.commit();
        } catch (Exception e) {

        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        try {
            // startReadTimer with 0 only cancels pending read tracking, since percent 0 posts
            // nothing.
            releaseResources();
            startReadTimer("DETACH", 0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            super.onDetach();
        }
    }

    public void resetScrollOffset() {
        scrollOffset = 0;
    }

    public void setSameArticlesView(final RelatedArticlesView sameArticlesView) {
        this.sameArticlesView = sameArticlesView;
    }

    public void setWebView(final WebView webView) {
        // Null is ignored, so only releaseResources clears the field.
        if (webView != null)
            this.webView = webView;
    }

    public void startReadTimer(final String source, final int percent) {
        scheduleReadTrack(source, percent, true);
    }

    public void scheduleReadTrack(final String source, final int percent, final boolean cancelTimer) {
        // Only 50 and 100 post anything, with a delay equal to that share of timeToRead.
        // startReadTimer cancels and posts the 50 percent track, and scheduleReadTrack with false
        // adds the 100 percent one. With timeToRead 60000 they fire after 30000 and 60000 ms.
        // Other percents only cancel, when asked.
        if (cancelTimer) {
            handler.removeCallbacks(trackReadRunnable);
        }
        if (percent == 50 || percent == 100) {
            if (article != null) {
                long timeToRead = (long) (article.timeToRead * (percent * 1f / 100));
                handler.postDelayed(trackReadRunnable, timeToRead);
            }
        }
    }

    class SafeLinearLayoutManager extends LinearLayoutManager {
        /**
         * Logs and drops exceptions from layout and from addView instead of throwing them.
         */
        public SafeLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void addView(View child) {
            try {
                super.addView(child);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void addView(View child, int index) {
            try {
                super.addView(child, index);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
