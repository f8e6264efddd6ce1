/*
 * Shows a vertical list of video articles: the headline article passed to newInstance first, then
 * the articles returned for the video category. onCreateView builds the list and calls
 * loadArticles. loadArticles binds the adapter with only the headline, schedules autoplay of
 * position 0, and later adds the category results to the same list. updatePlayback and playVideoAt
 * choose which item's player runs, pausing the host activity's current player and recording the
 * choice through markActive. activeIndex then lets lifecycle callbacks, EventBus events and
 * end-of-video handling find the active row. The SwipeBackLayout is held in a static field shared
 * by every instance and is handed each player that startPlayback starts.
 */
package detail.eng.vnexpress.articledetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import base.eng.vnexpress.International;
import base.eng.vnexpress.api.ApiAdapter;
import base.eng.vnexpress.eventbus.EventBusPlayVideo;
import base.eng.vnexpress.eventbus.EventBusTrackingShare;
import base.eng.vnexpress.model.Article;
import base.eng.vnexpress.model.Category;
import base.eng.vnexpress.task.Callback;
import base.eng.vnexpress.task.EndVideoListener;
import base.eng.vnexpress.ui.BaseActivity;
import base.eng.vnexpress.ui.BaseFragment;
import base.eng.vnexpress.util.AppUtils;
import base.eng.vnexpress.video.VideoPlayer;
import base.eng.vnexpress.video.VideoThumb;
import base.eng.vnexpress.video.VideoUtils;
import base.eng.vnexpress.view.ArticleLoadingView;

import detail.eng.vnexpress.ActivityCommentDetail;
import detail.eng.vnexpress.LayoutRes;
import detail.eng.vnexpress.ViewIds;
import detail.eng.vnexpress.adapter.VideoListAdapter;
import detail.eng.vnexpress.swipe.SwipeBackLayout;
import detail.eng.vnexpress.view.ArticleVideoView;
import detail.eng.vnexpress.view.ArticleViewHolder2;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ArticleVideoFragment extends BaseFragment implements EndVideoListener {
    /**
     * Scratch rectangle reused between calls: updatePlayback fills it with the list's hit rect,
     * and playVideoAt overwrites it with a player's local visible rect.
     */
    private Rect visibleRect = new Rect();
    private Article article;
    private Category category;
    protected RecyclerView recyclerView;
    protected ArticleLoadingView loadingView;
    /**
     * Backing list handed to the adapter; index 0 is always the headline, and category results are
     * appended after it.
     */
    protected ArrayList<Article> articles;
    /**
     * Both flags are written by VideoScrollListener on every scroll-state change.
     */
    protected boolean isScrollPending;
    protected boolean isScrolling;
    private VideoListAdapter adapter;
    private android.view.View rootView;
    /**
     * Position last recorded by markActive; it stays -1 until then, so onResume returns early, and
     * other handlers find no holder at that position and return.
     */
    private int activeIndex = -1;
    /**
     * True until the headline's first start; it gates the one-time volume banner and seek at index
     * 0. Comment and save actions clear it, and updatePlayback(true) sets it again.
     */
    private boolean firstPlayPending = true;
    /**
     * Static, so every instance shares the layout most recently passed to newInstance; onDestroy
     * clears it only under the conditions checked there.
     */
    private static SwipeBackLayout swipeBack;
    private String listName = "";
    private String listId = "";
    private String topicTitle = "";
    /**
     * listName, listId and listEmail are filled from the detail response and reused for share
     * tracking; listEmail becomes null, not empty, when the response has no list object.
     */
    private String listEmail ="";


    /**
     * Smooth scroller that stops with the target row centred in the list instead of aligned to an
     * edge.
     */
    private static class CenterSmoothScroller extends LinearSmoothScroller {

        CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
            // Difference between the box centre and the view centre, ignoring snapPreference.
            // Example: box 0..1000 (centre 500) and view 1200..1600 (centre 1400) give -900,
            // moving the view up 900 px so its centre lands at 500.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }
    }

    /**
     * Flags only the given row as active and clears every other row, then rebinds every row with a
     * full data-set change. An index outside the list clears every flag and leaves activeIndex
     * unchanged.
     */
    private void markActive(int index) {
        for (int i = 0; i < articles.size(); i++) {
            if (i == index) {
                activeIndex = index;
                articles.get(i).isActived = true;
            } else {
                articles.get(i).isActived = false;
            }
        }
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Creates a fresh adapter on each call, passing this fragment as the listener for item
     * callbacks. It returns to the top when there are items and schedules the delayed autoplay.
     */
    private void bindAdapter(ArrayList<Article> articles) {
        adapter = new VideoListAdapter(getActivity(), recyclerView, articles, category, this);
        recyclerView.setAdapter(adapter);

        if (articles.size() > 0) {
            recyclerView.scrollToPosition(0);
        }

        scheduleAutoPlay();
    }

    /**
     * Decides, for one layout position, whether its player starts or is paused with a bottom-left
     * thumbnail. It does nothing when that row is not laid out or has no player, so positions such
     * as -1 are ignored.
     */
    final void playVideoAt(int index) {
        if (recyclerView == null) {
            return;
        }

        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(index);
        BaseActivity activity = (BaseActivity) getActivity();
        // A null holder passes this cast and is caught by the next check; any non-null holder must
        // be an ArticleViewHolder2.
        ArticleViewHolder2 article = (ArticleViewHolder2) holder;
        if (article == null || article.getPlayerView() == null) {
            return;
        }

        ArticleVideoView itemView = (ArticleVideoView) article.itemView;
        VideoPlayer player = article.getPlayerView();
        // On low battery, only the headline may start. Any other row pauses the activity's current
        // player and is marked active without playing.
        if (index != 0 && activity.isBatteryLow()) {
            activity.getVideoPlayer().pause();
            activity.getVideoPlayer().getVideoController().showThumbnail(VideoThumb.DisplayType.BOTTOM_LEFT);
            markActive(index);
            return;
        }

        // With autoplay allowed, any visible row that wants to play starts, and markActive runs
        // only through startPlayback. Otherwise only index 0 may start, and every examined row is
        // marked active.
        if (itemView.isAutoPlayAllowed()) {
            // getLocalVisibleRect returns false when no part of the player is on screen.
            boolean visible = article.getPlayerView().getLocalVisibleRect(visibleRect);

            if (visible && itemView.wantsToPlay()) {
                startPlayback(activity, itemView, index, player);
                if (index == 0 && !VideoUtils.isMute() && firstPlayPending) {
                    player.getVideoController().showVolumeBannerDetailVideo(false);
                }
                // Clearing the flag before seeking makes the seek happen once for each time
                // firstPlayPending is set.
                if (index == 0 && firstPlayPending) {
                    firstPlayPending = false;
                    // Seeks to the position VideoUtils.getDuration returns.
                    itemView.seekTo(VideoUtils.getDuration(activity));
                }
            } else {
                player.setVolume(VideoUtils.isMute() ? 0 : 1);
                player.pause();
                player.getVideoController().showThumbnail(VideoThumb.DisplayType.BOTTOM_LEFT);
            }
        } else {
            // Without autoplay, only the headline starts by itself; every other row is paused.
            if (index == 0 && article.getPlayerView().getLocalVisibleRect(visibleRect) && itemView.wantsToPlay()) {
                startPlayback(activity, itemView, index, player);
                if (index == 0 && firstPlayPending) {
                    firstPlayPending = false;
                    itemView.seekTo(VideoUtils.getDuration(activity));
                }
            } else {
                // Pauses a different player that is still playing before pausing this one, so no
                // stale player keeps sounding.
                if (activity.getVideoPlayer() != null
                        && activity.getVideoPlayer().isPlaying()
                        && !activity.getVideoPlayer().equals(article.getPlayerView())) {
                    activity.getVideoPlayer().pause();
                    activity.getVideoPlayer().getVideoController().showThumbnail(VideoThumb.DisplayType.BOTTOM_LEFT);
                    player.setVolume(VideoUtils.isMute() ? 0 : 1);
                }

                player.setVolume(VideoUtils.isMute() ? 0 : 1);
                player.pause();
                player.getVideoController().showThumbnail(VideoThumb.DisplayType.BOTTOM_LEFT);
            }

            // Runs even when the row was paused, so activeIndex follows the row examined last in
            // this branch.
            markActive(index);
        }
    }

    /**
     * Does nothing if the row is already playing. Otherwise it pauses any other playing
     * activity-level player so only one plays at a time, then starts this one and registers it
     * with the swipe layout and the host activity.
     */
    private void startPlayback(BaseActivity activity, ArticleVideoView itemView, int index, VideoPlayer player) {
        if (itemView.isPlaying()) {
            return;
        }

        if (activity.getVideoPlayer() != null && activity.getVideoPlayer().isPlaying() && !activity.getVideoPlayer().equals(itemView.getPlayerView())) {
            activity.getVideoPlayer().pause();
            activity.getVideoPlayer().getVideoController().showThumbnail(VideoThumb.DisplayType.BOTTOM_LEFT);
            player.setVolume(VideoUtils.isMute() ? 0 : 1);
        }

        // First-time viewers are unmuted; the volume is set only after this step so the change
        // applies to this start.
        if (VideoUtils.getFirstTimes(getActivity())) {
            VideoUtils.setMute(getActivity(), false);
        }

        player.setVolume(VideoUtils.isMute() ? 0 : 1);
        player.startWithButton();
        // Needs newInstance to have set the static swipeBack first.
        swipeBack.setmVideoPlayer(player);
        if (index == 0 && !VideoUtils.isMute() && firstPlayPending) {
            player.getVideoController().showVolumeBannerDetailVideo(false);
        }
        player.getVideoController().hide();
        activity.setVideoPlayer(player);
        // markActive rebinds every row, so it runs after the player has started and been
        // registered.
        markActive(index);
    }

    /**
     * Returns without building a list if either the category or the headline is missing. Otherwise
     * the headline is shown at once and two requests run: the article detail, used only for
     * tracking, and the category list.
     */
    private void loadArticles(int categoryId, boolean forceRefresh) {
        if (category== null || article ==null) return;
        articles = new ArrayList<>();
        if (article != null){
            if (AppUtils.isNetworkAvailable(getContext())) {
                // Requests detail for the headline; its response only fills the list and topic
                // fields used for tracking.
                ApiAdapter.getArticleDetail(getActivity(), article.articleId, 1, false, new Callback<Article<Article>>() {
                    @Override
                    public void onResponse(Article<Article> results, String message) throws Exception {
                        try
                        {
                            if (results != null)
                            {
                                if(results.getTopic() != null)
                                {
                                    topicTitle = results.getTopic().title;
                                }
                                if(results.listObject != null)
                                {
                                    listName = results.listObject.getName();
                                    listId = results.listObject.getId();
                                    listEmail = results.listObject.getEmail();
                                }
                                else
                                {
                                    listName = "";
                                    listId = "";
                                    // listEmail becomes null here, while listName and listId
                                    // become empty strings.
                                    listEmail = null;
                                }

                                // Both tracking calls receive the video category looked up by id,
                                // plus the current category.
                                International.trackingLoadVideoDetailGTM(getContext(), article, Category.getCategory(getContext(), 1003898), category, listName, listId, topicTitle, listEmail);
                                International.trackingLoadVideoDetailSuccessGTM(getContext(), article, Category.getCategory(getContext(), 1003898), category, listName, listId, topicTitle, listEmail);
                            }
                            else
                            {
                                International.trackingLoadVideoDetailGTM(getContext(), article, Category.getCategory(getContext(), 1003898), category, "", "", "", "");
                                International.trackingLoadVideoDetailSuccessGTM(getContext(), article, Category.getCategory(getContext(), 1003898), category, "", "", "", "");
                            }
                        }catch (Exception ex)
                        {
                            ex.printStackTrace();
                        }

                    }
                });
            } else {
                // Offline, tracking still fires, with blank list and topic values.
                International.trackingLoadVideoDetailGTM(getContext(), article, Category.getCategory(getContext(), 1003898), category, "", "", "", "");
                International.trackingLoadVideoDetailSuccessGTM(getContext(), article, Category.getCategory(getContext(), 1003898), category, "", "", "", "");
            }

        }
        // The headline is tagged and added before any response arrives, so the list can show and
        // autoplay it right away.
        article.itemEmbed = "Video Detail";
        articles.add(article);

        bindAdapter(articles);

        // Asks for 10 articles from offset 0, honouring forceRefresh. Results are appended to the
        // same list the adapter already holds.
        ApiAdapter.getCategoryArticles(getActivity(), categoryId, 10, 0, forceRefresh, new Callback<Article[]>() {
            @Override
            public void onResponse(final Article[] results, String message) throws Exception {
                if (results != null) {
                    for (int i = 0; i < results.length; i++) {
                        // Skips the headline if the category feed returns it too. For example, the
                        // headline plus 9 others gives a 10-item list.
                        if (results[i].articleId != article.articleId) {
                            results[i].trackingCategory = getTrackingCategory();
                            results[i].trackingSubCategory = category;
                            results[i].itemEmbed = "Video Detail";
                            articles.add(results[i]);
                        }
                    }
                    // Renumbers every item so position matches its index after filtering.
                    for (int i = 0; i < articles.size(); i++) {
                        articles.get(i).position = i;
                    }

                    adapter.setArticles(articles);
                }
            }
        });
    }

    /**
     * The headline travels in the arguments as JSON, while the swipe layout goes into the static
     * field and is not part of the arguments.
     */
    public static ArticleVideoFragment newInstance(Category category, Article headline, SwipeBackLayout swipeBackLayout) {
        ArticleVideoFragment fragment = new ArticleVideoFragment();

        Bundle args = new Bundle();
        args.putParcelable("category", category);
        args.putString("article", AppUtils.GSON.toJson(headline));

        fragment.setArguments(args);
        swipeBack = swipeBackLayout;
        return fragment;
    }

    /**
     * Detaching the adapter stops the list from binding rows; calls before onCreateView do
     * nothing.
     */
    public void clearAdapter() {
        if (recyclerView != null)
            recyclerView.setAdapter(null);
    }

    @Override
    public void reload() {

    }

    @Override
    protected void dispatchFragmentActivated() {
    }

    @Override
    protected void dispatchFragmentDeActivated() {
    }

    /**
     * Pauses the active player while the comment page is shown and starts it again otherwise. This
     * applies only to an autoplay row or the headline.
     */
    @Override
    public void onCommentVideo(boolean isCommentPage) {
        firstPlayPending = false;
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(activeIndex);

        if (!(holder instanceof ArticleViewHolder2)) {
            return;
        }

        ArticleVideoView itemView = (ArticleVideoView) ((ArticleViewHolder2) holder).itemView;
        if (itemView != null && (itemView.isAutoPlayAllowed() || activeIndex == 0) && ((ArticleViewHolder2) holder).itemView instanceof ArticleVideoView) {
            if (((ArticleViewHolder2) holder).getPlayerView() == null) {
                return;
            }

            VideoPlayer player = ((ArticleViewHolder2) holder).getPlayerView();
            if (player != null) {
                if (isCommentPage) {
                    player.pause();
                } else {
                    player.start();
                }
            }
        }
    }

    /**
     * Reads the arguments, shows the loading view, sets up the vertical list with the scroll
     * listener, and starts loading.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        android.view.View rootView = inflater.inflate(LayoutRes.fragment_video_detail, container, false);
        category = getArguments().getParcelable("category");
        // Missing article JSON falls back to "{}", which yields an Article with default fields.
        article = AppUtils.GSON.fromJson(getArguments().getString("article", "{}"), Article.class);
        loadingView = new ArticleLoadingView(getActivity());
        loadingView.startLoadIn((ViewGroup) rootView);
        applyFonts(rootView);

        recyclerView = (RecyclerView) rootView.findViewById(ViewIds.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(new VideoScrollListener(this));

        // The video category always replaces the one passed in the arguments
        category = Category.getCategory(getActivity(), 1003898);

        // If the category lookup returns null, nothing is loaded and the list stays empty.
        if (category != null) {
            loadArticles(category.categoryId, true);
        }

        this.rootView = rootView;
        return rootView;

    }

    /**
     * Clears the static swipe layout only when the host is finishing and the layout belongs to
     * that host, so a layout set for another host survives. It then removes this fragment in a new
     * transaction; any exception from these steps is printed and ignored.
     */
    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            Activity host = getActivity();
            if (host != null && host.isFinishing() && swipeBack != null && swipeBack.getContext() == host) {
                swipeBack = null;
            }
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.remove(this);
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * When the active video ends with autoplay allowed, playback moves to the next row. Example
     * with 5 rows: at index 2, the list smooth-scrolls to centre row 3. At index 3, it jumps to
     * row 4 and plays it 400 ms later. At index 4, nothing happens.
     */
    @Override
    public void onEnVideo() {
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(activeIndex);
        if (!(holder instanceof ArticleViewHolder2)) {
            return;
        }

        ArticleVideoView itemView = (ArticleVideoView) ((ArticleViewHolder2) holder).itemView;
        RecyclerView.SmoothScroller scroller = new CenterSmoothScroller(recyclerView.getContext());
        // Rows without autoplay never advance.
        if (itemView.isAutoPlayAllowed()) {
            if (activeIndex < articles.size() - 2) {
                scroller.setTargetPosition(activeIndex + 1);
                recyclerView.getLayoutManager().startSmoothScroll(scroller);
            } else if (activeIndex == articles.size() - 2) {
                recyclerView.scrollToPosition(articles.size() - 1);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playVideoAt(articles.size() - 1);
                    }
                }, 400);
            }
        }
    }

    /**
     * Centres the tapped row; playback then follows from the scroll listener once the list is
     * idle.
     */
    @Override
    public void onItemClick(int position) {

        RecyclerView.SmoothScroller scroller = new CenterSmoothScroller(recyclerView.getContext());
        scroller.setTargetPosition(position);
        recyclerView.getLayoutManager().startSmoothScroll(scroller);
    }

    /**
     * Keeps the one-time headline banner and seek from firing again after the comment page is
     * opened.
     */
    @Override
    public void onOpenCommentPage() {
        firstPlayPending = false;
    }

    /**
     * Restarts the active player if it is not already playing; this applies only to an autoplay
     * row or the headline.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (activeIndex < 0) {
            return;
        }

        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(activeIndex);


        if (!(holder instanceof ArticleViewHolder2)) {
            return;
        }

        ArticleVideoView itemView = (ArticleVideoView) ((ArticleViewHolder2) holder).itemView;
        if (itemView != null && (itemView.isAutoPlayAllowed() || activeIndex == 0) && ((ArticleViewHolder2) holder).itemView instanceof ArticleVideoView) {
            if (((ArticleViewHolder2) holder).getPlayerView() == null) {
                return;
            }

            VideoPlayer player = ((ArticleViewHolder2) holder).getPlayerView();
            if (player != null && !player.isPlaying()) {
                player.start();
            }
        }
    }

    /**
     * Pauses the active player when the article has been saved and starts it otherwise, with the
     * same row conditions as onCommentVideo.
     */
    @Override
    public void onSaveAction(boolean isSaved) {
        firstPlayPending = false;
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(activeIndex);
        if (!(holder instanceof ArticleViewHolder2)) {
            return;
        }

        ArticleVideoView itemView = (ArticleVideoView) ((ArticleViewHolder2) holder).itemView;
        if (itemView != null && (itemView.isAutoPlayAllowed() || activeIndex == 0) && ((ArticleViewHolder2) holder).itemView instanceof ArticleVideoView) {
            if (((ArticleViewHolder2) holder).getPlayerView() == null) {
                return;
            }

            VideoPlayer player = ((ArticleViewHolder2) holder).getPlayerView();
            if (player != null) {
                if (isSaved) {
                    player.pause();
                } else {
                    player.start();
                }
            }
        }
    }

    /**
     * The isRegistered guard avoids EventBus rejecting a second registration of the same
     * subscriber.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (EventBus.getDefault().isRegistered(this)) return;
        EventBus.getDefault().register(this);
    }

    /**
     * Unregistering before super.onStop means no events reach this fragment while it is stopped.
     */
    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onStop();
    }

    /**
     * Opens the comment screen with the article as JSON and its comment URL. It is started from
     * the host activity, so the host activity receives the result for request code 4485.
     */
    @Override
    public void openCommentScreen(Article article) {
        Intent intent = new Intent(getActivity(), ActivityCommentDetail.class);
        intent.putExtra("data", AppUtils.GSON.toJson(article));
        intent.putExtra("url", article.getCommentUrl(getActivity()));
        ((Activity) getContext()).startActivityForResult(intent, 4485);


    }

    /**
     * For events aimed at this screen, data holds the row index and data1 the saved flag. The flag
     * is applied through onSaveAction, then that row is redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void playVideo(EventBusPlayVideo eventBus) {
        if ((eventBus.isTarget("FragmentArticleDetailVideo.class")) && eventBus.data instanceof Integer) {
            onSaveAction((boolean) eventBus.data1);
            int index = (int) eventBus.data;
            recyclerView.getAdapter().notifyItemChanged(index);
        }
        // The sticky copy is removed for every event, targeted or not.
        EventBus.getDefault().removeStickyEvent(eventBus);

    }

    /**
     * A Boolean payload aimed at this screen sends share tracking with the current list fields.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshScreen(EventBusTrackingShare eventBus) {
        if ((eventBus.isTarget("FragmentArticleDetailVideo.class")) && eventBus.data instanceof Boolean) {
            International.trackingShareVideoGTM(getContext(), article, listName, listId, listEmail);
        }

        if ((eventBus.isTarget("FragmentArticleDetailVideo.class")) && eventBus.data instanceof Integer) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(activeIndex);
            if (!(holder instanceof ArticleViewHolder2)) {
                return;
            }
            if (((ArticleViewHolder2) holder).itemView instanceof ArticleVideoView) {
                if (((ArticleViewHolder2) holder).getPlayerView() == null) {
                    return;
                }

                VideoPlayer player = ((ArticleViewHolder2) holder).getPlayerView();
                if (player != null) {
                    if ((boolean) eventBus.data) {
                        player.pause();
                    } else {
                        player.start();
                    }
                }
            }
        }


        EventBus.getDefault().removeStickyEvent(eventBus);
    }


    /**
     * The 300 ms delay gives the list time to lay out, since playVideoAt does nothing before a
     * holder exists for the row. An empty list skips the call.
     */
    protected void scheduleAutoPlay() {
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (articles != null && articles.size() > 0) {
                    updatePlayback(true);
                }
            }
        }, 300);
    }

    /**
     * Posts the decision to the list's message queue. A first-time call re-arms firstPlayPending
     * and plays the headline. Otherwise, the first and then the last completely visible rows are
     * each passed to playVideoAt.
     */
    public void updatePlayback(boolean firstTimes) {
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return;
        }

        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    recyclerView.getHitRect(visibleRect);
                    LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (firstTimes) {
                        firstPlayPending = true;
                        playVideoAt(0);
                    } else {
                        lm.findLastVisibleItemPosition();
                        // When both rows want to play under autoplay, the second call pauses the
                        // first player, so the last completely visible row ends up active. With no
                        // completely visible row, both positions are -1 and nothing changes.
                        playVideoAt(lm.findFirstCompletelyVisibleItemPosition());
                        playVideoAt(lm.findLastCompletelyVisibleItemPosition());
                    }
                } catch (Exception ex) {
                    // Any failure while choosing a player is printed and ignored.
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Looks up the video category by id when none is set, storing it in the shared category field
     * before returning it.
     */
    public Category getTrackingCategory() {
        if (category == null) {
            category = Category.getCategory(getActivity(), 1003898);
        }
        return category;
    }
}
