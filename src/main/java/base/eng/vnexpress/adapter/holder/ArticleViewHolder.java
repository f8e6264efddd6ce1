/*
 * Binds an article row in a RecyclerView and, when the row's view carries a video player, serves
 * as that row's playback target: it decides whether the row should play and relays start, pause,
 * seek, stop and release to the player. The constructor wires the player through checkVideo, which
 * installs a state callback that toggles the loading indicator, saves the position and marks the
 * article read. The isPlayable flag is shared by that callback, onVideoPrepared,
 * onPlaybackCompleted and onPlaybackError. When the row detaches, its view is emptied and rebuilt
 * on later UI-thread passes, and checkVideo runs again on the new player.
 */
package base.eng.vnexpress.adapter.holder;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import base.eng.vnexpress.adapter.model.ItemListener;
import base.eng.vnexpress.item.view.ArticleItemView;
import base.eng.vnexpress.model.Article;
import base.eng.vnexpress.model.Video;
import base.eng.vnexpress.model.ui.AutoPlayChecker;
import base.eng.vnexpress.util.AppUtils;
import base.eng.vnexpress.util.ReadUtils;
import base.eng.vnexpress.util.TrackUtils;
import base.eng.vnexpress.util.ViewUtils;
import base.eng.vnexpress.video.VideoPlayer;
import base.eng.vnexpress.video.VideoSettings;
import base.eng.vnexpress.video.VideoThumb;
import base.eng.vnexpress.video.VideoUtils;

import common.recycler.adapter.BaseRecyclerAdapter;
import d.a.a.i;
import d.a.a.l;
import d.a.a.m.b_2;

/**
 * Playback queries go through getPlayerView, so getDuration, getCurrentPosition, isPlaying,
 * getMediaId and wantsToPlay return 0, null or false when the row holds no ArticleItemView.
 */
public class ArticleViewHolder extends BaseRecyclerAdapter.a_2 implements i {
    private RecyclerView recyclerView;
    private ArticleItemView articleView;

    /**
     * Player last passed to checkVideo; onDetachedFromWindow reads it to skip teardown in full
     * screen and to carry the video into the rebuilt view.
     */
    private VideoPlayer videoPlayer;
    /**
     * Callback installed by checkVideo, kept so window attach and detach events can be forwarded
     * to it; stays null when the row has no player.
     */
    private b_2 helper;
    /**
     * Set by onVideoPrepared and by the 404 retry path; cleared by completion, by errors and by
     * the callback after it skips one buffering event.
     */
    private boolean isPlayable;
    /**
     * The list is stored before checkVideo because checkVideo hands it to the player; an item view
     * that is not an ArticleItemView leaves articleView and helper null.
     */
    public ArticleViewHolder(RecyclerView preMainRecyclerView, View itemView) {
        super(itemView);
        this.recyclerView = preMainRecyclerView;

        if (itemView instanceof ArticleItemView) {
            articleView = (ArticleItemView) itemView;
            checkVideo(articleView.getVideoPlayer());
        }
    }

    /**
     * The field is replaced even with null, and any exception while wiring is printed and
     * swallowed, so the player may end up only partly linked.
     */
    private void checkVideo(VideoPlayer videoPlayer) {
        this.videoPlayer = videoPlayer;
        try {
            if (videoPlayer != null) {
                videoPlayer.setPlayerCallback(helper = new b_2(this, itemView) {
                    // Gates only the buffering-skip branch below; it is cleared for 500 ms after a
                    // StackOverflowError.
                    boolean acceptedRequest = true;
                    @Override
                    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                        try {
                            // playback states: 2 = buffering, 3 = ready, 4 = ended
                            if (acceptedRequest && isPlayable && playbackState == 2 && videoPlayer.getVideoController().isPlayButtonHandled()) {
                                // The first buffering event after preparation, when the controller
                                // reports a handled play button, is skipped: the spinner stays
                                // hidden, isPlayable drops so only one event is skipped, the
                                // superclass is not called, and the handled mark is reset one
                                // second later.
                                videoPlayer.progress(false);
                                isPlayable = false;
                                videoPlayer.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        videoPlayer.getVideoController().resetPlayButtonHandled();
                                    }
                                }, 1000);
                                return;
                            }

                            // Every event that is not skipped reaches the superclass handler
                            // before the state-specific handling below.
                            super.onPlayerStateChanged(playWhenReady, playbackState);

                            switch (playbackState) {
                                case 3:
                                    videoPlayer.progress(false);
                                    // On ready, the current position is saved and the article is
                                    // marked read, so reaching ready also counts as reading.
                                    VideoUtils.saveDuration(itemView.getContext(), videoPlayer.getCurrentPosition());
                                    Article article = videoPlayer.getArticle();
                                    if (article != null)
                                        ReadUtils.read(itemView.getContext(), article);
                                    break;
                                case 4:
                                    videoPlayer.progress(false);
                                    videoPlayer.getVideoController().showThumbnail(VideoThumb.DisplayType.BOTTOM_LEFT);
                                    break;
                                case 2:
                                    videoPlayer.progress(true);
                                    break;
                            }
                        } catch (StackOverflowError ex) {
                            // If handling recurses until the stack overflows, the skip branch is
                            // turned off and turned back on 500 ms later through the item view's
                            // queue.
                            acceptedRequest = false;
                            ex.printStackTrace();
                            itemView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    acceptedRequest = true;
                                }
                            }, 500);
                        }
                    }
                });
                // The holder and the list are linked to the player only when a player exists.
                videoPlayer.setToroPlayer(this);
                videoPlayer.setRecyclerView(recyclerView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void bind(RecyclerView.Adapter adapter, final Object payloads) {
        // Article rows reload without the payloads; other views that implement ItemListener
        // receive them.
        if (articleView != null) {
            articleView.load(recyclerView, null);
        } else if (itemView instanceof ItemListener) {
            ((ItemListener) itemView).load(recyclerView, payloads);
        }
    }

    @Override
    public void onPlaybackStarted() {
        // Starting, preparing and pausing only hide the loading indicator here; thumbnails are
        // handled in pause, stop and completion.
        final VideoPlayer playerView = (VideoPlayer) getPlayerView();
        if (playerView != null) {
            playerView.hideProgress();
        }
    }

    public void onVideoPreparing() {
    }

    @Override
    public void onVideoPrepared() {
        // Marks the video prepared so the callback may skip the next buffering event.
        isPlayable = true;
        final VideoPlayer playerView = (VideoPlayer) getPlayerView();
        if (playerView != null) {
            playerView.hideProgress();
        }
    }

    @Override
    public View getPlayerView() {
        if (articleView != null) {
            return articleView.getVideoPlayer();
        }

        return null;
    }

    @Override
    public int getPlayOrder() {
        // Order is the adapter position, which is RecyclerView.NO_POSITION (-1) while the holder
        // has no bound position.
        return this.getAdapterPosition();
    }

    @Override
    public long getDuration() {
        final VideoPlayer playerView = (VideoPlayer) getPlayerView();
        if (playerView != null) {
            return playerView.getDuration();
        }
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        final VideoPlayer playerView = (VideoPlayer) getPlayerView();
        if (playerView != null) {
            return playerView.getCurrentPosition();
        }
        return 0;
    }

    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public void onPlaybackPaused() {
        final VideoPlayer playerView = (VideoPlayer) getPlayerView();
        if (playerView != null) {
            playerView.hideProgress();
        }
    }

    @Override
    public void onPlaybackCompleted() {
        final VideoPlayer playerView = (VideoPlayer) getPlayerView();
        if (playerView != null) {
            // Clears isPlayable, then, for a video that ended without error, pauses through this
            // holder, stores 0 as the saved position and seeks to the start so a later play begins
            // from the beginning.
            isPlayable = false;
            playerView.hideProgress();
            if (!playerView.isError()) {
                if (playerView.getVideo() != null) {
                    pause();

                    Video video = playerView.getVideo();
                    VideoUtils.savePosition(itemView.getContext(), video.videoId, 0);
                    playerView.seekTo(0);
                    playerView.getVideoController().showThumbnail(VideoThumb.DisplayType.BOTTOM_LEFT);
                    // After 300 ms, if the player is still playing it is paused again and
                    // rechecked every 100 ms until it stops; the bottom-left thumbnail is shown on
                    // each pass.
                    playerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (playerView.isPlaying()) {
                                playerView.pause();
                                playerView.postDelayed(this, 100);
                            }
                            playerView.getVideoController().showThumbnail(VideoThumb.DisplayType.BOTTOM_LEFT);
                        }
                    }, 300);

                    Article article = playerView.getArticle();
                    if (article != null)
                        ReadUtils.read(itemView.getContext(), article);
                }
            }

            // Full-screen completion handling and the completion tracking event run for errored
            // players as well.
            playerView.getVideoController().offFullScreenComplete();
        }
        if(playerView!=null)
            playerView.trackingPercenVideo("videoComplete");
    }

    /**
     * Called when the engine encounters a fatal error.
     *
     * @return false if playback was restarted with another URL, true otherwise.
     */
    @Override
    public boolean onPlaybackError(Exception exception) {
        // Nothing is shown or tracked when a thumbnail is already displayed; the method then
        // returns true.
        isPlayable = false;
        final VideoPlayer playerView = (VideoPlayer) getPlayerView();
        if (playerView != null) {
            if(!playerView.getVideoController().isThumbnailShow()) {
                Video video = playerView.getVideo();
                if (video != null) {
                    try {
                        Article article = articleView.getArticle();
                        // The cause's message is preferred over the exception's own; the category
                        // is 0 when the row has no article.
                        TrackUtils.trackVideoError(playerView.getContext(), article == null ? 0 : article.originalCate, video.videoId, video.getCurrentQuality().toString(),
                                exception.getCause()!=null ? exception.getCause().getMessage() : exception.getMessage());

                        // Saving the position lets the seek in wantsToPlay resume from the point
                        // of failure.
                        VideoUtils.savePosition(itemView.getContext(), video.videoId, getCurrentPosition());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                playerView.hideProgress();
                String msg = exception.getCause() != null ? exception.getCause().getMessage() : exception.getMessage();
                // Retry applies only when the message names 404, 416 or an extractor failure and a
                // video is set; for example "Response code: 404" qualifies.
                if (msg != null && (msg.contains("404") || msg.contains("416") || msg.contains("None of the available extractors")) && playerView.getVideo() != null) {
                    isPlayable = true;
                    // Retry with the auto-play URL if the video allows it
                    if (playerView.getVideo().check404(itemView.getContext())) {
                        playerView.getVideoController().initQualitySettings();
                        if (playerView.getVideo().getAutoPlayUrl(itemView.getContext()) != null)
                            playerView.setMedia(Uri.parse(playerView.getVideo().getAutoPlayUrl(itemView.getContext())));
                        playerView.start();
                        return false;
                    }
                    if(msg !=null && msg.contains("404"))
                        playerView.getVideoController().showNotFound();
                    else
                        playerView.getVideoController().showError();
                    playerView.setKeepScreenOn(false);
                }

                if(msg !=null && msg.contains("404"))
                    playerView.getVideoController().showNotFound();
                else
                    playerView.getVideoController().showError();
                playerView.setKeepScreenOn(false);
            }
        }
        // True means no retry was attempted, including when no player exists.
        return true;
    }

    @Override
    public boolean wantsToPlay() {
        try {
            VideoPlayer playerView = (VideoPlayer) getPlayerView();
            if (playerView != null) {
                // The row wants to play only when at least 95% of it is visible; 0.94 gives false.
                float areaOffset = visibleAreaOffset();
                boolean value = areaOffset >= 0.95F;
                if (isAutoPlayEnabled()) {
                    // While an AutoPlayChecker context reports scrolling, auto-play is refused
                    // outright.
                    if(itemView.getContext() instanceof AutoPlayChecker && ((AutoPlayChecker) itemView.getContext()).isScrollingRecyclerView())
                        return false;

                    // A row that is not visible enough and has no media yet is prepared without
                    // playing and seeked to its saved position, so it is ready when scrolled in;
                    // the method still returns false.
                    if (value || playerView.getMediaUrl() != null) return value;
                    if(playerView.getVideo()==null) return value;
                    playerView.preparePlayer(false);
                    seekTo((int) VideoUtils.getPosition(itemView.getContext(), playerView.getVideo().videoId));
                } else {
                    // Without auto-play, such pre-preparation happens only when the context is an
                    // AutoPlayChecker.
                    if (value || !(itemView.getContext() instanceof AutoPlayChecker)) return value;
                    if (playerView.getMediaUrl() != null) return value;
                    if(playerView.getVideo()==null) return value;

                    playerView.preparePlayer(false);
                    seekTo((int) VideoUtils.getPosition(itemView.getContext(), playerView.getVideo().videoId));
                }
                return value;
            }
        } catch (Exception e) {
            // Any exception makes the row decline playback.
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public float visibleAreaOffset() {
        return l.f(this, itemView.getParent());
    }

    /**
     * Intentionally empty; wantsToPlay prepares the player directly.
     */
    @Override
    public void preparePlayer(boolean playWhenReady) {

    }

    @Override
    public void start() {
        VideoPlayer playerView = (VideoPlayer) getPlayerView();
        if (playerView != null) {
            playerView.start();
            // Volume is set after start: 0 when videos are globally muted, otherwise 1.
            playerView.setVolume(VideoUtils.isMute() ? 0 : 1);
        }
    }

    public void setVolume(float volume) {
        VideoPlayer playerView = (VideoPlayer) getPlayerView();
        if (playerView != null) {
            playerView.setVolume(volume);
        }
    }

    @Override
    public void seekTo(long time) {
        final VideoPlayer playerView = (VideoPlayer) getPlayerView();
        if (playerView != null) {
            // Every seek marks the article read, including the one issued during pre-preparation
            // in wantsToPlay.
            playerView.seekTo(time);

            Article article = playerView.getArticle();
            if (article != null)
                ReadUtils.read(itemView.getContext(), article);
        }
    }

    @Override
    public void pause() {
        final VideoPlayer playerView = (VideoPlayer) getPlayerView();

        if (playerView != null) {
            playerView.pause();
            // Pausing shows the centered thumbnail; the article is marked read only when the
            // player accepts the current position, in whole milliseconds.
            playerView.getVideoController().showThumbnail(VideoThumb.DisplayType.CENTER);
            Article article = playerView.getArticle();
            if (playerView.isAcceptedReadThread((int) playerView.getCurrentPosition()) && article != null)
                ReadUtils.read(itemView.getContext(), article);
        }
    }

    @Override
    public void stop() {
        final VideoPlayer playerView = (VideoPlayer) getPlayerView();
        if (playerView != null) {
            playerView.stop();
            // Stopping shows the bottom-left thumbnail instead of the centered one used by pause.
            playerView.getVideoController().showThumbnail(VideoThumb.DisplayType.BOTTOM_LEFT);
        }
    }

    @Override
    public boolean isPlaying() {
        final VideoPlayer playerView = (VideoPlayer) getPlayerView();
        return playerView != null && playerView.isPlaying();
    }

    @Override
    public String getMediaId() {
        final VideoPlayer playerView = (VideoPlayer) getPlayerView();
        if (playerView != null) {
            // The id is the article's auto-play URL, not the player's current media; null when the
            // article has no auto-play video.
            if(articleView.getArticle() != null && articleView.getArticle().getVideoAutoPlay() !=null)
                return articleView.getArticle().getVideoAutoPlay().getAutoPlayUrl(itemView.getContext());
        }
        return null;
    }

    @Override
    public void onActivityActive() {

    }

    @Override
    public void onActivityInactive() {

    }


    @Override
    public void releasePlayer() {
        if(articleView.getVideoPlayer()!=null)
            articleView.getVideoPlayer().releasePlayer();
    }

    public boolean isAutoPlayEnabled() {
        try {
            // Off when auto-play is disabled in settings; otherwise on when it is allowed on every
            // connection or the network type is not "mobile". On mobile with that option off, the
            // result is false; any exception also gives false.
            return !VideoSettings.isAutoPlayDisabled(itemView.getContext()) && (VideoSettings.isAutoPlayEnabledAllConnection(itemView.getContext()) || !AppUtils.getNetworkType(itemView.getContext()).equals("mobile"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Only the field changes; the player keeps its earlier list until checkVideo runs again during
     * a rebuild.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void onAttachedToWindow() {
        // Window events are forwarded to the callback only when a player was wired.
        if (helper != null) {
            helper.onAttachedToWindow();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (helper != null) {
            helper.onDetachedFromWindow();
        }

        // The view is not rebuilt for non-article rows, articles with a cell tag, or a player in
        // full screen.
        if (articleView == null) {
            return;
        }

        if (articleView.getArticle() != null && articleView.getArticle().cellTag != null) {
            return;
        }
        if (videoPlayer != null && videoPlayer.isFullScreenSate()) {
            return;
        }

        // Pinning the minimum height keeps the row's size while its contents are removed and
        // rebuilt.
        itemView.setMinimumHeight(itemView.getMeasuredHeight());
        itemView.post(new Runnable() {
            @Override
            public void run() {
                // If children remain after cleaning, nothing is rebuilt.
                ViewUtils.cleanView(itemView);
                if (itemView instanceof ViewGroup) {
                    final ViewGroup vg = (ViewGroup) itemView;
                    if (vg.getChildCount() > 0) return;
                    vg.post(new Runnable() {
                        @Override
                        public void run() {
                            final Context context = itemView.getContext();
                            // The old view supplies the article, list and category, so it must be
                            // read before the field is replaced below.
                            ArticleItemView articleView = new ArticleItemView(context, ArticleViewHolder.this.articleView.getArticle(), 0);
                            articleView.setArticles(ArticleViewHolder.this.articleView.getArticles());
                            articleView.setCategory(ArticleViewHolder.this.articleView.getCategory());

                            articleView.setUpViews();
                            articleView.setRecyclerView(recyclerView);
                            vg.addView(articleView, new FrameLayout.LayoutParams((int) AppUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
                            ArticleViewHolder.this.articleView = articleView;

                            // The video comes from the old player field, which checkVideo then
                            // overwrites with the new view's player.
                            if (videoPlayer != null && articleView.getVideoPlayer() != null) {
                                articleView.getVideoPlayer().setVideo(videoPlayer.getVideo());
                            }
                            checkVideo(articleView.getVideoPlayer());
                            ArticleViewHolder.this.articleView.load(recyclerView, null);
                        }
                    });

                }

            }
        });
    }

    public boolean isPrepared() {
        return isPlayable;
    }
}
