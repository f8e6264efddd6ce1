/*
 * Deferred task that re-evaluates playback once scrolling settles, treating a zero last scroll
 * delta as a first-time headline play.
 */
package detail.eng.vnexpress.articledetail;

class ScrollSettleRunnable implements Runnable {
    final VideoScrollListener outer;

    ScrollSettleRunnable(VideoScrollListener scrollListener) {
        this.outer = scrollListener;
    }

    @Override
    public void run() {
        outer.fragment.updatePlayback(outer.scrollDy == 0);
    }
}
