/*
 * Positive button of the reload dialog: repeats the failed fetch with the same id, page, mode and
 * source. A new ArticleResponseCallback with a zero retry count handles it.
 */
package detail.eng.vnexpress.articledetail;

import com.afollestad.materialdialogs.MaterialDialog;

class ReloadClickListener implements MaterialDialog.SingleButtonCallback {
    final ArticleResponseCallback response;

    ReloadClickListener(ArticleResponseCallback response) {
        this.response = response;
    }

    @Override
    public void onClick(MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
        this.response.fragment.fetchArticle(this.response.articleId, this.response.page, this.response.loadMode, this.response.source);
    }
}
