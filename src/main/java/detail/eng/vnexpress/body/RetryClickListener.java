/*
 * Click handler for image views. A failed image is reset to loading and a fresh ImageLoadTask is
 * posted. Otherwise, for non-GIF sources, a tap opens the element id, or failing that the
 * element's link unless it ends in jpg, jpeg or png.
 */
package detail.eng.vnexpress.body;

import android.view.View;

import detail.eng.vnexpress.ActivityArticleDetail;

class RetryClickListener implements View.OnClickListener {

    final ActivityArticleDetail activity;
    final ImageLoadTask task;

    RetryClickListener(ImageLoadTask task, ActivityArticleDetail activity) {
        this.task = task;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (task.view.isError()) {
            task.view.setError(false);
            task.view.setLoading(true);
            task.view.requestLayout();
            ArticleBodyHelper.postImageLoad(task.view, task.body);
        } else if (!task.body.source.endsWith("gif")) {
            if (task.body.elementId != null) {
                activity.getCurrentDetailModel().openLink(
                        task.body.article.articleId,
                        task.body.elementId);
            } else if (task.body.link != null &&
                    !task.body.link.endsWith("jpg") &&
                    !task.body.link.endsWith("jpeg") &&
                    !task.body.link.endsWith("png")) {
                activity.getCurrentDetailModel().openLink(
                        task.body.article.articleId,
                        task.body.link);
            }
        }
    }
}
