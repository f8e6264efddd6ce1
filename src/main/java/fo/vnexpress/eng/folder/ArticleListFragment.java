/*
 * Base fragment for article lists in a RecyclerView: subclasses fill articles and recyclerView,
 * and this class inserts configured event and update cards into the list and runs inline video
 * autoplay. The two insert methods take index-to-holder maps from DynamicConfig and add a special
 * article at each index, turning off the divider of the item above. attachScrollListener records
 * the last scroll delta and, when scrolling stops, calls autoPlayVisibleVideos. After the next
 * layout pass, that method starts visible players and pauses those that have scrolled away, and
 * records the active player on the host BaseActivity. Category and list position come from the
 * fragment arguments.
 */
package fo.vnexpress.eng.folder;

import android.graphics.Rect;
import android.net.Uri;
import android.util.SparseArray;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.eng.vnexpress.adapter.holder.ArticleViewHolder;
import base.eng.vnexpress.config.DynamicConfig;
import base.eng.vnexpress.config.model.EventConfig;
import base.eng.vnexpress.config.model.EventHolder;
import base.eng.vnexpress.config.model.UpdateConfig;
import base.eng.vnexpress.config.model.UpdateHolder;
import base.eng.vnexpress.model.Article;
import base.eng.vnexpress.model.Category;
import base.eng.vnexpress.model.Video;
import base.eng.vnexpress.model.ui.CellTag;
import base.eng.vnexpress.ui.BaseActivity;
import base.eng.vnexpress.ui.BaseFragment;
import base.eng.vnexpress.video.VideoPlayer;
import base.eng.vnexpress.video.VideoThumb;
import base.eng.vnexpress.video.VideoUtils;

import java.util.ArrayList;

public abstract class ArticleListFragment extends BaseFragment {

    protected Category category;
    protected ArrayList<Article> articles;
    /**
     * Scratch rect that each autoplay pass reuses: first filled with the list's hit rect, then
     * overwritten by each player's getLocalVisibleRect call.
     */
    protected Rect visibleRect = new Rect();
    protected RecyclerView recyclerView;



    /**
     * SparseArray keys are visited in ascending order, and each add shifts later items, so each
     * key is an index into the list as it stands at that moment. Example: keys 2 and 5 on six
     * articles put the first card at 2, which moves old item 4 to 5, so the second card lands just
     * before it. A key larger than the current size throws; the catch ends the loop and keeps the
     * cards already added.
     */
    protected void insertEventArticles(Category category) {
        try {
            //Insert event article
            EventConfig eventConfig = DynamicConfig.getEventConfig(getActivity());
            if (category != null && articles != null && eventConfig != null) {
                SparseArray<EventHolder> result = eventConfig.getEvents(getActivity(), category);
                if (result != null && articles != null && articles.size() > 0) {
                    for (int i = 0; i < result.size(); i++) {
                        int pos = result.keyAt(i);
                        EventHolder eventHolder = result.get(pos);
                        // add inner tag to article
                        CellTag innerTag = new CellTag(411);
                        innerTag.data = eventHolder;
                        articles.add(pos, Article.newSpecialArticle(innerTag));

                        // hide the divider of the previous item
                        if (pos > 0) {
                            articles.get(pos - 1).divider = false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void attachScrollListener(){
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // dy from the most recent onScrolled call; a value of 0 is passed on as isInTop.
            int last_dy;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Autoplay runs only when scrolling settles, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    autoPlayVisibleVideos(last_dy == 0);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                last_dy = dy;
            }
        });
    }



    /**
     * Works like insertEventArticles but only when the config reports an update; if both run, the
     * later one uses indices into the list that already holds the earlier cards.
     */
    protected void insertUpdateArticles(Category category) {
        try {
            //Insert update article
            UpdateConfig updateConfig = DynamicConfig.getUpdateConfig(getActivity());
            if (category != null && articles != null && updateConfig != null && updateConfig.hasUpdate()) {
                SparseArray<UpdateHolder> result = updateConfig.getUpdateVersion(getActivity(), category);
                if (result != null && articles != null && articles.size() > 0) {
                    for (int i = 0; i < result.size(); i++) {
                        int pos = result.keyAt(i);
                        UpdateHolder updateHolder = result.get(pos);
                        // add inner tag to article
                        CellTag innerTag = new CellTag(422);
                        innerTag.data = updateHolder;
                        articles.add(pos, Article.newSpecialArticle(innerTag));

                        // hide the divider of the previous item
                        if (pos > 0) {
                            articles.get(pos - 1).divider = false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public void autoPlayVisibleVideos(final boolean isInTop) {
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return;
        }

        // The host activity must be a BaseActivity; it holds the one player treated as current and
        // the low-battery flag that stops autoplay.
        final BaseActivity mainActivity = (BaseActivity) getActivity();
        if (!VideoUtils.isAutoPlayEnabled(getContext()) || mainActivity.isBatteryLow())
            return;

        // Posting defers the work until pending layout is done, so the adapter positions and view
        // holders it looks up are current.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    recyclerView.getHitRect(visibleRect);

                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (isInTop) {
                        // In the top case only the first item counts: if item 0 is an article
                        // holder without a player, item 1 is tried; if item 0 is not an
                        // ArticleViewHolder, nothing plays.
                        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(0);
                        if (!(holder instanceof ArticleViewHolder)) return;

                        ArticleViewHolder articleViewHolder = (ArticleViewHolder) holder;
                        if (articleViewHolder != null && articleViewHolder.getPlayerView() == null) {
                            playAt(1);
                        } else {
                            playAt(0);
                        }
                        return;
                    }

                    // duex leaves out the last visible item unless it is the adapter's final item.
                    // Example: items 3 to 7 visible out of 20 plays 3 to 6, but if the adapter has
                    // 8 items, 7 is the final one and 3 to 7 play.
                    int duex = layoutManager.findLastVisibleItemPosition() == recyclerView.getAdapter().getItemCount() - 1
                            ? 0 : 1;

                    for (int i = layoutManager.findFirstVisibleItemPosition();
                         i <= layoutManager.findLastVisibleItemPosition() - duex;
                         i++) {
                        playAt(i);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void playAt(int position) {
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(position);
                // Holders of other types, or positions with no bound holder, give null here and
                // are skipped.
                if (viewHolder instanceof ArticleViewHolder == false) return;

                ArticleViewHolder holder = (ArticleViewHolder) viewHolder;

                if (holder != null && holder.getPlayerView() != null) {
                    final VideoPlayer playerView = (VideoPlayer) holder.getPlayerView();
                    if (holder.isAutoPlayEnabled() && !mainActivity.isBatteryLow()) {
                        // A player that is on screen and wants to play is started; otherwise it is
                        // paused and its thumbnail shown.
                        if(holder.getPlayerView().getLocalVisibleRect(visibleRect) && holder.wantsToPlay()) {
                            if(!holder.isPlaying()) {
                                // Only one video plays at a time: a different player that the
                                // activity holds as current is paused first.
                                if(mainActivity.getVideoPlayer() != null && mainActivity.getVideoPlayer().isPlaying() && !mainActivity.getVideoPlayer().equals(holder.getPlayerView())) {
                                    mainActivity.getVideoPlayer().pause();
                                    // The thumbnail goes to CENTER once the playback position is
                                    // above 1000, and to BOTTOM_LEFT before that.
                                    mainActivity.getVideoPlayer().getVideoController().showThumbnail(mainActivity.getVideoPlayer().getCurrentPosition() > 1000 ? VideoThumb.DisplayType.CENTER : VideoThumb.DisplayType.BOTTOM_LEFT);
                                }

                                // mute videos on the first launch
                                if (VideoUtils.getFirstTimes(getActivity())) {
                                    VideoUtils.setMute(getActivity(), true);
                                }

                                // Volume is set each time from the global mute flag: 0 when muted,
                                // full otherwise.
                                playerView.setVolume(VideoUtils.isMute() ? 0.0f : 1f);

                                playerView.startWithButton();
                                // The thumbnail is hidden 300 later, and only if playback actually
                                // began by then.
                                playerView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (playerView.isPlaying()) {
                                            playerView.getVideoController().hideThumb();
                                        }
                                    }
                                }, 300);
                                playerView.getVideoController().hide();
                                // Stored as current so the next pass can pause it when another
                                // video starts.
                                mainActivity.setVideoPlayer(playerView );
                            }
                        } else {
                            playerView.pause();
                            playerView.getVideoController().showThumbnail( playerView.getCurrentPosition() > 1000 ? VideoThumb.DisplayType.CENTER : VideoThumb.DisplayType.BOTTOM_LEFT);
                        }
                    } else {
                        // When autoplay is off for this holder, nothing starts; players less than
                        // half visible are paused, first the activity's current one, then this
                        // holder's.
                        VideoPlayer videoPlayer = mainActivity.getVideoPlayer();
                        if (videoPlayer != null && videoPlayer.getToroPlayer() != null &&
                                videoPlayer.getToroPlayer().visibleAreaOffset() < 0.5f && videoPlayer.isPlaying()) {
                            videoPlayer.pause();
                            videoPlayer.getVideoController().showThumbnail( videoPlayer.getCurrentPosition() > 1000 ? VideoThumb.DisplayType.CENTER : VideoThumb.DisplayType.BOTTOM_LEFT);
                        }

                        // pause the player once less than half of it is visible
                        if (holder.visibleAreaOffset() < 0.5f && playerView.isPlaying()) {
                            playerView.pause();
                            playerView.getVideoController().showThumbnail( playerView.getCurrentPosition() > 1000 ? VideoThumb.DisplayType.CENTER : VideoThumb.DisplayType.BOTTOM_LEFT);
                            return;
                        }


                        VideoPlayer player = (VideoPlayer) holder.getPlayerView();
                        // If the engine has no URL yet, the video's autoplay URL is set as media
                        // without starting playback.
                        if (player.getVideoEngine().getUrl() == null) {
                            Video video = player.getVideo();
                            if (video != null) {
                                player.setMedia(Uri.parse(video.getAutoPlayUrl(mainActivity)));
                            }
                        }
                    }
                }
            }
        });
    }

    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    public Category getCategory() {
        // Reads the argument again on each call and overwrites the field, so a value from
        // setCategory is replaced whenever arguments exist; null when there are none.
        if (getArguments() == null) return null;
        category = getArguments().getParcelable("category");
        return category;
    }

    public int getPosition(){
        if (getArguments() == null) return -1;
        // -1 when there are no arguments or the key is absent.
        return getArguments().getInt("position", -1);
    }

    public void setCategory(Category category) {
        this.category = category;

    }
}
