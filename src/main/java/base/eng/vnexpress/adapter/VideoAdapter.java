/*
 * Creates RecyclerView rows for a video list, using the position as each row's view type. Rows
 * with cellTag ids 422, 411 or 3456789 become an update-app card, an event banner or an ad box.
 * Every other article becomes an ArticleItemView whose ItemTypeDetector always answers VIDEO, so
 * that item is laid out as video regardless of its category. noTop() marks the article whose
 * position field is 0. Each regular item also receives the RecyclerView. destroy clears the
 * context and RecyclerView fields. indexAd hands out increasing ad slot numbers across the
 * adapter's lifetime.
 */
package base.eng.vnexpress.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import base.eng.vnexpress.adapter.holder.ArticleViewHolder;
import base.eng.vnexpress.adapter.model.ItemTypeDetector;
import base.eng.vnexpress.advertisement.AdBox;
import base.eng.vnexpress.config.model.EventHolder;
import base.eng.vnexpress.config.model.UpdateHolder;
import base.eng.vnexpress.item.model.ArticleItemType;
import base.eng.vnexpress.item.view.ArticleItemView;
import base.eng.vnexpress.model.Article;
import base.eng.vnexpress.model.Category;
import base.eng.vnexpress.util.DeviceUtils;
import base.eng.vnexpress.view.EventBannerView;
import base.eng.vnexpress.view.UpdateAppView;

import common.recycler.adapter.BaseRecyclerAdapter;

import java.util.ArrayList;

public class VideoAdapter extends BaseRecyclerAdapter<ArticleViewHolder> {

    protected ArrayList<Article> articles;
    protected RecyclerView recyclerView;
    protected Context mContext;
    private Category category;
    /**
     * Set only through noTop(), and read only while holders are created.
     */
    private boolean noTop;
    /**
     * Ad slot counter: the first ad cell created loads slot 0 and the next loads slot 1. It is
     * never reset.
     */
    private int indexAd;

    public VideoAdapter(Context context, RecyclerView recyclerView, Category category, ArrayList<Article> articles) {
        this.articles = articles;
        this.category = category;
        this.recyclerView = recyclerView;
        this.mContext = context;
        indexAd = 0;
    }

    public void destroy() {
        if (mContext != null) {
            mContext = null;
        }
        if (this.recyclerView != null) {
            this.recyclerView = null;
        }
    }

    @Override
    protected Object getItem(int position) {
        return articles.get(position);
    }

    @Override
    public int getItemCount() {
        return articles == null ? 0 : articles.size();
    }

    @Override
    public int getItemViewType(int position) {
        // One type per position lets onCreateViewHolder treat viewType as the list index.
        return position;
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public VideoAdapter noTop() {
        this.noTop = true;
        return this;
    }

    @Override
    public ArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        Article article = articles.get(viewType);

        // An article without a cellTag, or with an unlisted id, falls through to the regular video
        // item.
        if (article.cellTag != null && article.cellTag.id == 422) { // Cell update app
            itemView = new UpdateAppView(mContext, (UpdateHolder) article.cellTag.data);

        } else if (article.cellTag != null && article.cellTag.id == 411) {
            itemView = new EventBannerView(mContext, (EventHolder) article.cellTag.data, false);

        } else if (article.cellTag != null && article.cellTag.id == 3456789) {
            // category must be non-null, because its categoryId selects the ad.
            AdBox adBox = new AdBox(mContext, category.categoryId);
            adBox.loadAd(indexAd);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            adBox.setLayoutParams(layoutParams);
            indexAd++;
            itemView = adBox;

        } else { // Cell news
            ArticleItemView itemNormal = new ArticleItemView(mContext, article, viewType);
            // This compares the article's position field, not the adapter index, and applies only
            // after noTop() has been called.
            if (article.position == 0 && noTop) {
                itemNormal.noTop();
            }
            itemNormal.setArticles(articles);
            itemNormal.setCategory(category);

            // The detector ignores the article and always answers VIDEO.
            itemNormal.setUpViews(new ItemTypeDetector() {
                @Override
                public ArticleItemType getType() {
                    return ArticleItemType.VIDEO;
                }
            });
            // The RecyclerView is attached after setUpViews, the same order MultiTypeAdapter uses.
            itemNormal.setRecyclerView(recyclerView);
            // add bottom padding for the navigation bar
            if (DeviceUtils.hasSoftKeys((Activity) mContext)) {
                // mContext must be an Activity. With soft keys, only the last row gets the
                // navigation bar height added to its bottom padding. For example, in a 12-item
                // list that is viewType 11.
                itemNormal.setPadding(itemNormal.getPaddingLeft(),
                        itemNormal.getPaddingTop(),
                        itemNormal.getPaddingRight(),
                        itemNormal.getPaddingBottom() + (viewType == getItemCount() - 1 ? DeviceUtils.getNavigationBarHeight((Activity) mContext) : 0));
            }
            itemView = itemNormal;
        }
        return new ArticleViewHolder(null, itemView);
    }
}
