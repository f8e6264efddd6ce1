/*
 * Shows the user's read list as a pull-to-refresh RecyclerView grouped under sticky time headers,
 * and drives inline video playback while scrolling. The constructor wires the views and calls
 * loadArticles, which fetches the list through ReadUtils and, in its callback, rebuilds the
 * adapter and header decoration. When scrolling stops, checkVideoPlayback posts playVideosInView,
 * which decides for each row whether to prepare, start or pause its player. The hosting
 * BaseActivity holds the current player, so one row's player can be paused when another starts.
 */
package extra.eng.vnexpress.readlist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.eng.vnexpress.International;
import base.eng.vnexpress.adapter.holder.ArticleViewHolder;
import base.eng.vnexpress.model.Article;
import base.eng.vnexpress.model.Video;
import base.eng.vnexpress.task.Callback;
import base.eng.vnexpress.ui.BaseActivity;
import base.eng.vnexpress.util.ConfigUtils;
import base.eng.vnexpress.util.FormatUtils;
import base.eng.vnexpress.util.ReadUtils;
import base.eng.vnexpress.video.VideoPlayer;
import base.eng.vnexpress.video.VideoThumb;
import base.eng.vnexpress.view.ArticleLoadingView;
import base.eng.vnexpress.view.NoDataView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import extra.eng.vnexpress.LayoutIds;
import extra.eng.vnexpress.ViewIds;
import extra.eng.vnexpress.history.ArticleGroupAdapter;

import java.util.ArrayList;
import java.util.Date;

public class ReadListView extends FrameLayout {
    private RecyclerView recyclerView;
    private com.scwang.smart.refresh.header.ClassicsHeader refreshHeader;
    private SmartRefreshLayout refreshLayout;
    private ArrayList<Article> articles;
    /**
     * Kept so that the next load can remove this decoration before it adds a new one.
     */
    private StickyRecyclerHeadersDecoration wrapperAdapter;
    private ArticleLoadingView loadingView;
    private NoDataView noDataView;

    private boolean scrolling;
    public ReadListView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(LayoutIds.layoutExtraOne, this);
        recyclerView = (RecyclerView) findViewById(ViewIds.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        refreshLayout = (SmartRefreshLayout) findViewById(ViewIds.refreshLayout);
        // Only pull-to-refresh is used, and each pull runs loadArticles again.
        refreshLayout.setEnableLoadMore(false);
        com.scwang.smart.refresh.header.ClassicsHeader header = new com.scwang.smart.refresh.header.ClassicsHeader(context);
        header.setLastUpdateText("......");
        refreshHeader = header;
        refreshLayout.setRefreshHeader(refreshHeader);
        refreshLayout.setOnRefreshListener(new com.scwang.smart.refresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadArticles();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Playback is rechecked only once scrolling stops. lastDy holds the dy of the
                // latest onScrolled call, and is 0 before any scroll. When that step moved
                // nothing, the check handles only position 0.
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    scrolling = false;
                    checkVideoPlayback(lastDy == 0);
                }else {
                    scrolling = true;
                }
            }
            private int lastDy;
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastDy = dy ;
            }
        });
        // Both views must exist before the loadArticles call below, which shows and hides them.
        loadingView = new ArticleLoadingView(getContext());
        noDataView = new NoDataView(context);
        noDataView.addIntoView(this);
        recyclerView.setBackgroundColor(ConfigUtils.isNightMode(getContext()) ? International.DEFAULT_NIGHT_MODE_COLOR : Color.WHITE);
        refreshLayout.setBackgroundColor(ConfigUtils.isNightMode(getContext()) ? International.DEFAULT_NIGHT_MODE_COLOR : Color.WHITE);
        loadArticles();

    }

    /**
     * Always passes forCePause as false.
     */
    public void checkVideoPlayback(boolean nextItem) {
        playVideosInView(nextItem, false);
    }

    /**
     * Does nothing until an adapter is set, that is, before the first load returns. The context
     * must be a BaseActivity, or the cast throws outside the try block below.
     */
    public void playVideosInView(final boolean isFirstItem, final boolean forCePause) {
        if(recyclerView == null || recyclerView.getAdapter() == null) return;
        final BaseActivity mContext = (BaseActivity) getContext();
        // Posted so the work runs after pending layout, when holders and visible rects are
        // current; any exception inside is only logged.
        recyclerView.post(new Runnable() {
            private Rect hitRect = new Rect();
            @Override
            public void run() {
                try {
                    recyclerView.getHitRect(hitRect);
                    LinearLayoutManager manager = (LinearLayoutManager)recyclerView.getLayoutManager();
                    if(isFirstItem) {
                        playViewAt(0);
                    } else {
                        // Skips the last visible row unless it is the adapter's final item. With
                        // rows 3 to 7 visible out of 20, rows 3 to 6 are handled; with 8 items, 3
                        // to 7 are handled.
                        boolean isLastItem = manager.findLastVisibleItemPosition() == recyclerView.getAdapter().getItemCount() - 1;
                        for (int index = manager.findFirstVisibleItemPosition(); index <= (manager.findLastVisibleItemPosition() - (isLastItem ? 0 : 1)); index++){
                            playViewAt(index);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void playViewAt(int position) {
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
                // Null holders, for positions not laid out, and other holder types fail this check
                // and are skipped.
                if(!(viewHolder instanceof ArticleViewHolder))
                    return;
                ArticleViewHolder holder = (ArticleViewHolder) viewHolder;
                if(holder == null || holder.getPlayerView() == null) return;
                final VideoPlayer player = (VideoPlayer) holder.getPlayerView();
                // without autoplay: pause players that scrolled out of view, otherwise prepare the media
                if(!holder.isAutoPlayEnabled() && !forCePause)  {
                    // First pauses the activity's current player if it is playing but less than
                    // half visible.
                    VideoPlayer videoPlayer = mContext.getVideoPlayer();
                    if (videoPlayer != null && videoPlayer.getToroPlayer() != null && videoPlayer.getToroPlayer().visibleAreaOffset() < 0.5f && videoPlayer.isPlaying()) {
                        videoPlayer.pause();
                        // A current position above 1000 shows the thumbnail centred, otherwise at
                        // the bottom left; every pause below uses the same rule.
                        videoPlayer.getVideoController().showThumbnail(videoPlayer.getCurrentPosition() > 1000 ? VideoThumb.DisplayType.CENTER : VideoThumb.DisplayType.BOTTOM_LEFT);
                    }
                    // If this row is at least half visible or its player is idle, it is left
                    // unpaused. A player with no URL yet is given its video's autoplay URL.
                    if (!(holder.visibleAreaOffset() < 0.5f) || !player.isPlaying()) {
                        VideoPlayer videoPlayer2 = (VideoPlayer)holder.getPlayerView();
                        if(videoPlayer2.getVideoEngine().getUrl() == null){
                            Video video = videoPlayer2.getVideo();
                            if(video != null) {
                                videoPlayer2.setMedia(Uri.parse(video.getAutoPlayUrl(mContext)));
                                return;
                            }
                        }
                        return;
                    }
                    // Reached only when this row's player is playing and less than half visible.
                    player.pause();
                    player.getVideoController().showThumbnail(player.getCurrentPosition() > 1000 ? VideoThumb.DisplayType.CENTER : VideoThumb.DisplayType.BOTTOM_LEFT);
                    return;
                }
                // This covers autoplay rows, or any row when forCePause is set. A player whose
                // view has no part on screen, or whose holder does not want to play, is paused.
                if(!holder.getPlayerView().getLocalVisibleRect(hitRect) || !holder.wantsToPlay()) {
                    player.pause();
                    player.getVideoController().showThumbnail(player.getCurrentPosition() > 1000 ? VideoThumb.DisplayType.CENTER :  VideoThumb.DisplayType.BOTTOM_LEFT);
                }else if(!holder.isPlaying()) {
                    // Only one player runs at a time: another playing player registered with the
                    // activity is paused before this one starts.
                    if(mContext.getVideoPlayer() != null && mContext.getVideoPlayer().isPlaying() && !mContext.getVideoPlayer().equals(holder.getPlayerView())){
                        mContext.getVideoPlayer().pause();
                        mContext.getVideoPlayer().getVideoController().showThumbnail(mContext.getVideoPlayer().getCurrentPosition() > 1000 ? VideoThumb.DisplayType.CENTER :  VideoThumb.DisplayType.BOTTOM_LEFT);
                    }
                    player.startWithButton();
                    // After 300 ms, the thumbnail is hidden only if playback actually began.
                    player.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(player.isPlaying())
                                player.getVideoController().hideThumb();
                        }
                    }, 300);
                    player.getVideoController().hide();
                    // Registers this player as current, so later checks can find and pause it.
                    mContext.setVideoPlayer(player);
                }
            }
        });

    }
    /**
     * Hides the no-data view and shows the loading view over the refresh layout, then fetches the
     * read list with a callback. Exceptions thrown while starting the fetch are logged.
     */
    public void loadArticles(){
        try {
            noDataView.show(false);
            loadingView.startLoadIn(refreshLayout);
            ReadUtils.getReadList(getContext(), new Callback<ArrayList<Article>>() {
                @Override
                public void onResponse(ArrayList<Article> response, String error) throws Exception {
                    if(refreshHeader != null)
                        refreshHeader.setLastUpdateText("Last update " + FormatUtils.DATE_FORMAT.format(new Date(System.currentTimeMillis())));
                    if(refreshLayout != null)
                        refreshLayout.finishRefresh();
                    // The old decoration is removed first, so headers from repeated loads do not
                    // stack.
                    if(wrapperAdapter != null)
                        recyclerView.removeItemDecoration(wrapperAdapter);
                    // A null response becomes an empty list, which leaves the RecyclerView empty
                    // and shows the no-data view.
                    articles = response != null ? response : new ArrayList<Article>();
                    if(articles != null && articles.size() > 0) {
                        for (int i = 0; i < articles.size(); i++) {
                            // Each article records its index, a fixed screen label and noLead set
                            // to true.
                            articles.get(i).position = i;
                            articles.get(i).screen = "Tin đã xem";
                            articles.get(i).noLead = true;
                        }
                    }
                    // SAVE_TIME leaves saveTime untouched and puts the newest save first; the
                    // adapter also sorts this list in place.
                    ArticleGroupAdapter adapter = new ArticleGroupAdapter(getContext(), ArticleGroupAdapter.SortMode.SAVE_TIME, articles);
                    wrapperAdapter = new StickyRecyclerHeadersDecoration(adapter);
                    // Clears the decoration's cached headers on a full data change, so titles and
                    // counts are redrawn.
                    adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                        @Override
                        public void onChanged() {
                            wrapperAdapter.invalidateHeaders();
                        }
                    });
                    recyclerView.addItemDecoration(wrapperAdapter);
                    recyclerView.setAdapter(adapter);
                    noDataView.show(articles.size() == 0);

                    // The loading view stays one second longer after the list is shown.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingView.stopLoad();
                        }
                    },1000);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
