package detail.eng.vnexpress.articledetail;

import c.a.a.f_2;

/**
 * Repeats the same fetch with the original id, page, mode and source.
 */
class ReloadClickListener implements f_2.m {
    final ArticleResponseCallback response;

    ReloadClickListener(ArticleResponseCallback response) {
        this.response = response;
    }

    @Override
    public void onClick(f_2 dialog, c.a.a.b_2 which) {
        this.response.fragment.fetchArticle(this.response.articleId, this.response.page, this.response.loadMode, this.response.source);
    }
}
