/*
 * Back navigation inside one detail page. ArticleResponseCallback registers this object with the
 * activity under the page position, and the fragment's article history acts as its stack. Going
 * back pops the shown article, releases the page's players and reloads the previous entry from
 * memory.
 */
package detail.eng.vnexpress.articledetail;

import base.eng.vnexpress.model.Article;
import base.eng.vnexpress.view.Progress;

import detail.eng.vnexpress.model.ContentCallback;
import detail.eng.vnexpress.model.LoadMode;

class ArticleBackStack implements ContentCallback {
    final ArticleResponseCallback response;

    ArticleBackStack(ArticleResponseCallback response) {
        this.response = response;
    }

    @Override
    public boolean isReady() {
        // At least two entries are needed: the last entry is the article shown, and the one before
        // it becomes current.
        return this.response.fragment.articleHistory.size() > 1;
    }

    @Override
    public void onContentReady() {
        try {
            if (this.response.fragment.getDetailActivity() != null) {
                Progress.open(this.response.fragment.getActivity());
                // Relies on isReady: with fewer than two entries the get call below throws, and
                // the catch only logs it.
                this.response.fragment.articleHistory.remove(this.response.fragment.articleHistory.size() - 1);
                this.response.fragment.article = (Article) this.response.fragment.articleHistory.get(this.response.fragment.articleHistory.size() - 1);
                this.response.fragment.videoContainer.removeAllViews();
                if (this.response.fragment.videoPlayer != null) {
                    this.response.fragment.videoPlayer.releasePlayer();
                    this.response.fragment.videoPlayer = null;
                }
                if (this.response.fragment.getPosition() == this.response.fragment.getDetailActivity().getCurrentPosition() && this.response.fragment.getDetailActivity().getVideoPlayer() != null) {
                    this.response.fragment.getDetailActivity().getVideoPlayer().releasePlayer();
                    this.response.fragment.getDetailActivity().setVideoPlayer(null);
                }
                // Reloads the popped-to article already held in memory, with GET_NEW and the
                // related flag set.
                this.response.fragment.loadArticle(LoadMode.GET_NEW, null, null, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
