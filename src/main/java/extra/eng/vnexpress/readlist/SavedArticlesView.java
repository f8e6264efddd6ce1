/*
 * Shows the user's saved articles as a pull-to-refresh list grouped under sticky headers, and
 * plays inline videos in the rows on screen. loadArticles asks the API for saved articles, puts
 * the locally stored list in front of them, keeps one article per title, and builds a new adapter
 * and header decoration. It runs once from the constructor and again on each pull, with a day or
 * night shimmer shown in place of the list while the request is out. When scrolling stops,
 * autoPlayVisible walks the visible rows to start, pause or prepare each player, and pauses the
 * one player the hosting BaseActivity tracks. removeArticle edits the same articles list and
 * rebuilds the adapter.
 */
package extra.eng.vnexpress.readlist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.eng.vnexpress.International;
import base.eng.vnexpress.adapter.holder.ArticleViewHolder;
import base.eng.vnexpress.api.ApiAdapter;
import base.eng.vnexpress.model.Article;
import base.eng.vnexpress.model.ArticleType;
import base.eng.vnexpress.model.Category;
import base.eng.vnexpress.model.Video;
import base.eng.vnexpress.model.ui.TimeRemain;
import base.eng.vnexpress.task.Callback;
import base.eng.vnexpress.ui.BaseActivity;
import base.eng.vnexpress.util.ConfigUtils;
import base.eng.vnexpress.util.FormatUtils;
import base.eng.vnexpress.util.SavedUtils;
import base.eng.vnexpress.video.VideoPlayer;
import base.eng.vnexpress.video.VideoThumb;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import extra.eng.vnexpress.LayoutIds;
import extra.eng.vnexpress.ViewIds;
import extra.eng.vnexpress.history.ArticleGroupAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The Context passed in must be a BaseActivity, because autoPlayVisible casts getContext() to one.
 */
public class SavedArticlesView extends FrameLayout {

    private FrameLayout container;
    private ShimmerFrameLayout dayShimmer, nightShimmer;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private TextView emptyView;
    private ClassicsHeader refreshHeader;
    /**
     * Draws the sticky headers for the current adapter; it is kept so that it can be removed
     * before a new adapter and decoration replace it.
     */
    private StickyRecyclerHeadersDecoration wrapperAdapter;
    /**
     * savedArticles is the merged list, local entries first and then the API response; articles is
     * that list with duplicate titles dropped, and it is the list the adapter shows.
     */
    private ArrayList<Article> articles, savedArticles;

    public SavedArticlesView(@NonNull Context context) {
        super(context);
        // Inflates into this view, so the findViewById calls below find the inflated children.
        LayoutInflater.from(context).inflate(LayoutIds.layoutExtraTwo, this);
        container = findViewById(ViewIds.container);
        dayShimmer = findViewById(ViewIds.dayShimmer);
        nightShimmer = findViewById(ViewIds.nightShimmer);
        emptyView = findViewById(ViewIds.emptyView);
        recyclerView = findViewById(ViewIds.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        refreshLayout = findViewById(ViewIds.refreshLayout);
        // Only one page of up to 50 articles is requested, so load-more stays off and only
        // pull-to-refresh reloads.
        refreshLayout.setEnableLoadMore(false);
        refreshHeader =
                new ClassicsHeader(context);
        // Placeholder text until the first response replaces it with the update time.
        refreshHeader.setLastUpdateText("......");
        refreshLayout.setRefreshHeader(refreshHeader);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull reruns the full load; finishRefresh in the response callback ends the
                // header animation.
                loadArticles();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Holds the dy of the latest onScrolled call, not the total offset.
            int scrollY;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // RecyclerView also calls onScrolled with 0,0 after a layout pass, so if that
                    // was the last call before going idle only position 0 is handled; otherwise
                    // every visible row is handled.
                    autoPlayVideos(scrollY == 0);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollY = dy;
            }
        });
        // Colors are picked once here from the night-mode setting.
        emptyView.setTextColor(ConfigUtils.isNightMode(getContext()) ? International.TITLE_SCREEN_COLOR : Color.BLACK);
        container.setBackgroundColor(ConfigUtils.isNightMode(getContext()) ? International.DEFAULT_NIGHT_MODE_COLOR : Color.WHITE);
        recyclerView.setBackgroundColor(ConfigUtils.isNightMode(getContext()) ? International.DEFAULT_NIGHT_MODE_COLOR : Color.WHITE);
        refreshLayout.setBackgroundColor(ConfigUtils.isNightMode(getContext()) ? International.DEFAULT_NIGHT_MODE_COLOR : Color.WHITE);
        loadArticles();
    }


    /**
     * Adds one day and asks whether the result is today, so this is true for any time on the
     * previous calendar day in the device time zone. For example, 23:00 yesterday plus 24 h is
     * 23:00 today, so true; 08:00 today plus 24 h is tomorrow, so false.
     */
    public static boolean isYesterday(Date date) {
        return DateUtils.isToday(date.getTime() + DateUtils.DAY_IN_MILLIS);
    }

    public void autoPlayVideos(boolean isFirst) {
        // Passes ignoreAutoPlay false, so rows with auto play turned off are only paused or given
        // a media URL, never started.
        autoPlayVisible(isFirst, false);
    }

    /**
     * is first: play first video in first screen
     * ignore auto play, verify real visible area
     *
     * @param isFirst        true => just Play first Video
     * @param ignoreAutoPlay true => play visible videos even when auto play is disabled
     */
    public void autoPlayVisible(final boolean isFirst, final boolean ignoreAutoPlay) {
        // There is no adapter until the first response arrives, so calls made before then do
        // nothing.
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            // This cast runs outside the try below, so a Context that is not a BaseActivity throws
            // here.
            final BaseActivity activity = (BaseActivity) getContext();
            // Posted so that it runs after the current layout pass, when view holders and
            // visibility are up to date.
            recyclerView.post(new Runnable() {

                // One Rect is reused: run fills it with the hit rect, then each
                // getLocalVisibleRect call in playItem overwrites it.
                Rect visibleRect = new Rect();

                @Override
                public void run() {
                    // Any exception is logged and ends the loop, so rows after a failing one are
                    // not handled in this pass.
                    try {
                        recyclerView.getHitRect(visibleRect);
                        LinearLayoutManager layoutMgr = (LinearLayoutManager) recyclerView.getLayoutManager();
                        if (isFirst) {
                            playItem(0);
                        } else {
                            // Despite the name, this is the first partly visible position.
                            int firstCompletelyVisibleItem = layoutMgr.findFirstVisibleItemPosition();
                            int lastVisibleItemPosition = layoutMgr.findLastVisibleItemPosition();
                            int maxValue = recyclerView.getAdapter().getItemCount() - 1;
                            boolean isEndScreen = lastVisibleItemPosition == maxValue;
                            // The last visible row is skipped unless it is the final item. With
                            // first 2, last 6 and 20 items, positions 2 to 5 are handled; with
                            // last 19, positions 2 to 19 are.
                            for (int position = firstCompletelyVisibleItem; position <= lastVisibleItemPosition - (isEndScreen ? 0 : 1); position++) {
                                playItem(position);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                private void playItem(int position) {
                    RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
                    // Rows that are not article holders, and rows without a player view, are left
                    // alone.
                    if (!(viewHolder instanceof ArticleViewHolder)) {
                        return;
                    }
                    ArticleViewHolder holder = (ArticleViewHolder) viewHolder;
                    if (holder != null && holder.getPlayerView() != null) {
                        final VideoPlayer player = (VideoPlayer) holder.getPlayerView();
                        // Auto play is off and not overridden: playback is never started here. A
                        // player that is playing but less than half visible is paused, and
                        // otherwise the row is given its auto-play URL.
                        if (!holder.isAutoPlayEnabled() && !ignoreAutoPlay) {
                            VideoPlayer video = activity.getVideoPlayer();
                            if (video != null && video.getToroPlayer() != null && video.getToroPlayer().visibleAreaOffset() < 0.5f && video.isPlaying()) {
                                video.pause();
                                // If more than 1000 ms have played, the thumbnail is shown
                                // centered, otherwise at the bottom left; the same rule is used at
                                // each pause below.
                                video.getVideoController().showThumbnail(video.getCurrentPosition() > 1E3 ? VideoThumb.DisplayType.CENTER : VideoThumb.DisplayType.BOTTOM_LEFT);
                            }
                            if (holder.visibleAreaOffset() < 0.5f && player.isPlaying()) {
                                player.pause();
                                player.getVideoController().showThumbnail(player.getCurrentPosition() > 1E3 ? VideoThumb.DisplayType.CENTER : VideoThumb.DisplayType.BOTTOM_LEFT);
                                return;
                            }
                            VideoPlayer video2 = (VideoPlayer) holder.getPlayerView();
                            // A URL that is not null means media was already set, so setMedia is
                            // not repeated on every scroll stop.
                            if (video2.getVideoEngine().getUrl() != null) {
                                return;
                            }
                            Video model = video2.getVideo();
                            if (model == null) {
                                return;
                            }
                            video2.setMedia(Uri.parse(model.getAutoPlayUrl(activity)));
                        } else {
                            // Auto play is on, or ignoreAutoPlay forces it: a player with no part
                            // on screen, or whose holder does not want to play, is paused with its
                            // thumbnail shown.
                            if (!holder.getPlayerView().getLocalVisibleRect(visibleRect) || !holder.wantsToPlay()) {
                                player.pause();
                                player.getVideoController().showThumbnail(player.getCurrentPosition() > 1E3 ? VideoThumb.DisplayType.CENTER : VideoThumb.DisplayType.BOTTOM_LEFT);
                                return;
                            }
                            if (!holder.isPlaying()) {
                                // Keeps one video playing at a time: the activity's current player
                                // is paused if it is a different player.
                                if (activity.getVideoPlayer() != null && activity.getVideoPlayer().isPlaying() && !activity.getVideoPlayer().equals(holder.getPlayerView())) {
                                    activity.getVideoPlayer().pause();
                                    activity.getVideoPlayer().getVideoController().showThumbnail(activity.getVideoPlayer().getCurrentPosition() > 1E3 ? VideoThumb.DisplayType.CENTER : VideoThumb.DisplayType.BOTTOM_LEFT);
                                }
                                player.startWithButton();
                                // The thumbnail is hidden after 300 ms only if playback has really
                                // started, so a start that fails leaves the thumbnail in place.
                                player.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (player.isPlaying()) {
                                            player.getVideoController().hideThumb();
                                        }
                                    }
                                }, 300);
                                player.getVideoController().hide();
                                // Records this player as the activity's current one, so the next
                                // call can pause it.
                                activity.setVideoPlayer(player);
                            }
                        }
                    }
                }

            });
        }
    }

    /**
     * Hides the empty view, shows the shimmer, and requests up to 50 saved articles of every type
     * from offset 0.
     */
    public void loadArticles() {
        emptyView.setVisibility(View.GONE);
        showLoading();
        ApiAdapter.getSavedArticles(getContext(), ArticleType.ALL.getId(), 50, 0, new Callback<Article[]>() {
            @Override
            public void onResponse(final Article[] response, String error) throws Exception {
                articles = new ArrayList<>();
                savedArticles = new ArrayList<>();

                if (response != null) {
                    if (SavedUtils.getListArticles(getContext()) != null && SavedUtils.getListArticles(getContext()).size() > 0) {
                        // Local entries are added before the API ones, so they come first in the
                        // merged order.
                        savedArticles.addAll(SavedUtils.getListArticles(getContext()));

                        // If the first local entry's saved time, after going through TimeRemain
                        // and this pattern, falls on yesterday, the local store is cleared; the
                        // entries already copied still show in this load. A ParseException leaves
                        // onResponse before the list is rebuilt.
                        if (isYesterday(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(new TimeRemain(SavedUtils.getListArticles(getContext()).get(0).userSavedTime).countdount()))) {
                            SavedUtils.removeListArticles(getContext());
                        }
                    }

                    savedArticles.addAll(Arrays.asList(response));
                    Map<String, Article> map = new LinkedHashMap<>();
                    //LinkedHashMap keeps the insertion order
                    for (int idx = 0; idx < savedArticles.size(); idx++) {
                        Article model = savedArticles.get(idx);
                        model.position = idx;
                        model.noLead = true;
                        model.screen = "Tin đã lưu";
                        // Each article id that arrives is registered as saved, so
                        // SavedUtils.isSaved holds for every row shown.
                        if (!SavedUtils.isSaved(getContext(), model.articleId)) {
                            SavedUtils.addId(getContext(), model.articleId);
                        }
                        // Videos are kept only for articles whose category is a video category.
                        if (!Category.isVideo(getContext(), model.originalCate)) {
                            model.removeVideo();
                        }
                        // put on an existing title keeps the key's first slot but stores the later
                        // article. For titles A, B, B at indexes 0, 1, 2 the result is A(position
                        // 0), B(position 2), so the API copy beats a local copy, and positions can
                        // skip numbers.
                        map.put(savedArticles.get(idx).title, savedArticles.get(idx));//Remove duplicate;
                    }
                    //Put all models to map keyed by title => remove duplicate, and then get result to ArrayList
                    articles = new ArrayList<>(map.values());
                }

                if (articles == null) {
                    articles = new ArrayList<>();
                }
                if (refreshHeader != null) {
                    // Shows when this response arrived in the pull-to-refresh header.
                    refreshHeader.setLastUpdateText("Last update " + FormatUtils.DATE_FORMAT.format(new Date()));
                }
                if (refreshLayout != null) {
                    refreshLayout.finishRefresh();
                }
                // The old wrapperAdapter is removed as a decoration before it is replaced, and the
                // new one added after, so each rebuild pairs one removal with one addition.
                if (wrapperAdapter != null) {
                    recyclerView.removeItemDecoration(wrapperAdapter);
                }

                ArticleGroupAdapter adapter = new ArticleGroupAdapter(getContext(), articles);
                wrapperAdapter = new StickyRecyclerHeadersDecoration(adapter);
                // Header positions are cached by the decoration, so they are recomputed whenever
                // the adapter reports a full data change.
                adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onChanged() {
                        wrapperAdapter.invalidateHeaders();
                    }
                });
                recyclerView.addItemDecoration(wrapperAdapter);
                recyclerView.setAdapter(adapter);
                // The list is revealed one second after the new adapter is set, so the shimmer
                // stays up at least that long.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        emptyView.setVisibility(articles.size() == 0 ? VISIBLE : GONE);
                    }
                }, 1000);
            }
        });
    }

    /**
     * Removes the first article with a matching id and rebuilds the list; if no article matches,
     * nothing on screen changes.
     */
    public void removeArticle(int articleId) {
        try {
            if (articles != null) {
                int position = 0;
                boolean removed = false;
                for (Article article : articles) {
                    if (article.articleId == articleId) {
                        // The break right after remove stops the for-each before its iterator
                        // advances over the changed list.
                        articles.remove(article);
                        removed = true;
                        break;
                    }
                    position++;
                }
                if (!removed) return;
                if (wrapperAdapter != null) {
                    recyclerView.removeItemDecoration(wrapperAdapter);
                }
                // A new adapter replaces the old one instead of a removal notice, so the list
                // loses its scroll position, and the post below restores it.
                ArticleGroupAdapter adapter = new ArticleGroupAdapter(getContext(), articles);
                wrapperAdapter = new StickyRecyclerHeadersDecoration(adapter);
                adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                    @Override
                    public void onChanged() {
                        wrapperAdapter.invalidateHeaders();
                    }
                });
                recyclerView.addItemDecoration(wrapperAdapter);
                recyclerView.setAdapter(adapter);
                if (articles.size() == 0) emptyView.setVisibility(VISIBLE);
                else emptyView.setVisibility(GONE);
                // position is the removed article's index, so removing index 3 of 5 scrolls to the
                // article that moved into slot 3.
                final int finalPosition = position;
                // Posted so the scroll applies after the new adapter has been laid out.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        recyclerView.getLayoutManager().scrollToPosition(finalPosition);
                        recyclerView.requestLayout();
                    }
                });
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Shows the shimmer that matches the current mode, hides the other one, and hides the refresh
     * layout that holds the list.
     */
    public void showLoading() {
        try {
            ShimmerFrameLayout shimmerFrameLayout;
            if (ConfigUtils.isNightMode(getContext())) {
                nightShimmer.setVisibility(View.VISIBLE);
                dayShimmer.setVisibility(View.GONE);
                shimmerFrameLayout = nightShimmer;
            } else {
                nightShimmer.setVisibility(View.GONE);
                dayShimmer.setVisibility(View.VISIBLE);
                shimmerFrameLayout = dayShimmer;
            }
            // Only the visible shimmer is started; hideLoading stops the one for the mode current
            // at that time.
            shimmerFrameLayout.startShimmer();
            refreshLayout.setVisibility(GONE);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void hideLoading() {
        try {
            ShimmerFrameLayout shimmerFrameLayout;
            // Both shimmers are hidden whatever the mode, and stopShimmer() is called only on the one
            // matching the current mode.
            if (ConfigUtils.isNightMode(getContext())) {
                nightShimmer.setVisibility(View.GONE);
                dayShimmer.setVisibility(View.GONE);
                shimmerFrameLayout = nightShimmer;
            } else {
                nightShimmer.setVisibility(View.GONE);
                dayShimmer.setVisibility(View.GONE);
                shimmerFrameLayout = dayShimmer;
            }
            shimmerFrameLayout.stopShimmer();
            // The refresh layout, and the list inside it, is shown again once loading is over.
            refreshLayout.setVisibility(VISIBLE);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
