/*
 * Tracks scrolling of the fragment's list, keeping its isScrolling flag in step and clearing
 * isScrollPending on every state change. When the list goes idle, it triggers playback selection:
 * after 300 ms with autoplay enabled, otherwise at once.
 */
package detail.eng.vnexpress.articledetail;

import androidx.recyclerview.widget.RecyclerView;

import base.eng.vnexpress.video.VideoUtils;

class VideoScrollListener extends RecyclerView.OnScrollListener {
    final ArticleVideoFragment fragment;
    int scrollDy;

    VideoScrollListener(ArticleVideoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        fragment.isScrollPending = false;
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            fragment.isScrolling = false;

            if (VideoUtils.isAutoPlayEnabled(fragment.getContext())) {
                recyclerView.postDelayed(new ScrollSettleRunnable(this), 300);
            } else{
                // A zero last delta, including when the list has not scrolled yet, reconsiders
                // only the headline.
                if(scrollDy == 0){
                    fragment.playVideoAt(0);
                }
                else{
                    fragment.updatePlayback(false);
                }
            }
        } else {
            fragment.isScrolling = true;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Keeps only the most recent delta, not a total, so the final onScrolled before idle
        // decides the branch.
        scrollDy = dy;
    }
}
