/*
 * Final step after a body load: merges the server's comment count into the article and updates the
 * activity for the current page. It opens the comment screen if one was requested, then runs
 * onLoadSuccess unless the load mode is GET_NEW.
 */
package detail.eng.vnexpress.articledetail;

import base.eng.vnexpress.task.Callback;

import detail.eng.vnexpress.ActivityCommentDetail;
import detail.eng.vnexpress.model.LoadMode;

class TotalCommentCallback implements Callback<Integer> {
    final ArticleLoadCallback callback;

    TotalCommentCallback(ArticleLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(Integer count, String errorMessage) throws Exception {
        try {
            // Keeps the larger count: a local 5 and a server 3 leave 5.
            callback.fragment.article.totalComment = Math.max(callback.fragment.article.totalComment, count.intValue());
            // Activity updates and relayout happen only while this page is current.
            if (!(callback.fragment.getDetailActivity() == null || callback.fragment.getDetailActivity().getCurrentPosition() != callback.fragment.getPosition())) {
                callback.fragment.getDetailActivity().updateCommentNumber(callback.fragment.article.totalComment);
                callback.fragment.getDetailActivity().updateArticle(callback.fragment.article);
                callback.fragment.nonFocusView.getLayoutManager().requestLayout();
                // A pending comment request is consumed here, so the comment screen opens once.
                if (callback.fragment.getDetailActivity().consumeCommentRequest()) {
                    ActivityCommentDetail.start2(callback.fragment.getActivity(), callback.fragment.article, callback.fragment.article.getCommentUrl(callback.fragment.getActivity()));
                }
            }
            // GET_NEW loads stop before onLoadSuccess, so they never trigger
            // RefreshSameArticleRunnable.
            if (callback.loadMode == LoadMode.GET_NEW) {
                return;
            }
            if (callback.runnable != null) {
                callback.runnable.run();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
