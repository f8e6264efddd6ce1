/*
 * Shows a list of articles as video rows in a RecyclerView. The view type is the position, so
 * onCreateViewHolder builds an ArticleVideoView already bound to the article at that index,
 * together with the shared RecyclerView and end-of-video listener. When a row leaves the window,
 * its player is paused if it is playing, and the Toro player is used when one exists.
 */
package detail.eng.vnexpress.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import base.eng.vnexpress.model.Article;
import base.eng.vnexpress.model.Category;
import base.eng.vnexpress.task.EndVideoListener;
import base.eng.vnexpress.video.VideoPlayer;

import common.recycler.adapter.BaseRecyclerAdapter;

import detail.eng.vnexpress.view.ArticleVideoView;
import detail.eng.vnexpress.view.ArticleViewHolder2;

import java.util.ArrayList;

public class VideoListAdapter extends BaseRecyclerAdapter<ArticleViewHolder2> {

    protected final Context context;
    protected ArrayList<Article> articles;
    protected final RecyclerView recyclerView;
    private EndVideoListener listener;

    public VideoListAdapter(Context context, RecyclerView recyclerView, ArrayList<Article> articles, Category category, EndVideoListener listener) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.articles = articles;

        this.listener = listener;
    }

    @Override
    public ArticleViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is the position (see getItemViewType), so it indexes articles directly.
        final Article item = articles.get(viewType);
        ArticleVideoView view = new ArticleVideoView(context, recyclerView, listener);
        view.setArticle(item);
        view.setPosition(viewType);

        return new ArticleViewHolder2(view);
    }

    @Override
    public void onViewDetachedFromWindow(ArticleViewHolder2 holder) {
        VideoPlayer playerView = holder.getPlayerView();
        // Only a player that is currently playing is paused; a row without a player is skipped.
        if (playerView != null && playerView.isPlaying()) {
            if (playerView.getToroPlayer() != null) {
                playerView.getToroPlayer().pause();
            } else {
                playerView.pause();
            }
        }
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * The given list replaces the current one by reference, and notifyDataSetChanged rebuilds all
     * rows. A null list yields zero items.
     */
    public void setArticles(ArrayList articles) {
        this.articles = new ArrayList<>();
        this.articles = articles;

        notifyDataSetChanged();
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
        // One view type per position, which is what lets onCreateViewHolder read
        // articles.get(viewType).
        return position;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

}
