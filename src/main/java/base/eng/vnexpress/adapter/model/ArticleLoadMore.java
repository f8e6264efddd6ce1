/*
 * Scroll listener that asks a LoadMoreListener for more items when a linear list nears its end.
 * Scroll state changes are passed straight through. On each scroll it does nothing while the
 * listener reports loading. Otherwise it calls onLoadMore with the current adapter count once the
 * last visible position is within remainListIndex of the end. The count must also be under
 * limitSize, or limitSize must be zero or less.
 */
package base.eng.vnexpress.adapter.model;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ArticleLoadMore extends RecyclerView.OnScrollListener {
    private LoadMoreListener listener;
    private int limitSize;
    private int remainListIndex;

    public ArticleLoadMore(int limitSize, int remainListIndex, LoadMoreListener listener) {
        this.limitSize = limitSize;
        this.remainListIndex = remainListIndex;
        this.listener = listener;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        listener.onScrollState(newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (recyclerView.getAdapter()==null || listener==null) return;
        if (listener.isLoading()) {
            return;
        }

        // Needs a LinearLayoutManager or a subclass of it; any other layout manager makes this
        // cast throw.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (linearLayoutManager==null) return;

        int itemCount = 0;

        if (recyclerView.getAdapter()!=null) { itemCount = recyclerView.getAdapter().getItemCount(); }

        // trigger the load more once the last visible item is within remainListIndex items of the end
        int lastVisibleItemIndex = linearLayoutManager.findLastVisibleItemPosition();

        // With 20 items and remainListIndex 3, this fires once position 17 is visible, and again
        // on every later scroll event until isLoading returns true.
        if (lastVisibleItemIndex>=(itemCount-remainListIndex)) {
            // A limitSize of zero or less means no cap; with limitSize 100, loading stops once the
            // adapter holds 100 items.
            if (itemCount<limitSize || limitSize <= 0) {
                listener.onLoadMore(itemCount);
            }
        }
    }
}
