/*
 * Builds a "more articles" box shown under an article detail: a header, then a two-column grid of
 * four cells built once in the constructor, then a tall blank footer. setArticles pads a short
 * list and calls bind. bind walks the grid in order, fills each cell's title, thumbnail and bottom
 * bar, and wires a click that may check the user's package before asking the host fragment to load
 * the chosen article. After binding, updateContainerHeight measures the titles and sets the grid's
 * height explicitly. The view registers itself with the host fragment on construction and reads
 * the night-mode setting to pick its colors.
 */
package detail.eng.vnexpress.box;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.eng.vnexpress.International;
import base.eng.vnexpress.R;
import base.eng.vnexpress.api.ApiAdapter;
import base.eng.vnexpress.font.FontSizeUtils;
import base.eng.vnexpress.font.FontUtils;
import base.eng.vnexpress.image.ImageRatio;
import base.eng.vnexpress.image.ImageResize;
import base.eng.vnexpress.model.Article;
import base.eng.vnexpress.model.Category;
import base.eng.vnexpress.model.RenewJwtEntity;
import base.eng.vnexpress.model.YourIPAddressEntity;
import base.eng.vnexpress.model.YourPackageEntity;
import base.eng.vnexpress.myvne.MyVnExpress;
import base.eng.vnexpress.myvne.model.User;
import base.eng.vnexpress.util.AppUtils;
import base.eng.vnexpress.util.ConfigUtils;
import base.eng.vnexpress.util.ReadUtils;
import base.eng.vnexpress.util.TextUtils;
import base.eng.vnexpress.view.BottomCellView;
import base.eng.vnexpress.view.ThumbnailView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import detail.eng.vnexpress.DrawableRes;
import detail.eng.vnexpress.StringRes;
import detail.eng.vnexpress.ViewIds;
import detail.eng.vnexpress.articledetail.ArticleDetailFragment;
import detail.eng.vnexpress.model.LoadMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RelatedArticlesView extends LinearLayout implements Bindable {
    /**
     * 12dp, used as the header padding, as half-sized side padding inside each cell, and as the
     * separator's side margins.
     */
    private final int cellPadding = AppUtils.dp2px(12);
    private LinearLayout listContainer;
    private TextView readMoreView;
    /**
     * cellWidth is the image width of one cell, and cellImageHeight is the 5x3 height for that
     * width. updateContainerHeight uses cellImageHeight to size the grid.
     */
    private int cellWidth, cellImageHeight;

    private ArticleDetailFragment host;
    private boolean nightMode;

    /**
     * Shown in grid order by bind. It stays null until setArticles is called, and while it is null
     * bind only updates text sizes.
     */
    private Article[] articles;

    public RelatedArticlesView(final ArticleDetailFragment host) {
        super(host.getContext());
        setId(ViewIds.relatedArticlesBox);

        this.host = host;
        // Registers this box with the host fragment before any children exist.
        this.host.setSameArticlesView(this);

        Context context = host.getContext();
        nightMode = ConfigUtils.isNightMode(context);
        setOrientation(LinearLayout.VERTICAL);
        setMinimumWidth((int) AppUtils.getScreenWidth());
        setBackgroundColor(Color.parseColor(nightMode ? "#1A1A1A" : "#F3F3F3"));

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setPadding(cellPadding, cellPadding, cellPadding, 0);

        ImageView icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        icon.setImageResource(ConfigUtils.isNightMode(getContext()) ? R.drawable.ic_more_white : R.drawable.ic_more);
        LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(AppUtils.dp2px(20), AppUtils.dp2px(20));
        iconLp.rightMargin = AppUtils.dp2px(8);
        iconLp.gravity = Gravity.CENTER_VERTICAL;
        header.addView(icon, iconLp);

        readMoreView = new TextView(context);
        // The label reads "View more" when the host's video detail is playing and "Read more"
        // otherwise. It is decided only here, at construction.
        readMoreView.setText(Html.fromHtml("<b>" + (host.isVideoDetailPlaying() ? "View" : "Read")
                + " more</b>"));
        readMoreView.setTextColor(Color.parseColor(ConfigUtils.isNightMode(getContext()) ? "#B2B2B2" : "#121212"));

        LinearLayout.LayoutParams hlp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        hlp.gravity = Gravity.CENTER_VERTICAL;
        header.addView(readMoreView, hlp);

        LinearLayout.LayoutParams hLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(header, hLp);

        listContainer = new LinearLayout(context);
        listContainer.setOrientation(VERTICAL);
        int bottomPadding = AppUtils.dp2px(8);
        listContainer.setPadding(0, AppUtils.dp2px(8), 0, bottomPadding);
        addView(listContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // 36dp covers the rows' 6dp padding on both sides plus each cell's 6dp padding on both
        // sides (2 cells x 12dp). For example, a 1080px screen at density 3 gives (1080 - 108) / 2
        // = 486px.
        cellWidth = (int) (AppUtils.getScreenWidth() - AppUtils.dp2px(36)) / 2;
        cellImageHeight = (int) ImageRatio.SIZE_5x3.getHeight(cellWidth);

        LinearLayout row = null;

        // Four cells, two per row. A new row starts when i is 0 and when i is 2, so the rows hold
        // cells 0-1 and 2-3.
        for (int i = 0; i < 4; i++) {
            if (row == null || row.getChildCount() == 2) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setPadding(AppUtils.dp2px(6), 0, AppUtils.dp2px(6), 0);

                // The first row wraps its content, and the second row matches the parent height.
                int lpHeight = (i >= 1) ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;

                listContainer.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, lpHeight));

                // The row is added to listContainer before this separator, so the 1dp line sits
                // between the first and second rows.
                if (i < 1) {
                    /*
                     *
                     * Separate view, only appear on for row[0]
                     *
                     * */
                    View separateView = new View(context);
                    separateView.setBackgroundColor(Color.parseColor(nightMode ? "#454545" : "#E4E4E4"));

                    LayoutParams separateLp = new LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.dp2px(1));
                    separateLp.leftMargin = separateLp.rightMargin = cellPadding;

                    listContainer.addView(separateView, separateLp);
                }
            }

            View cellView = createCell(cellWidth);
            // Each cell's id is its grid index, 0 to 3.
            cellView.setId(i);

            // Zero width with weight 1 splits each row evenly between its two cells.
            row.addView(cellView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }

        // Below the grid sits a blank area as tall as the screen minus the detail activity's top
        // bar.
        View footerView = new View(getContext());
        LayoutParams footerParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) AppUtils.getScreenHeight() - host.getDetailActivity().getTopBarHeight());
        listContainer.addView(footerView, footerParams);

        FontUtils.validateFonts(this);

        Typeface font = FontUtils.getFontBold();
        readMoreView.setTypeface(font);
    }

    /*
    *
    * Create one article cell
    *
    * */
    private View createCell(int width) {
        Context context = getContext();
        // A cell is a vertical stack: the thumbnail, then a text block holding the title and a
        // BottomCellView, then a hidden FrameLayout given to the bookmark listener.
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(VERTICAL);
        root.setBackgroundResource(DrawableRes.cellBackground);
        root.setPadding(cellPadding / 2, 0, cellPadding / 2, AppUtils.dp2px(4));

        ThumbnailView imageView = new ThumbnailView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackgroundColor(Color.parseColor("#E4E4E4"));
        imageView.setId(ViewIds.thumbnail);

        // The thumbnail is the given width with a 5x3 height, and it has 8dp above and below it.
        LinearLayout.LayoutParams imageLp = new LayoutParams(width, (int) ImageRatio.SIZE_5x3.getHeight(width));
        imageLp.topMargin = imageLp.bottomMargin = AppUtils.dp2px(8);
        root.addView(imageView, imageLp);

        LinearLayout textRoot = new LinearLayout(context);
        textRoot.setOrientation(VERTICAL);

        TextView titleView = new TextView(context);
        titleView.setId(ViewIds.title);
        float lineSpace = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                2,
                getResources().getDisplayMetrics());

        titleView.setLineSpacing(lineSpace, 1);

        // Article id 3801423 gets at least 3 title lines
        if (host == null || host.getArticle() == null || host.getArticle().articleId != 3801423) {
            titleView.setMinLines(2);
        } else {
            titleView.setMinLines(3);
        }

        // Zero height with weight 1 lets the title take whatever height is left above the bottom
        // bar.
        LayoutParams titleLp = new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1);
        titleLp.topMargin = titleLp.leftMargin / 2;
        textRoot.addView(titleView, titleLp);

        BottomCellView bottomCellView = new BottomCellView(context);
        bottomCellView.setId(ViewIds.bottomCell);

        FrameLayout animContainer = new FrameLayout(context);
        textRoot.addView(bottomCellView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        root.addView(textRoot, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        root.addView(animContainer);

        // The container stays GONE here; it is only passed on to the bookmark flow.
        animContainer.setVisibility(GONE);

        // The bookmark control is looked up by id across the whole cell. If no child with that id
        // exists, the cell gets no bookmark listener.
        final View tvBookmark = root.findViewById(ViewIds.bookmark);

        if (tvBookmark != null) {
            tvBookmark.setOnClickListener(new BookmarkClickListener(this, bottomCellView, animContainer));
        }

        return root;
    }

    private int measureTextHeight(TextView textView) {
        // The text wraps at most cellWidth wide with unbounded height, so the measured height is
        // what the current title text needs.
        int widthSpec = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.AT_MOST);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        textView.measure(widthSpec, heightSpec);

        return textView.getMeasuredHeight();
    }

    private void updateContainerHeight() {
        int containerHeight = 0;

        try {
            // k counts title cells across all rows, so an odd k is the first cell of a row and an
            // even k is the second. h holds the taller title of the current pair.
            for (int i = 0, l = listContainer.getChildCount(), k = 0, h = 0; i < l; i++) {
                View child = listContainer.getChildAt(i);

                // The separator and the footer are plain Views, so only the two row layouts are
                // measured.
                if (!(child instanceof LinearLayout)) {
                    continue;
                }

                LinearLayout row = (LinearLayout) child;

                for (int j = 0; j < row.getChildCount(); j++) {
                    View cellView = row.getChildAt(j);

                    TextView titleView = cellView.findViewById(ViewIds.title);

                    if (titleView == null) {
                        continue;
                    }

                    int newHeight = measureTextHeight(titleView);
                    k++;

                    if (k % 2 != 0) {
                        h = 0;
                    }

                    h = Math.max(h, newHeight);

                    // A GONE cell still raises h. If it is the second of its pair, though, that
                    // row adds nothing to the total.
                    if (cellView.getVisibility() == GONE) {
                        continue;
                    }

                    // Only the second cell of a pair adds h. The result is the sum of each row's
                    // tallest title: titles of 120 and 160 plus 100 and 80 give 160 + 100 = 260.
                    if (k % 2 != 0) {
                        continue;
                    }

                    containerHeight += h;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This runs even if measuring threw, using whatever was summed so far. Each of the two
            // rows gets its image height plus 68dp, then the title total is added. For example, a
            // 291px image at density 3 gives 2 * (291 + 204) + 260 = 1250px.
            listContainer.getLayoutParams().height = 2 * (cellImageHeight + AppUtils.dp2px(68)) + containerHeight;
            requestLayout();
        }
    }

    @Override
    public void bind() {
        try {
            TextUtils.setTextSize(readMoreView, FontSizeUtils.getBaseSize(getContext()));

            // a indexes articles in grid order and moves on once per title cell, so cell n shows
            // articles[n].
            int a = 0;

            for (int i = 0, l = listContainer.getChildCount(); i < l; i++) {
                View child = listContainer.getChildAt(i);

                if (!(child instanceof LinearLayout)) {
                    continue;
                }

                LinearLayout row = (LinearLayout) child;

                for (int j = 0; j < row.getChildCount(); j++) {
                    View cellView = row.getChildAt(j);

                    final TextView titleView = cellView.findViewById(ViewIds.title);

                    if (titleView == null) {
                        continue;
                    }

                    BottomCellView bottomCellView = cellView.findViewById(ViewIds.bottomCell);
                    ThumbnailView imageView = cellView.findViewById(ViewIds.thumbnail);

                    // Titles are set 1.5 below the base font size, while the header uses the base
                    // size itself.
                    TextUtils.setTextSize(titleView, FontSizeUtils.getBaseSize(getContext(), -1.5f));

                    // When articles is null, each cell keeps its earlier content and visibility.
                    if (articles != null) {
                        if (articles.length > a) {
                            final Article article = articles[a];

                            // A null entry hides the cell but keeps its space. a is advanced
                            // before the continue, which skips the shared increment below.
                            if (article == null) {
                                cellView.setVisibility(View.INVISIBLE);
                                a++;
                                continue;
                            }

                            cellView.setVisibility(View.VISIBLE);

                            // Video data is stripped when the article's original category is not a
                            // video category.
                            if (!Category.isVideo(getContext(), article.originalCate)) {
                                article.removeVideo();
                            }

                            article.totalShare = 0;
                            titleView.setText(Html.fromHtml(article.title));
                            applyTitleColor(titleView, article);

                            imageView.checkArticle(article);

                            bottomCellView.load(article, false);

                            RequestBuilder<Drawable> builder;
                            RequestOptions options;

                            // The check is a case-sensitive match on the URL's ending. GIFs load
                            // the original URL, while other images load the RECTANGLE_SMALL
                            // resized URL. A null thumbnailUrl is passed to Glide as is, which
                            // shows the error drawable.
                            if (article.thumbnailUrl == null || article.thumbnailUrl.endsWith("gif")) {
                                // Only this branch asks Glide to cache every disk variant.
                                options = new RequestOptions().error(DrawableRes.defaultThumbnail)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL);

                                builder = Glide.with(getContext())
                                        .load(article.thumbnailUrl)
                                        .apply(options);
                            } else {
                                final ImageResize size = ImageResize.RECTANGLE_SMALL;

                                options = new RequestOptions().error(DrawableRes.defaultThumbnail);

                                builder = Glide.with(getContext())
                                        .load(size.getThumbnailUrl(article.thumbnailUrl))
                                        .apply(options);
                            }

                            builder.into(imageView);

                            // On a tap the listener checks the network, resolves a category for
                            // tracking, and for United States users records a reading count,
                            // possibly after a package check. It then tracks the tap and loads the
                            // article into the host.
                            cellView.setOnClickListener(new OnClickListener() {
                                private void handlePackageMessage(User readLevelUser,
                                                                  Article article,
                                                                  YourPackageEntity.Message message,
                                                                  String errorMessage) throws Exception {
                                    // errorMessage is ignored here, so the retry never renews a
                                    // second time. Any null message, even after a second expiry,
                                    // saves the reading count.
                                    if (message != null) {
                                        return;
                                    }

                                    host.getDetailActivity()
                                            .saveReadingCount(readLevelUser.id, String.valueOf(article.articleId));
                                }

                                private void handleRenewedJwt(User readLevelUser, Article article, RenewJwtEntity entity, String errorMessage) throws Exception {
                                    // If renewal yields no entity, the chain stops without saving
                                    // a reading count.
                                    if (entity == null) {
                                        return;
                                    }

                                    MyVnExpress.saveJwtToken(getContext(), entity.jwtToken);

                                    // Then, re-check again.
                                    ApiAdapter.getYourPackage(host.getDetailActivity(),
                                            readLevelUser.id,
                                            getResources().getString(StringRes.appId),
                                            (message, error) -> handlePackageMessage(readLevelUser,
                                                    article,
                                                    message,
                                                    error));
                                }

                                private void handlePackageResult(User readLevelUser, Article article, YourPackageEntity.Message message, String errorMessage) throws Exception {
                                    // Only the exact text "JWT expired" triggers renewal. Any
                                    // other error falls through to the message check below.
                                    if (errorMessage != null && errorMessage.equals("JWT expired")) {
                                        // If JWT expired, get new JWT first.
                                        ApiAdapter.renewJwt(host.getDetailActivity(),
                                                (newJwt, error) -> handleRenewedJwt(readLevelUser, article, newJwt, error));
                                        return;
                                    }

                                    // A non-null message ends the check. A null message with any
                                    // other error still leads to saveReadingCount.
                                    if (message != null) {
                                        return;
                                    }

                                    host.getDetailActivity().saveReadingCount(readLevelUser.id,
                                            String.valueOf(article.articleId));
                                }

                                @Override
                                public void onClick(View v) {
                                    // When offline, the tap only shows a toast: there is no
                                    // tracking and no navigation.
                                    if (!AppUtils.isNetworkAvailable(getContext())) {
                                        AppUtils.showToast(getContext(), getContext().getString(StringRes.network_error));
                                        return;
                                    }

                                    // When the article has no category, the top-level category of
                                    // its original category is used. It only feeds the tracking
                                    // call.
                                    Category category = article.category;

                                    if (category == null) {
                                        int categoryId = Category.getTopLevelId(getContext(), article.originalCate);
                                        category = Category.getCategory(getContext(), categoryId);
                                    }

                                    YourIPAddressEntity yourIPAddressEntity = MyVnExpress.getYourIpAdress(getContext());

                                    // The reading-count path runs only when the stored IP entity
                                    // reports the United States. Elsewhere the tap goes straight
                                    // to tracking and loading.
                                    if (host.getDetailActivity() != null
                                            && yourIPAddressEntity != null
                                            && yourIPAddressEntity.countryName.equals("United States")) {
                                        // Check the user's package.
                                        User readLevelUser = MyVnExpress.getUser(host.getDetailActivity());

                                        if (readLevelUser != null) {
                                            // The package check is asynchronous, and fetchArticle
                                            // below runs without waiting for it.
                                            ApiAdapter.getYourPackage(host.getDetailActivity(),
                                                    readLevelUser.id,
                                                    getResources().getString(StringRes.appId),
                                                    (message, errorMessage) -> handlePackageResult(readLevelUser,
                                                            article,
                                                            message,
                                                            errorMessage));
                                        } else {
                                            // Users who are not logged in are recorded with an
                                            // empty user id and no package check.
                                            host.getDetailActivity().saveReadingCount("", String.valueOf(article.articleId));
                                        }
                                    }

                                    // Tracking sends the article, its resolved category and a
                                    // fixed label for this box.
                                    International.trackingDetailBoxGTM(getContext(), article, category, "C\u00f9ng chuy\u00ean m\u1ee5c");

                                    // Loads the chosen article into the same host fragment in
                                    // FROM_OTHER mode, tagged with the box_other source.
                                    host.fetchArticle(
                                            article.articleId,
                                            article.page,
                                            LoadMode.FROM_OTHER,
                                            "box_other");
                                }
                            });
                        } else {
                            // Cells past the end of the array become INVISIBLE, so the grid keeps
                            // its shape.
                            cellView.setVisibility(View.INVISIBLE);
                        }
                    }

                    // This also runs when articles is null, so a still advances once per title
                    // cell.
                    listContainer.requestLayout();
                    a++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block runs even when binding threw. While video detail plays, the
            // container's visibility is toggled off and on and the height update waits 400ms;
            // otherwise the height is updated at once.
            if (host.isVideoDetailPlaying()) {
                listContainer.setVisibility(GONE);
                listContainer.setVisibility(VISIBLE);

                listContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateContainerHeight();
                    }
                }, 400);
            } else {
                updateContainerHeight();
                requestLayout();
            }
        }
    }

    public void applyTitleColor(TextView titleView, Article article) {
        // Read articles get a dimmer title than unread ones, with separate day and night shades. A
        // null titleView leaves nothing changed.
        boolean nightMode = ConfigUtils.isNightMode(getContext());
        String color = "#333333";

        if (ReadUtils.isRead(getContext(), article.articleId)) {
            if (titleView == null) {
                return;
            }

            color = nightMode ? "#A1A1A1" : "#666666";
        } else {
            if (titleView == null) {
                return;
            }

            color = nightMode ? "#B8B8B8" : color;
        }

        titleView.setTextColor(Color.parseColor(color));
    }

    public void setArticles(Article[] articles) {
        // Pad a short list up to 4 by repeating the last article
        if (articles != null && articles.length > 0 && articles.length < 4) {
            List<Article> articleList = new ArrayList<>();
            articleList.addAll(Arrays.asList(articles));

            while (articleList.size() < 4) {
                articleList.add(articleList.get(articleList.size() - 1));
            }

            articles = new Article[articleList.size()];

            for (int i = 0; i < articleList.size(); i++) {
                articles[i] = articleList.get(i);
                articles[i].position = i;
            }
        }

        this.articles = articles;

        // Binding happens at once, so the grid shows the new list without a separate bind call.
        bind();
    }
}
