/*
 * Callback for ArticleLoadMore: isLoading gates paging, onLoadMore receives the adapter count,
 * onScrollState receives raw scroll states.
 */
package base.eng.vnexpress.adapter.model;

public interface LoadMoreListener {
    void onLoadMore(int itemCount);

    void onScrollState(int newState);

    boolean isLoading();
}
