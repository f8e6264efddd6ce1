/*
 * Handles a tap on a related-article cell's bookmark control. It bounces the tapped view, reads
 * the article the cell shows, and toggles its saved state through a SaveArticleRunnable. A
 * logged-in user runs that runnable at once. Anyone else gets a light-themed dialog, and its OK
 * button passes the same runnable to LoginPromptListener, which runs it only after a successful
 * login. The three fields let the runnables reach the box's context, reload the cell's bottom bar
 * and hand the container to the bookmark slider.
 */
package detail.eng.vnexpress.box;

import android.view.View;
import android.widget.FrameLayout;

import base.eng.vnexpress.anim.AnimationManager;
import base.eng.vnexpress.model.Article;
import base.eng.vnexpress.myvne.MyVnExpress;
import base.eng.vnexpress.ui.BaseActivity;
import base.eng.vnexpress.view.BottomCellView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

class BookmarkClickListener implements View.OnClickListener {
    final RelatedArticlesView relatedView;
    final BottomCellView cellView;
    final FrameLayout container;

    BookmarkClickListener(RelatedArticlesView relatedView,
                          BottomCellView cellView,
                          FrameLayout container) {
        this.relatedView = relatedView;
        this.cellView = cellView;
        this.container = container;
    }

    @Override
    public void onClick(View view) {
        AnimationManager.startBounceAnimation(view);
        Article article = cellView.getArticle();
        if (article == null) return;

        // loggedIn is captured at tap time. SaveResultRunnable later uses it to tell a save that
        // followed a fresh login from a direct one.
        final boolean loggedIn = MyVnExpress.isLoggedIn(relatedView.getContext());
        // Articles whose id is -1 are never saved; the tap only bounces.
        if (article.articleId != -1) {
            // The save and login flow needs a BaseActivity for its callbacks. In any other context
            // nothing else happens.
            if (relatedView.getContext() instanceof BaseActivity) {
                final BaseActivity activity = (BaseActivity) relatedView.getContext();
                final SaveArticleRunnable runnable = new SaveArticleRunnable(this, article, activity, loggedIn);
                if (loggedIn) {
                    runnable.run();
                } else {
                    final MaterialDialog.Builder builder = new MaterialDialog.Builder(relatedView.getContext());
                    builder.theme(Theme.LIGHT);
                    builder.title("Save news");
                    builder.content("Please login to save this news!");
                    builder.positiveText("OK");
                    builder.negativeText("Cancel");
                    builder.onPositive(new LoginPromptListener(this, activity, runnable));
                    builder.show();
                }
            }
        }
    }
}
