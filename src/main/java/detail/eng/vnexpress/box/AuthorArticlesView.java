/*
 * Builds a box for the article detail page that lists other articles, one tappable row per entry.
 * The constructor lays out a fixed frame in this order: top divider, bold title, accent bar, list
 * container, bottom spacer. Each article row is then added by a Runnable posted to this view, so
 * rows appear on later message-loop passes rather than during construction. Tapping a row loads
 * that article into the same fragment when the network is available. bind re-applies font sizes
 * and read/unread title colours to the rows already added, using the tag and view id each row
 * carries.
 */
package detail.eng.vnexpress.box;

import android.graphics.Color;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.eng.vnexpress.International;
import base.eng.vnexpress.font.FontSizeUtils;
import base.eng.vnexpress.font.FontUtils;
import base.eng.vnexpress.model.Article;
import base.eng.vnexpress.util.AppUtils;
import base.eng.vnexpress.util.ConfigUtils;
import base.eng.vnexpress.util.ReadUtils;
import base.eng.vnexpress.util.TextUtils;
import base.eng.vnexpress.view.BottomCellView;

import detail.eng.vnexpress.ActivityArticleDetail;
import detail.eng.vnexpress.DrawableRes;
import detail.eng.vnexpress.StringRes;
import detail.eng.vnexpress.ViewIds;
import detail.eng.vnexpress.articledetail.ArticleDetailFragment;
import detail.eng.vnexpress.model.LoadMode;

public class AuthorArticlesView extends LinearLayout implements Bindable {
    /**
     * dp2px(12), used for the title padding, the accent bar offset and the row insets.
     */
    private final int padding = AppUtils.dp2px(12);
    private ArticleDetailFragment fragment;
    /**
     * Read once in the constructor and reused by every later colour choice in this view, including
     * rows and applyReadColor.
     */
    private boolean isNightMode;
    private TextView titleView;
    private LinearLayout listLayout;


    /**
     * articles must not be null; its length drives both the posted rows and where dividers go.
     */
    public AuthorArticlesView(final ArticleDetailFragment f, final Article[] articles) {
        super(f.getActivity());
        fragment = f;
        ActivityArticleDetail activity = fragment.getDetailActivity();
        isNightMode = ConfigUtils.isNightMode(activity);
        setOrientation(VERTICAL);
        setMinimumWidth((int) AppUtils.getScreenWidth());
        setBackgroundColor(isNightMode ? International.DARK_COLOR : Color.parseColor("#F5F5F5"));
        View view = new View(activity);
        view.setBackgroundColor(Color.parseColor(isNightMode ? "#454545" : "#D4D4D4"));
        // Top divider, 1dp tall, full width.
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.dp2px(1)));
        titleView = new TextView(activity);
        titleView.setTextColor(isNightMode ? Color.WHITE : Color.BLACK);
        // The title is bold HTML, rendered through Html.fromHtml.
        titleView.setText(Html.fromHtml("<b>C\u00f9ng t\u00e1c gi\u1ea3</b>"));
        titleView.setPadding(padding, padding, padding, padding);
        addView(titleView);
        // The accent bar is dp2px(32) by dp2px(2). Its left margin equals the title padding, so
        // the bar lines up with the title text.
        view = new View(activity);
        view.setBackgroundColor(isNightMode ? Color.WHITE : International.DEFAULT_COLOR);
        LayoutParams p2 = new LayoutParams(AppUtils.dp2px(32), AppUtils.dp2px(2));
        p2.leftMargin = padding;
        addView(view, p2);
        listLayout = new LinearLayout(activity);
        listLayout.setOrientation(VERTICAL);
        listLayout.setPadding(0, AppUtils.dp2px(8), 0, 0);
        addView(listLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        view = new View(activity);
        view.setBackgroundColor(isNightMode ? Color.parseColor("#212121") : Color.WHITE);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.dp2px(12)));

        for(int i = 0; i < articles.length; i++) {
            final int position = i;
            final Article article = articles[i];
            // Each row is posted rather than added inline, so the constructor returns before any
            // row exists. Posted Runnables run in order, so rows keep the array order.
            this.post(new Runnable() {
                public void run() {
                    try {
                        View articleView = createArticleView(article);
                        listLayout.addView(articleView);
                        FontUtils.validateFonts(articleView);
                        // A divider follows every row but the last. With 3 articles, rows 0 and 1
                        // get one, for 2 dividers in total. A failure in one row is printed and
                        // skipped, and the other rows are still added.
                        if(position < articles.length - 1) {
                            View line = new View(getContext());
                            line.setBackgroundColor(Color.parseColor(isNightMode ? "#454545" : "#E4E4E4"));
                            LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.dp2px(1));
                            p.rightMargin = p.leftMargin = padding;
                            listLayout.addView(line, p);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }

    private View createArticleView(final Article article) {
        // Resets totalShare on the passed article object itself, before BottomCellView loads it.
        article.totalShare = 0;
        final int spv = AppUtils.dp2px(8);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setBackgroundResource(DrawableRes.item_background);
        // The article stored as the tag, and the title's ViewIds.article_title id, are what bind
        // uses to find and recolour each row.
        layout.setTag(article);
        layout.setOrientation(VERTICAL);
        layout.setPadding(padding, spv, padding, spv);
        TextView titleView = new TextView(getContext());
        titleView.setId(ViewIds.article_title);
        titleView.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, getResources().getDisplayMetrics()), 1f);
        // Row titles use base size -0.5, while the box title in bind uses +0.5.
        TextUtils.setTextSize(titleView, FontSizeUtils.getBaseSize(getContext(), -0.5f));
        titleView.setText(Html.fromHtml(article.title));
        LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        p.bottomMargin = AppUtils.dp2px(6);
        layout.addView(titleView, p);
        BottomCellView bottomCellView = new BottomCellView(getContext());
        bottomCellView.hideShare();
        bottomCellView.setId(ViewIds.bottom_cell);
        bottomCellView.load(article, false);
        layout.addView(bottomCellView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, a tap only shows a toast. Otherwise the fragment fetches the
                // article by id and page with LoadMode.FROM_OTHER and the "box_author" string.
                if(!AppUtils.isNetworkAvailable(getContext())) {
                    AppUtils.showToast(getContext(), getContext().getString(StringRes.no_network));
                } else {
                    fragment.fetchArticle(article.articleId, article.page, LoadMode.FROM_OTHER, "box_author");
                }
            }
        });
        applyReadColor(titleView, article);
        return layout;
    }
    @Override
    public void bind() {
        try {
            // Only the box title's size changes here; its colour stays as set in the constructor.
            TextUtils.setTextSize(titleView, FontSizeUtils.getBaseSize(getContext(), 0.5f));
            for (int i = 0; i < listLayout.getChildCount(); i++) {
                View child = listLayout.getChildAt(i);
                // Divider children have no article_title view, so findViewById returns null and
                // they are skipped.
                TextView titleView = (TextView) child.findViewById(ViewIds.article_title);
                if (titleView != null) {
                    applyReadColor(titleView, (Article) child.getTag());
                    TextUtils.setTextSize(titleView, FontSizeUtils.getBaseSize(getContext(), -0.5f));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Read articles get a dimmer grey than unread ones, in both the day and night palettes. A null
     * article counts as unread, and a null TextView is left alone.
     */
    public void applyReadColor(TextView articleTitle, Article article) {
        if(article != null && ReadUtils.isRead(getContext(), article.articleId)) {
            if(articleTitle != null) {
                articleTitle.setTextColor(Color.parseColor(isNightMode ? "#A1A1A1" : "#666666"));
            }
        } else if(articleTitle != null) {
            articleTitle.setTextColor(Color.parseColor(isNightMode ? "#B8B8B8" : "#333333"));
        }
    }

}
