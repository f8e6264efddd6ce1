/*
 * Builds the body of one article detail page in a RecyclerView from a list of BodyElement items.
 * Because getItemViewType returns the position, each row has its own view type, and
 * onCreateViewHolder builds the view for that single element. The result is a related-article
 * card, one of the fixed sentinel sections (author, comments, loading, ad, topic and so on), a
 * spacer, or whatever the element's own toViewHolder makes. Every holder is then given the current
 * article. One CommentWebView is shared for the comments row; it is passed in at construction or
 * through setHeaderView, or created on first use.
 */
package detail.eng.vnexpress.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import base.eng.vnexpress.model.Article;
import base.eng.vnexpress.util.AppUtils;

import common.recycler.adapter.BaseRecyclerAdapter;

import detail.eng.vnexpress.ActivityArticleDetail;
import detail.eng.vnexpress.articledetail.ArticleDetailFragment;
import detail.eng.vnexpress.body.BodyElement;
import detail.eng.vnexpress.body.DetailPlayerHolder;
import detail.eng.vnexpress.box.ArticleSpacerView;
import detail.eng.vnexpress.box.AuthorArticlesView;
import detail.eng.vnexpress.box.CommentWebView;
import detail.eng.vnexpress.box.InReadAdView;
import detail.eng.vnexpress.box.RecommendationBox;
import detail.eng.vnexpress.box.RelatedArticleView;
import detail.eng.vnexpress.box.RelatedArticlesView;
import detail.eng.vnexpress.box.RelatedNewsBox;
import detail.eng.vnexpress.box.RelatedVideosView;
import detail.eng.vnexpress.box.TopicBlockView;
import detail.eng.vnexpress.model.HtmlTag;
import detail.eng.vnexpress.view.AuthorView;
import detail.eng.vnexpress.view.EmailView;
import detail.eng.vnexpress.view.LoadingView;

import java.util.ArrayList;

public class ArticleRecyclerAdapter extends BaseRecyclerAdapter<DetailPlayerHolder> {
    private ActivityArticleDetail activity;
    private Article article;
    private ArticleDetailFragment fragment;
    private ArrayList<BodyElement> items;
    /**
     * Shared comment view. Once set or created, it is reused by every later COMMENTS row instead
     * of a new WebView being built.
     */
    private CommentWebView commentView;


    public ArticleRecyclerAdapter(ArticleDetailFragment fragment, Article article, ArrayList<BodyElement> items, CommentWebView commentView) {
        this.fragment = fragment;
        this.activity = fragment.getDetailActivity();
        this.article = article;
        this.items = items;
        this.commentView = commentView;

    }

    @Override
    public DetailPlayerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // view types are item positions, see getItemViewType
        final BodyElement item = (BodyElement) getItem(viewType);
        // Every branch below assigns holder exactly once before it is used.
        final DetailPlayerHolder holder;
        View view = null;

        // Elements whose cssClass contains this marker get a RelatedArticleView. The check runs
        // before the sentinel comparisons, so such an element never reaches them.
        if(item.cssClass != null && item.cssClass.contains("block_tinlienquan_tem")) {
            RelatedArticleView relatedArticleView = new RelatedArticleView(fragment);
            relatedArticleView.setElement(item);
            holder = new DetailPlayerHolder(relatedArticleView);
        }
        else {
            // Sentinel rows are matched with equals against the BodyElement constants and the
            // first match wins. An element matching none of them, and neither DFP nor a spacer,
            // leaves view null.
            if(item.equals(BodyElement.AUTHOR_EMAIL)) {
                view = new EmailView(activity, fragment.getArticle().getAuthorContactUrl(activity));
            } else if(item.equals(BodyElement.LOADING)) {
                view = new LoadingView(activity, false);
            } else if(item.equals(BodyElement.LOADING_ALT)) {
                view = new LoadingView(activity, true);
            } else if(item.equals(BodyElement.RELATED_VIDEOS)) {
                view = new RelatedVideosView(fragment, article, article.video);
            } else if(item.equals(BodyElement.AUTHOR)) {
                view = new AuthorView(fragment, article.listObject.getFullAuthor());
            } else if(item.equals(BodyElement.MORE_ARTICLES)) {
                view = new RelatedNewsBox(fragment, article.moreArticles);
            } else if(item.equals(BodyElement.AUTHOR_ARTICLES)) {
                view = new AuthorArticlesView(fragment, article.authorArticles);
            } else if(item.equals(BodyElement.COMMENTS)) {
                if (commentView != null) {
                    // A View can have only one parent, so the reused comment view is detached from
                    // its previous parent before it is returned again; otherwise attaching it to
                    // the new row would fail.
                    if (commentView.getParent() != null){
                        ((ViewGroup) commentView.getParent()).removeView(commentView);
                    }
                    view = commentView;
                }
                else {
                    // The first COMMENTS row creates the view and stores it in commentView, so
                    // later rebuilds take the reuse branch above.
                    commentView = new CommentWebView(fragment, article);
                    view = commentView;
                    commentView.setArticle(article);
                }
                // Both comment branches reach this point, so reused and new views alike get full
                // width, wrap-content height and 16dp side margins.
                ViewGroup.MarginLayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The same dp2px(16) value is used for both the left and right margins.
                int margin = AppUtils.dp2px(16);
                layoutParams.setMargins(margin, 0, margin, 0);
                view.setLayoutParams(layoutParams);
                // With no comments, the row keeps its slot but collapses to zero height.
                if(article.totalComment == 0)
                    view.getLayoutParams().height = 0;
            } else if(item.type == HtmlTag.DFP) {
                // elementId must be numeric here, since Integer.parseInt reads it as the ad
                // position; item.index then picks which tag the ad view uses.
                InReadAdView inReadAdView = new InReadAdView(fragment.getContext(), Integer.parseInt(item.elementId));
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                inReadAdView.setLayoutParams(params);
                inReadAdView.setIndexAds(item.index);

                view = inReadAdView;
            } else if(item.equals(BodyElement.RECOMMENDATION)) {
                view = new RecommendationBox(fragment);
            } else if(item.equals(BodyElement.TOPIC)) {
                view = new TopicBlockView(fragment, article.getTopic());
            } else if(item.equals(BodyElement.RELATED_ARTICLES)) {
                view = new RelatedArticlesView(fragment);
            } else if (item.elementId != null && item.elementId.equals("69")) {
                view = new ArticleSpacerView(fragment.getActivity(), item);

            }
            // Elements with no dedicated view fall back to their own toViewHolder.
            if(view != null) {
                holder = new DetailPlayerHolder(view);
            } else
                holder = item.toViewHolder(fragment);
        }

        // Only position 0 gets extra top padding, and only when its view is a TextView. dp2px(4)
        // is added to whatever top padding the view already has.
        if(holder.itemView instanceof TextView && viewType == 0) {
            holder.itemView.setPadding(holder.itemView.getPaddingLeft(), holder.itemView.getPaddingTop() + AppUtils.dp2px(4),
                    holder.itemView.getPaddingRight(), holder.itemView.getPaddingBottom());
        }
        holder.setArticle(article);
        return holder;
    }

    /**
     * Drops the activity and fragment references. Most branches of onCreateViewHolder dereference
     * fragment, so call this only once no more rows will be created.
     */
    public void destroy() {
        if (activity != null)
            activity = null;
        if (fragment != null)
            fragment = null;
    }
    /**
     * Replaces the article given to holders created from now on. It does not notify the adapter,
     * so existing rows are not rebuilt.
     */
    public void setArticle2(Article article) {
        this.article = article;
    }

    /**
     * Sets the CommentWebView that the COMMENTS row reuses.
     */
    public void setHeaderView(CommentWebView view) {
        this.commentView = view;
    }

    @Override
    protected Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they stay tied to an element only while no items are inserted or
        // removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives each row a unique view type, so a holder is never recycled
        // into a different row. This is what lets onCreateViewHolder look up the element by
        // viewType.
        return position;
    }

}
