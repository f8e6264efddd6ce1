/*
 * A single hook with no arguments and no result: onClickComment.
 */
package base.eng.vnexpress.task;

public interface CommentToolListener {
    void onClickComment();
}
