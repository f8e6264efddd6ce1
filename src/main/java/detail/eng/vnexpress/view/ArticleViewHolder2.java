/*
 * Adapts an item view to the recycler holder contract and the ViewHolderListener callbacks. Each
 * call is forwarded to an ArticleVideoView when the item view is one.
 */
package detail.eng.vnexpress.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import base.eng.vnexpress.task.ViewHolderListener;
import base.eng.vnexpress.video.VideoPlayer;

public class ArticleViewHolder2 extends common.recycler.adapter.BaseRecyclerAdapter.a_2 implements ViewHolderListener {

    public ArticleVideoView articleView;

    public ArticleViewHolder2(View itemView) {
        super(itemView);

        // Any other view type leaves articleView null, and every method below then does nothing or
        // returns null.
        articleView = itemView instanceof ArticleVideoView ? (ArticleVideoView) itemView : null;

    }

    @Override
    public void bind(RecyclerView.Adapter holder, Object item) {
        // Rebinds the view with the article it already holds. The item argument is ignored, so a
        // view with no article stays unbound.
        if (articleView != null && articleView.getArticle() != null) {
            articleView.bindArticle(articleView.getArticle());
        }
    }

    @Override
    public VideoPlayer getPlayerView() {
        return articleView != null ? articleView.getVideoPlayer() : null;
    }

    @Override
    public void onAttachedToWindow() {
        if (articleView != null && articleView.getHelper() != null)
            articleView.getHelper().onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        if (articleView != null && articleView.getHelper() != null)
            articleView.getHelper().onDetachedFromWindow();
    }
}
