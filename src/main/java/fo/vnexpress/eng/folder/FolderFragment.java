/*
 * Shows one category folder as a pull-to-refresh list of up to sixty articles. A fetch from the
 * category API feeds a callback that stamps each article with video and tracking data. The
 * callback then rebuilds the list, adds event items and ads, and installs either a video adapter
 * or a simple adapter. Loads start when the view is created, on pull-to-refresh, on sub-category
 * changes and on a sticky refresh event. The adapters and the `articles` list are shared state
 * that later calls update or tear down in `onDetach`.
 */
package fo.vnexpress.eng.folder;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import base.eng.vnexpress.International;
import base.eng.vnexpress.adapter.SimpleAdapter;
import base.eng.vnexpress.adapter.VideoAdapter;
import base.eng.vnexpress.advertisement.AdUtils;
import base.eng.vnexpress.api.ApiAdapter;
import base.eng.vnexpress.eventbus.EventBusDataTransfer;
import base.eng.vnexpress.eventbus.EventBusScrollToTop;
import base.eng.vnexpress.font.FontUtils;
import base.eng.vnexpress.model.Article;
import base.eng.vnexpress.model.Category;
import base.eng.vnexpress.model.Video;
import base.eng.vnexpress.model.ui.CellTag;
import base.eng.vnexpress.task.Callback;
import base.eng.vnexpress.util.AppUtils;
import base.eng.vnexpress.util.ConfigUtils;
import base.eng.vnexpress.util.FormatUtils;
import base.eng.vnexpress.util.ViewUtils;
import base.eng.vnexpress.view.ArticleLoadingView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import fo.vnexpress.eng.R;
import fo.vnexpress.eng.listener.PositionProvider;
import fo.vnexpress.eng.page.FolderActivity;

import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FolderFragment extends ArticleListFragment {
    private Category selectedCategory, subCategory;
    private ArticleLoadingView loadingView;
    private SmartRefreshLayout refreshLayout;
    private ClassicsHeader refreshHeader;
    private SimpleAdapter simpleAdapter;
    private VideoAdapter videoAdapter;
    private RecyclerView.LayoutManager layoutManager;
    private View rootView, mainView;

    /**
     * Stores the category and page position as fragment arguments, so they are restored along with
     * the fragment instead of being passed through a constructor.
     */
    public static FolderFragment newInstance(Category category, int position) {
        FolderFragment fragment = new FolderFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("category", category);
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_folder, container, false);
        mainView = rootView.findViewById(R.id.view_main);
        category = getCategory();
        loadingView = new ArticleLoadingView(getActivity());
        // The loading overlay is shown before the first request and removed in the load callback
        // on success, empty and failure alike.
        loadingView.startLoadIn((ViewGroup) rootView);
        refreshLayout = rootView.findViewById(R.id.refresh);
        // Only pull-down refresh is enabled, because the fetch always starts at offset 0 and there
        // is no paging.
        refreshLayout.setEnableLoadMore(false);
        refreshHeader = new ClassicsHeader(getActivity());
        refreshHeader.setLastUpdateText("......");
        refreshLayout.setRefreshHeader(refreshHeader);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull passes `isRefresh` true, which lets an empty response replace the list
                // with a placeholder cell.
                loadArticles(true);
                International.trackingOpenFolderGTM(getContext(), "Category", category, subCategory);
            }
        });
        recyclerView = rootView.findViewById(R.id.recyclerView);
        layoutManager = createLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        // The view cache of 60 matches the 60 articles each request asks for.
        recyclerView.setItemViewCacheSize(60);
        attachScrollListener();
        loadArticles(false);
        FontUtils.validateFonts(rootView);
        mainView.setBackgroundColor(ConfigUtils.isNightMode(getActivity()) ? International.DEFAULT_NIGHT_MODE_COLOR : Color.WHITE);
        return rootView;
    }

    /**
     * Null checks are needed because `onDetach` clears `refreshHeader`, and a callback can still
     * arrive after that. In that case the header text is skipped but the layout is still told to
     * finish.
     */
    private void finishRefreshWithTime() {
        if (refreshHeader != null) {
            String time = FormatUtils.DATE_FORMAT.format(new Date());
            refreshHeader.setLastUpdateText("Last update " + time);
        }
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    private void loadArticles(boolean isRefresh) {
        // Requests 60 articles from offset 0 for the current category. The whole list is rebuilt
        // each time rather than appended.
        ApiAdapter.getCategoryArticles(getActivity(), category.categoryId, 60, 0, isRefresh, new Callback<Article[]>() {
            @Override
            public void onResponse(Article[] response, String errorMessage) throws Exception {
                try {
                    loadingView.stopLoad();
                    finishRefreshWithTime();
                    if (response != null) {
                        articles = new ArrayList<>();
                        for (int i = 0; i < response.length; i++) {
                            Article tmpArt = response[i];
                            tmpArt.totalShare = 0;
                            if (tmpArt.category == null) {
                                tmpArt.category = getCategory();
                            }
                            // An article gets a default video built from its thumbnail when either
                            // the folder or the article's original category is a video category
                            // and it has no autoplay video. In every other case its video and
                            // object fields are cleared so it renders as a plain article.
                            if (Category.isVideo(getActivity(), category.categoryId) || Category.isVideo(getActivity(), tmpArt.originalCate)) {
                                if (tmpArt.getVideoAutoPlay() == null) {
                                    tmpArt.video = Video.getDefault(tmpArt.thumbnailUrl, -1);
                                }
                            } else {
                                tmpArt.checkObject = null;
                                tmpArt.objectType = null;
                                tmpArt.video = null;
                            }
                            // `position` is the index in the server response, taken before event
                            // items and ads are inserted, so it can differ from the adapter
                            // position.
                            tmpArt.position = i;
                            tmpArt.screen = "Folder";
                            tmpArt.itemEmbed = "Video Category";
                            tmpArt.trackingCategory = getCategory();
                            // With no sub-category chosen, the parent category is used for
                            // sub-category tracking. For example, right after `setCategory2(null)`
                            // both tracking fields hold the parent.
                            tmpArt.trackingSubCategory = (subCategory == null) ? getCategory() : subCategory;
                            tmpArt.trackingCategorySelected = selectedCategory;
                            articles.add(tmpArt);
                        }
                    } else if (isRefresh) {
                        articles = new ArrayList<>();
                        // Placeholder cell: one type when offline, another when the folder is empty
                        if (!AppUtils.isNetworkAvailable(getActivity())) {
                            articles.add(Article.newSpecialArticle(new CellTag<>(412)));
                        } else {
                            articles.add(Article.newSpecialArticle(new CellTag<>(414)));
                        }
                    }
                    updateAdapter();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Each call creates a new adapter over the current `articles`, after event items and ads have
     * been inserted into it. The list reference is replaced by whatever the ad helper returns.
     */
    private void updateAdapter() {
        if (recyclerView != null) {
            // The video branch is used only when the folder's own category is a video category.
            // Article-level video categories do not select it.
            if (getCategory() != null && Category.isVideo(getActivity(), getCategory().categoryId)) {
                insertEventArticles(getCategory());
                articles = AdUtils.insertAdsAtVideoScreen(getContext(), getCategory().categoryId, articles);
                videoAdapter = new VideoAdapter(getContext(), recyclerView, getCategory(), articles);
                recyclerView.setAdapter(videoAdapter);
                // Autoplay runs only when the fragment is visible: either it sits in
                // `FolderActivity`, or the host's current pager position equals this fragment's
                // position. The 500 ms delay gives the new adapter time to lay out its rows before
                // visible videos are checked.
                if (getActivity() instanceof FolderActivity || (getActivity() instanceof PositionProvider && ((PositionProvider) getActivity()).getCurrentPosition() == getPosition())) {
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            autoPlayVisibleVideos(true);
                        }
                    }, 500L);
                }
            } else {
                insertEventArticles(getCategory());
                articles = AdUtils.insertAds(getContext(), getCategory().categoryId, articles);
                simpleAdapter = new SimpleAdapter(getContext(), getCategory(), articles);
                recyclerView.setAdapter(simpleAdapter);
            }
        }
    }

    @Override
    protected void dispatchFragmentActivated() {

    }

    @Override
    protected void dispatchFragmentDeActivated() {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (loadingView != null) {
            loadingView.removeAllViews();
        }
        if (recyclerView != null) {
            refreshHeader = null;
            if (articles != null) {
                articles.clear();
                articles = null;
            }
            if (simpleAdapter != null) {
                simpleAdapter.destroy();
                simpleAdapter = null;
                recyclerView.removeAllViews();
                recyclerView.setAdapter(null);
            }
            if (videoAdapter != null) {
                videoAdapter.destroy();
                videoAdapter = null;
                recyclerView.removeAllViews();
                recyclerView.setAdapter(null);
            }
        }
        if (rootView != null) {
            ViewUtils.cleanView(rootView);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The check avoids registering twice when `onStart` runs again without a matching stop.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        // Unregistering in `onStop` means sticky events posted while stopped are kept and
        // delivered on the next `onStart`.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void refreshScreen(EventBusDataTransfer event) {
        // Acts only on events aimed at this target that carry a Boolean. It reapplies the day or
        // night background and reloads without refresh semantics.
        if (event.isTarget("FragmentFolder.class") && event.data instanceof Boolean) {
            mainView.setBackgroundColor(ConfigUtils.isNightMode(getActivity()) ? International.DEFAULT_NIGHT_MODE_COLOR : Color.WHITE);
            loadArticles(false);
        }
        // The sticky event is removed in every case, so it is not delivered again on the next
        // registration.
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void scrollToTop(EventBusScrollToTop event) {
        if (event.data instanceof Boolean) {
            if (recyclerView.getAdapter() != null) {
                // Rebinding all rows before the jump lets visible cells pick up changed settings.
                recyclerView.getAdapter().notifyDataSetChanged();
            }
            recyclerView.scrollToPosition(0);
        }
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Passing null returns to the parent category and clears both the sub-category and the
     * selected category. Any non-null value becomes the category, sub-category and selection at
     * once, followed by a fresh load.
     */
    public void setCategory2(Category cate) {
        subCategory = cate;
        selectedCategory = cate;
        setCategory(cate == null ? getCategory() : cate);
        loadArticles(false);
    }

    public void refreshAdapter() {
        // Only the simple adapter is notified. In video folders this call has no effect.
        if (simpleAdapter != null && articles != null && articles.size() > 0) {
            simpleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Scans the list linearly and refreshes only the first row whose id matches. Nothing happens
     * when no row matches, when the list is empty, or when the video adapter is in use.
     */
    public void updateArticleItem(final int articleId) {
        if (simpleAdapter != null && articles != null && articles.size() > 0) {
            for (int i = 0; i < articles.size(); i++) {
                if (articles.get(i).articleId == articleId) {
                    simpleAdapter.notifyItemChanged(i);
                    break;
                }
            }
        }
    }
}
