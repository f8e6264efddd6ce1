/*
 * Completion step for a save or unsave. It closes the progress, reloads the cell's bottom bar,
 * notifies the activity, and shows a toast naming the action.
 */
package detail.eng.vnexpress.box;

import base.eng.vnexpress.task.SimpleCallback;
import base.eng.vnexpress.util.AppUtils;
import base.eng.vnexpress.util.SavedUtils;
import base.eng.vnexpress.view.Progress;

class SaveResultRunnable implements Runnable {
    final SaveArticleRunnable saveRunnable;
    final boolean wasSaved;

    SaveResultRunnable(SaveArticleRunnable saveRunnable, boolean wasSaved) {
        this.saveRunnable = saveRunnable;
        this.wasSaved = wasSaved;
    }

    @Override
    public void run() {
        Progress.close();

        // The second load argument is true when the article has an author.
        saveRunnable.listener.cellView.load(saveRunnable.article, saveRunnable.article.getAuthor() != null);

        if (saveRunnable.activity instanceof SimpleCallback) {
            ((SimpleCallback) saveRunnable.activity).onResponse(saveRunnable.article);
        }

        // A user who was not logged in at tap time got here through a fresh login, so the activity
        // hears onLoggedIn rather than onBookmarkChanged.
        if (!saveRunnable.loggedIn) {
            saveRunnable.activity.onLoggedIn();
        } else {
            // The saved flag is read again after the change instead of being taken from wasSaved.
            saveRunnable.activity.onBookmarkChanged(SavedUtils
                            .isSaved(saveRunnable.listener.relatedView.getContext(), saveRunnable.article.articleId),
                    saveRunnable.article.articleId);
        }

        // wasSaved true gives "Unsaved successful!", and false gives "Saved successful!".
        AppUtils.showToast(saveRunnable.listener.relatedView.getContext(),
                (wasSaved ? "Unsaved" : "Saved") + " successful!");
    }
}
