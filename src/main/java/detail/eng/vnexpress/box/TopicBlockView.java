/*
 * Builds a scrollable-list block for a topic inside an article detail screen: a bold topic
 * heading, a short accent bar, a column of article rows and a bottom spacer. The constructor
 * creates one row plus a divider per article and wires each row's click to load that article in
 * the same fragment. Rows are created empty; bind() later fills each one with text sizes, title,
 * read color, bottom cell and thumbnail. The row order in the container must match the order of
 * the articles array, because bind() pairs them by position.
 */
package detail.eng.vnexpress.box;

import android.graphics.Color;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.eng.vnexpress.International;
import base.eng.vnexpress.font.FontSizeUtils;
import base.eng.vnexpress.font.FontUtils;
import base.eng.vnexpress.image.ImageResize;
import base.eng.vnexpress.model.Article;
import base.eng.vnexpress.model.Topic;
import base.eng.vnexpress.util.AppUtils;
import base.eng.vnexpress.util.ConfigUtils;
import base.eng.vnexpress.util.ReadUtils;
import base.eng.vnexpress.util.TextUtils;
import base.eng.vnexpress.view.BottomCellView;
import base.eng.vnexpress.view.ThumbnailView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import detail.eng.vnexpress.ActivityArticleDetail;
import detail.eng.vnexpress.DrawableRes;
import detail.eng.vnexpress.StringRes;
import detail.eng.vnexpress.ViewIds;
import detail.eng.vnexpress.articledetail.ArticleDetailFragment;
import detail.eng.vnexpress.model.LoadMode;

@SuppressWarnings("deprecation")
public class TopicBlockView extends LinearLayout implements Bindable {

    /**
     * Topic heading; bind() resizes it to the base size plus 0.5.
     */
    private TextView titleView;
    /**
     * Holds row and divider views alternately, in article order; bind() walks these children to
     * fill the rows.
     */
    private LinearLayout articleContainer;
    private final int padding = AppUtils.dp2px(12);
    /**
     * Captured from the topic after checkWithParent has run, and shared by the click handlers and
     * bind() as the source for each row.
     */
    private final Article articles[];
    /**
     * Fixed at construction; background, heading and divider colors built here do not change if
     * night mode is toggled later.
     */
    private boolean nightMode = false;

    public TopicBlockView(final ArticleDetailFragment frm, Topic topic) {
        super(frm.getActivity());

        final ActivityArticleDetail activity = frm.getDetailActivity();
        nightMode = ConfigUtils.isNightMode(activity);

        setOrientation(VERTICAL);
        setMinimumWidth((int) AppUtils.getScreenWidth());
        setBackgroundColor(nightMode ? International.DARK_COLOR : Color.parseColor("#F5F5F5"));

        // Runs before topic.articles is read, so the array stored below reflects this call on the
        // current article's id.
        topic.checkWithParent(frm.getArticle().articleId);
        this.articles = topic.articles;
        titleView = new TextView(activity);
        titleView.setTextColor(nightMode ? Color.WHITE : Color.BLACK);
        titleView.setText(Html.fromHtml("<b>" + topic.title + "</b>"));
        titleView.setPadding(padding, padding, padding, padding);
        titleView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });
        addView(titleView);
        {
            View v = new View(activity);
            v.setBackgroundColor(nightMode ? Color.WHITE : International.DEFAULT_COLOR);
            LayoutParams lp = new LayoutParams(AppUtils.dp2px(32), AppUtils.dp2px(2));
            lp.leftMargin = padding;
            addView(v, lp);
        }

        articleContainer = new LinearLayout(activity);
        articleContainer.setOrientation(LinearLayout.VERTICAL);
        articleContainer.setPadding(0, AppUtils.dp2px(8), 0, 0);
        addView(articleContainer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        {
            View v = new View(activity);
            v.setBackgroundColor(nightMode ? Color.parseColor("#212121") : Color.WHITE);
            addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.dp2px(12)));
        }
        // Exceptions are caught around the whole loop, so a failure on one article leaves the rows
        // already added in place and adds no more.
        try {
            for (int i = 0; i < articles.length; i++) {
                View item = getItemView();
                final Article article = articles[i];
                // Cleared before the row is built; share controls are also hidden in each row's
                // bottom cell.
                article.totalShare = 0;

                articleContainer.addView(item);
                // Within the loop this test always holds, so every row, including the last, is
                // followed by a 1dp divider inset by the 12dp padding.
                if (i < articles.length) {
                    View div = new View(activity);
                    div.setBackgroundColor(Color.parseColor(nightMode ? "#454545" : "#E4E4E4"));
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dp2px(1));
                    lp.rightMargin = lp.leftMargin = padding;
                    articleContainer.addView(div, lp);
                }


                item.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The network check comes first so no fetch is started offline; the user
                        // only sees a toast.
                        if (!AppUtils.isNetworkAvailable(getContext())) {
                            AppUtils.showToast(getContext(), getContext().getString(StringRes.no_network));
                            return;

                        }
                        // Loads the clicked article into the current fragment, tagging the source
                        // as this topic box.
                        frm.fetchArticle(article.articleId, article.page, LoadMode.FROM_OTHER, "box_topic");

                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called after every child is added, so the whole built tree is passed in at once.
        FontUtils.validateFonts(this);

    }

    /**
     * The thumbnail, title and bottom cell get fixed view ids, which is how bind() finds them
     * again inside each row.
     */
    private View getItemView() {
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setBackgroundResource(DrawableRes.item_background);
        frameLayout.setPadding(padding, 0, padding, 0);


        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.HORIZONTAL);


        ThumbnailView imageView = new ThumbnailView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackgroundColor(Color.parseColor("#E4E4E4"));
        imageView.setId(ViewIds.thumbnail);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AppUtils.dp2px(160), AppUtils.dp2px(96));
        lp.topMargin = lp.bottomMargin = AppUtils.dp2px(8);
        root.addView(imageView, lp);

        TextView tv = new TextView(getContext());
        tv.setId(ViewIds.title);
        float spacingMulti = 1.0f;
        // Converts 2dp to pixels for extra line spacing; on a density of 3.0 this gives 6px added
        // per line, with the multiplier left at 1.0.
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());

        tv.setLineSpacing(size, spacingMulti);
        // Keeps the text column close to the 96dp thumbnail height even for short titles.
        tv.setMinHeight(AppUtils.dp2px(84));


        LinearLayout lo = new LinearLayout(getContext());
        lo.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams tvLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        int margin = AppUtils.dp2px(8);
        tvLp.rightMargin = tvLp.leftMargin = margin;
        tvLp.topMargin = margin / 2;
        lo.addView(tv, tvLp);


        BottomCellView bottomCellView = new BottomCellView(getContext());
        bottomCellView.hideShare();
        bottomCellView.setId(ViewIds.bottom_cell);

        LinearLayout.LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp2.leftMargin = lp2.rightMargin = AppUtils.dp2px(8);
        lp2.bottomMargin = AppUtils.dp2px(4);

        bottomCellView.setLayoutParams(lp2);
        lo.addView(bottomCellView);

        root.addView(lo, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        frameLayout.addView(root);
        return frameLayout;
    }

    /**
     * Picks the title color from whether the article id is marked read: read titles use the
     * lighter gray (#A1A1A1 at night, #666666 by day), unread ones the darker (#B8B8B8 / #333333).
     * Night mode is read fresh here, unlike the field set in the constructor.
     */
    public void applyReadStyle(TextView titleView, Article article) {
        final boolean nightMode = ConfigUtils.isNightMode(getContext());
        String color;
        if (ReadUtils.isRead(getContext(), article.articleId)) {
            // A null view returns before any color is applied.
            if (titleView == null)
                return;
            color = nightMode ? "#A1A1A1" : "#666666";

        } else {
            if (titleView == null)
                return;
            color = nightMode ? "#B8B8B8" : "#333333";

        }
        titleView.setTextColor(Color.parseColor(color));
    }

    @Override
    public void bind() {
        int index = 0;
        // One failing row stops binding for every row after it.
        try {

            TextUtils.setTextSize(titleView, FontSizeUtils.getBaseSize(getContext(), 0.5f));

            // Divider views contain no title id, so they are skipped before index is incremented;
            // with children row, divider, row, divider, child 0 binds articles[0] and child 2
            // binds articles[1].
            for (int i = 0; i < articleContainer.getChildCount(); i++) {
                View child = articleContainer.getChildAt(i);
                TextView titleView2 = (TextView) child.findViewById(ViewIds.title);
                if (titleView2 == null)
                    continue;
                BottomCellView bottomCellView = (BottomCellView) child.findViewById(ViewIds.bottom_cell);
                ThumbnailView thumbnailView = (ThumbnailView) child.findViewById(ViewIds.thumbnail);
                // Row titles are set one step smaller than the heading: base size minus 0.5
                // against plus 0.5.
                TextUtils.setTextSize(titleView2, FontSizeUtils.getBaseSize(getContext(), -0.5f));

                // Rows beyond the end of the array are left unfilled rather than throwing.
                if (articles != null && articles.length > index) {
                    Article article = articles[index];
                    thumbnailView.checkArticle(article);
                    titleView2.setText(Html.fromHtml(article.title));
                    applyReadStyle(titleView2, article);
                    bottomCellView.load(article,false);

                    // GIF thumbnails are loaded from the original URL, others from the resized one
                    if (article.thumbnailUrl != null && article.thumbnailUrl.endsWith("gif"))
                        Glide.with(getContext()).load(article.thumbnailUrl).apply(new RequestOptions().error(DrawableRes.thumbnail_default).diskCacheStrategy(DiskCacheStrategy.ALL)).into(thumbnailView);


                    else
                        Glide.with(getContext()).load(article.thumbnailUrl == null ? null : ImageResize.RECTANGLE_SMALL.getThumbnailUrl(article.thumbnailUrl)).apply(new RequestOptions().error(DrawableRes.thumbnail_default)).into(thumbnailView);

                }
                // Counts only rows that reached this point, keeping index aligned with the article
                // array.
                index++;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
