/*
 * Shows the home "Top stories" articles in a two-column grid with pull-to-refresh. loadArticles
 * fetches the home feed, labels each article, or after a failed pull-to-refresh shows one special
 * cell chosen by network state. It then adds event, update and ad rows and builds a new
 * MultiTypeAdapter. The span lookup reads articles each time it runs, so each row's width comes
 * from its cellTag. Sticky EventBus events, received between onStart and onStop, trigger reloads,
 * a background recolour or a scroll to the top. onDetach releases the adapter, list and views.
 */
package fo.vnexpress.eng.folder;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.eng.vnexpress.International;
import base.eng.vnexpress.adapter.MultiTypeAdapter;
import base.eng.vnexpress.advertisement.AdUtils;
import base.eng.vnexpress.api.ApiAdapter;
import base.eng.vnexpress.eventbus.EventBusDataTransfer;
import base.eng.vnexpress.eventbus.EventBusRefreshTopStories;
import base.eng.vnexpress.eventbus.EventBusScrollToTop;
import base.eng.vnexpress.eventbus.EventBusTopstoryPageloaded;
import base.eng.vnexpress.font.FontUtils;
import base.eng.vnexpress.model.Article;
import base.eng.vnexpress.model.Category;
import base.eng.vnexpress.model.ui.CellTag;
import base.eng.vnexpress.task.Callback;
import base.eng.vnexpress.util.AppUtils;
import base.eng.vnexpress.util.ConfigUtils;
import base.eng.vnexpress.util.FormatUtils;
import base.eng.vnexpress.util.ViewUtils;
import base.eng.vnexpress.view.ArticleLoadingView;
import base.eng.vnexpress.view.Progress;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import fo.vnexpress.eng.R;

import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TopStoriesFragment extends ArticleListFragment {
    private View rootView;
    private ArticleLoadingView loadingView;
    private ClassicsHeader refreshHeader;

    private SmartRefreshLayout refreshLayout;
    private MultiTypeAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private View mainView;

    /**
     * Set by a Boolean refresh event; once set, loadArticles no longer sends the folder-open
     * tracking call.
     */
    private boolean pendingScreenRefresh;

    /**
     * The category goes into the arguments under the key "category", so it survives fragment
     * recreation.
     */
    public static TopStoriesFragment newInstance(Category category) {
        TopStoriesFragment fragment = new TopStoriesFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("category", category);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void dispatchFragmentActivated() {

    }

    @Override
    protected void dispatchFragmentDeActivated() {

    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // The grid has two columns, so a span of 2 is a full-width row and 1 is half width.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Until articles arrive, every position takes the full width.
                if (articles == null) {
                    return 2;
                }

                if (articles.get(position).cellTag != null) {
                    if (articles.get(position).cellTag.data instanceof Integer) {
                        int span = (Integer) articles.get(position).cellTag.data;
                        // Only an Integer of 1 or 2 is used: data 1 gives a half-width cell, while
                        // 3, 0 or a String fall through to full width.
                        if (span >= 1 && span <= 2) {
                            return span;
                        }
                    }
                }
                return 2;
            }
        });
        return layoutManager;
    }


    /**
     * Recolours the main view for the current day or night setting.
     */
    private void refreshScreen() {
        pendingScreenRefresh = true;
        mainView.setBackgroundColor(
                ConfigUtils.isNightMode(getActivity()) ? International.DEFAULT_NIGHT_MODE_COLOR : Color.WHITE
        );
    }

    private void finishRefreshWithTimestamp() {
        if (refreshHeader != null) {
            refreshHeader.setLastUpdateText("Last update " + FormatUtils.DATE_FORMAT.format(new Date()));
        }
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }


    /**
     * isPullToRefresh is passed through to the API and also chooses the empty-result fallback;
     * isUpdateGtmTracking controls the tracking call at the end.
     */
    private void loadArticles(boolean isPullToRefresh, boolean isUpdateGtmTracking) {
        ApiAdapter.getHomeArticles(getActivity(), isPullToRefresh, new Callback<ArrayList<Article>>() {
            @Override
            public void onResponse(ArrayList<Article> response, String error) throws Exception {
                try {
                    // The header is finished first, so the refresh spinner stops even if a later
                    // step throws.
                    finishRefreshWithTimestamp();

                    if (response != null) {
                        articles = new ArrayList<Article>();
                        for (int i = 0; i < response.size(); i++) {
                            Article article = response.get(i);
                            // position is the index in the server response, set before event,
                            // update and ad rows are inserted.
                            article.totalShare = 0L;
                            article.position = i;
                            if (article.category == null) {
                                article.category = getCategory();
                            }
                            article.itemEmbed = "Video Home";
                            article.screen = "Top stories";
                            articles.add(article);
                        }
                    } else {
                        // On a load that is not pull-to-refresh, a null response leaves the
                        // current articles list in place.
                        if (isPullToRefresh) {
                            articles = new ArrayList<Article>();
                            if (!AppUtils.isNetworkAvailable(getActivity())) {
                                // Which special cell is shown depends only on whether the network
                                // is available.
                                articles.add(Article.newSpecialArticle(new CellTag<>(412)));
                            } else {
                                articles.add(Article.newSpecialArticle(new CellTag<>(414)));
                            }
                        }
                    }

                    insertEventArticles(getCategory());
                    insertUpdateArticles(getCategory());
                    // Ads are inserted after the event and update rows, and a fresh adapter is
                    // built on every load instead of notifying the old one.
                    articles = AdUtils.insertAds(getContext(), getCategory().categoryId, articles);
                    adapter = new MultiTypeAdapter(getContext(), recyclerView, Category.newCate(1003888, "Top Stories"), articles);
                    recyclerView.setAdapter(adapter);
                    // Tracking is sent only when the caller asks for it and no screen-refresh
                    // event has arrived.
                    if (!pendingScreenRefresh && isUpdateGtmTracking) {
                        International.trackingOpenFolderGTM(getContext(), "Home", getCategory(), getCategory());/*Gtm*/
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                } finally {
                    Progress.close();
                    loadingView.stopLoad();
                    // The page-loaded event goes to the main activity as a sticky event 500 ms
                    // later, whether the load succeeded or not.
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().postSticky(new EventBusTopstoryPageloaded<>("ActivityMain.class", true));
                        }
                    }, 500);
                }

            }

        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_top_story, container, false);
        mainView = rootView.findViewById(R.id.view_main);
        loadingView = new ArticleLoadingView(getActivity());
        loadingView.startLoadIn((ViewGroup) rootView);
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refresh);
        // Load-more is turned off, so pull-to-refresh is the only gesture that starts a request.
        refreshLayout.setEnableLoadMore(false);
        refreshHeader = new ClassicsHeader(getActivity());
        refreshHeader.setLastUpdateText("......");
        refreshLayout.setRefreshHeader(refreshHeader);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull-to-refresh reloads with tracking enabled.
                loadArticles(true, true);
            }
        });
        // Lookup the recyclerview in fragment layout
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        layoutManager = createLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        attachScrollListener();
        // The first load is not a pull-to-refresh, so a null response here keeps the current
        // articles.
        loadArticles(false, true);
        FontUtils.validateFonts(rootView);
        rootView.setBackgroundColor(ConfigUtils.isNightMode(getActivity()) ? International.DEFAULT_NIGHT_MODE_COLOR : Color.WHITE);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (loadingView != null) {
            loadingView.removeAllViews();
        }
        // Clearing articles here makes the span lookup return full width for every position
        // afterwards.
        if (recyclerView != null) {
            refreshHeader = null;
            if (articles != null) {
                articles.clear();
                articles = null;
            }
            if (adapter != null) {
                adapter.destroy();
            }
            adapter = null;
            recyclerView.removeAllViews();
            recyclerView.setAdapter(null);
        }
        if (rootView != null) {
            ViewUtils.cleanView(rootView);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is not guarded here, so onStart and onStop must stay paired.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void refreshData(EventBusRefreshTopStories event) {
        // Only a String payload reloads, and without tracking.
        if (event.isTarget("FragmentTopStory.class") && event.data instanceof String) {
            loadArticles(false, false);
        }

        EventBus.getDefault().removeStickyEvent(event);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void refreshScreen(EventBusDataTransfer event) {
        // A Boolean payload reloads and recolours; any other payload for this screen scrolls to
        // the top. The cast works because GridLayoutManager extends LinearLayoutManager.
        if (event.isTarget("FragmentTopStory.class") && event.data instanceof Boolean) {
            loadArticles(false, true);
            refreshScreen();
        } else if (event.isTarget("FragmentTopStory.class")) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        }

        // Sticky events aimed at other screens are left for their own subscribers.
        if (event.isTarget("FragmentTopStory.class")) {
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void scrollToTop(EventBusScrollToTop event) {
        // This handler does not check the event target; any Boolean payload notifies the adapter
        // and scrolls to the top.
        if (event.data instanceof Boolean) {
            if (recyclerView.getAdapter() != null) {
                recyclerView.getAdapter().notifyDataSetChanged();
            }
            recyclerView.scrollToPosition(0);
        }

        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Does nothing before the first adapter is built or when the list is empty.
     */
    public void refreshAdapter() {
        if (adapter == null) {
            return;
        }

        if (articles != null && articles.size() > 0) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only the first article with a matching id is refreshed, using its index in the current list,
     * which includes inserted rows.
     */
    public void notifyArticleChanged(int articleId) {
        if (adapter == null) {
            return;
        }

        if (articles != null && articles.size() > 0) {
            for (int i = 0; i < articles.size(); i++) {
                if (articles.get(i).articleId == articleId) {
                    adapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

}
