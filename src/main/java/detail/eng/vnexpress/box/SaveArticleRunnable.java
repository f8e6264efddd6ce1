/*
 * Toggles the saved state of one article. It checks whether the article is already saved, opens a
 * progress indicator, then asks the bookmark slider to delete or save it in the listener's
 * container. A SaveResultRunnable is passed along to close the progress and refresh the UI. This
 * runnable is run directly for logged-in users and otherwise after a successful login.
 */
package detail.eng.vnexpress.box;

import base.eng.vnexpress.model.Article;
import base.eng.vnexpress.ui.BaseActivity;
import base.eng.vnexpress.util.SavedUtils;
import base.eng.vnexpress.view.BookmarkSlider;
import base.eng.vnexpress.view.Progress;

class SaveArticleRunnable implements Runnable {
    final BookmarkClickListener listener;
    final Article article;
    final BaseActivity activity;
    final boolean loggedIn;

    SaveArticleRunnable(BookmarkClickListener bookmarkClickListener,
                        Article article,
                        BaseActivity activity,
                        boolean loggedIn) {
        listener = bookmarkClickListener;
        this.article = article;
        this.activity = activity;
        this.loggedIn = loggedIn;
    }

    @Override
    public void run() {
        // The saved state is read before the change and handed to SaveResultRunnable, so its toast
        // names the action taken.
        final boolean isSaved = SavedUtils.isSaved(listener.relatedView.getContext(), article.articleId);
        final Runnable updateViewRunnable = new SaveResultRunnable(this, isSaved);
        // Progress opened here is closed only by SaveResultRunnable.
        Progress.open(listener.relatedView.getContext());

        if (isSaved) {
            BookmarkSlider.get(listener.relatedView.getContext())
                    .deleteSavedArticle(listener.container, article, updateViewRunnable);
        } else {
            BookmarkSlider.get(listener.relatedView.getContext())
                    .saveArticle(listener.container, article, updateViewRunnable);
        }
    }
}
