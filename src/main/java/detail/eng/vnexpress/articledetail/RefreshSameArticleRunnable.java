/*
 * Re-requests the shown article by id and page, with the boolean flag true, after a load finishes.
 * It runs as onLoadSuccess from TotalCommentCallback, which skips it for GET_NEW loads.
 */
package detail.eng.vnexpress.articledetail;

import base.eng.vnexpress.api.ApiAdapter;
import base.eng.vnexpress.model.Article;
import base.eng.vnexpress.task.Callback;

class RefreshSameArticleRunnable implements Runnable {
    final ArticleResponseCallback response;

    RefreshSameArticleRunnable(ArticleResponseCallback response) {
        this.response = response;
    }

    @Override
    public void run() {
        // The empty callback discards the result, so nothing on screen changes.
        ApiAdapter.getArticleDetail(this.response.fragment.getActivity(), this.response.fragment.article.articleId, this.response.fragment.article.page, true, new Callback<Article<Article>>() {
            @Override
            public void onResponse(Article<Article> article, String errorMessage) throws Exception {
            }
        });
    }
}
