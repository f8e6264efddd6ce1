/*
 * Groups six callbacks taking int, boolean or Article arguments; none returns a value.
 */
package base.eng.vnexpress.task;

import base.eng.vnexpress.model.Article;

public interface EndVideoListener {
    void onCommentVideo(boolean z);

    void onEnVideo();

    void onItemClick(int i);

    void onOpenCommentPage();

    void onSaveAction(boolean z);

    void openCommentScreen(Article article);
}
