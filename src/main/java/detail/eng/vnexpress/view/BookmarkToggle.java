/*
 * A Runnable that saves one article when it is not yet saved and removes it otherwise, both
 * through BookmarkSlider, with a BookmarkToggleCallback to run afterwards. Its fields carry the
 * owner view, activity, article and the login state as seen before any prompt, and the callback
 * reads them.
 */
package detail.eng.vnexpress.view;

import base.eng.vnexpress.model.Article;
import base.eng.vnexpress.ui.BaseActivity;
import base.eng.vnexpress.util.SavedUtils;
import base.eng.vnexpress.view.BookmarkSlider;

class BookmarkToggle implements Runnable{
    final ArticleVideoView owner;
    final BaseActivity activity;
    final Article article;
    final boolean loggedIn;

    BookmarkToggle(ArticleVideoView owner, BaseActivity activity, Article article, boolean loggedIn) {
        this.owner = owner;
        this.activity = activity;
        this.article = article;
        this.loggedIn = loggedIn;
    }

    @Override
    public void run() {
        // A new callback is built on each run, tied to this toggle's fields.
        BookmarkToggleCallback toggle = new BookmarkToggleCallback(BookmarkToggle.this);
        if (SavedUtils.isSaved(owner.getContext(), article.articleId))
            BookmarkSlider.get(owner.getContext()).deleteSavedArticle(owner, article, toggle);
        else
            BookmarkSlider.get(owner.getContext()).saveArticle(owner, article, toggle);
    }
}
