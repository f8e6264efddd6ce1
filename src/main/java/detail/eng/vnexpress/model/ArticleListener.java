package detail.eng.vnexpress.model;

import base.eng.vnexpress.model.Article;

public interface ArticleListener {
    void onLoadingChanged(boolean isLoading);
    void onArticleLoaded(Article a);
    void onRefresh();
}
