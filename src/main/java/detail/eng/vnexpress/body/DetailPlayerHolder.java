/*
 * Binds one row of an article detail list and picks its behaviour from the runtime type of the row
 * view. Loading rows are skipped, boxes receive article data, and text, image, web and layout rows
 * go to ArticleBodyHelper. Video rows also get a per-article index. When the row holds a view with
 * the video player id, bind installs a state callback and registers the holder with that player,
 * and the holder then answers the playback methods below. The retryPending flag is shared by
 * onVideoPrepared, onPlaybackError, onPlaybackCompleted and that callback.
 */
package detail.eng.vnexpress.body;

import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import base.eng.vnexpress.font.FontUtils;
import base.eng.vnexpress.model.Article;
import base.eng.vnexpress.model.Video;
import base.eng.vnexpress.model.ui.AutoPlayChecker;
import base.eng.vnexpress.util.AppUtils;
import base.eng.vnexpress.util.TrackUtils;
import base.eng.vnexpress.video.VideoPlayer;
import base.eng.vnexpress.video.VideoSettings;
import base.eng.vnexpress.video.VideoThumb;
import base.eng.vnexpress.video.VideoUtils;

import common.recycler.adapter.BaseRecyclerAdapter;
import d.a.a.i;
import d.a.a.l;
import d.a.a.m.b_2;

import detail.eng.vnexpress.ViewIds;
import detail.eng.vnexpress.articledetail.ArticleDetailFragment;
import detail.eng.vnexpress.box.Bindable;
import detail.eng.vnexpress.box.InReadAdView;
import detail.eng.vnexpress.box.RecommendationBox;
import detail.eng.vnexpress.box.RelatedArticlesView;
import detail.eng.vnexpress.view.ArticleWebContainer;
import detail.eng.vnexpress.view.LoadingView;
import detail.eng.vnexpress.view.StatusImageView;

public class DetailPlayerHolder extends BaseRecyclerAdapter.a_2 implements i {
    /**
     * videoCounter and countedArticle are static and shared by every holder; they number videos by
     * bind order. For example, three videos of article A bound in turn get 1, 2 and 3, and a video
     * of article B then gets 1. Binding the same row again increments the counter again.
     */
    private static int videoCounter = 0;
    private static Article countedArticle;

    private BodyElement item;
    /**
     * Set through setArticle; supplies the recommendation and related lists and the category used
     * in error tracking, so it must be set before bind for those boxes to fill.
     */
    private Article article;
    /**
     * Replaced by a new callback on every bind that finds a player view.
     */
    private b_2 playerCallback;
    /**
     * Armed when a video is prepared or a 404/416/extractor error starts a retry; cleared on
     * completion, on other errors, and when the callback absorbs one buffering event.
     */
    private boolean retryPending;

    public DetailPlayerHolder(View itemView) {
        super(itemView);
        // A loading row gives its position to the body that replaces it, so it must not come
        // back from the pool as the holder of that position's view type.
        if (itemView instanceof LoadingView) setIsRecyclable(false);
        // Fonts are applied to every non-Bindable view, and also to a TextView even when it is
        // Bindable.
        if (!(itemView instanceof Bindable) || itemView instanceof TextView) {
            FontUtils.validateFont2s(itemView);
        }
    }

    @Override
    public void bind(RecyclerView.Adapter adapter, Object item) {
        // Returns before item is assigned, so a loading row's item stays null and no player
        // callback is installed.
        if (itemView instanceof LoadingView) return;
        this.item = (BodyElement) item;
        // The element's action runs on every bind, before any view-specific work.
        if (this.item != null && this.item.action != null) this.item.action.run();
        // An in-read ad loads on each bind, and the type checks below still run for the same view.
        if (itemView instanceof InReadAdView) ((InReadAdView) itemView).loadAd();
        // The first matching type wins, so a view that is both Bindable and a TextView goes to
        // bind() rather than to bindTextElement.
        if (itemView instanceof Bindable) {
            if (itemView instanceof RecommendationBox) {
                RecommendationBox recommendationBox = (RecommendationBox) itemView;
                if (article != null) recommendationBox.setArticles(article.recommendArticles);
            } else if (itemView instanceof RelatedArticlesView) {
                RelatedArticlesView relatedArticlesView = (RelatedArticlesView) itemView;
                if (article != null) relatedArticlesView.setArticles(article.sameArticles);
            } else ((Bindable) itemView).bind();
        } else if (itemView instanceof TextView) {
            ArticleBodyHelper.bindTextElement((TextView) itemView, this.item);
        } else if (itemView instanceof View && this.item.isCompact) {
            ArticleBodyHelper.bindSubscriptionViews(itemView, this.item);
        } else if (itemView instanceof ImageView) {
            // Assumes every ImageView row is a StatusImageView.
            ArticleBodyHelper.postImageLoad((StatusImageView) itemView, this.item);
        } else if (itemView instanceof WebView) {
            ArticleBodyHelper.bindWebElement((WebView) itemView, this.item);
        } else if (itemView instanceof ArticleWebContainer) {
            ArticleWebContainer container = (ArticleWebContainer) itemView;
            ArticleBodyHelper.bindWebElement(container.getWebView(), this.item);
        } else if (itemView instanceof LinearLayout) {
            ArticleBodyHelper.updateChildren((LinearLayout) itemView);
        } else if (itemView instanceof VideoPlayer) {
            // videoCounter is static and shared by every holder; it resets to 0 when a video of a
            // different article is bound.
            if (this.item.article != countedArticle) {
                countedArticle = this.item.article;
                DetailPlayerHolder.videoCounter = 0;
            }
            // The pre-increment makes the first video of an article index 1.
            this.item.article.videoIndex = (++videoCounter);
            ArticleBodyHelper.bindVideoElement((VideoPlayer) itemView, this.item);
        }

        // The lookup runs for every row type, so a container row that holds a player view, without
        // being one itself, also gets the callback.
        VideoPlayer player = (VideoPlayer) getPlayerView();
        if (player != null) {
            player.setPlayerCallback(playerCallback = new b_2(this, itemView) {
                boolean enabled = true;

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    try {
                        // State 2 is the same buffering state handled below. After a prepare or
                        // retry, when the play button was handled, the first buffering event only
                        // hides progress and clears the flag, and super is not called for it. The
                        // handled mark is reset one second later.
                        if (enabled && retryPending && playbackState == 2 && player.getVideoController().isPlayButtonHandled()) {
                            player.progress(false);
                            retryPending = false;
                            player.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    player.getVideoController().resetPlayButtonHandled();
                                }
                            }, 1000);
                        } else {
                            // All other events go to the base handling first, then update the
                            // spinner and thumbnail.
                            super.onPlayerStateChanged(playWhenReady, playbackState);
                            switch (playbackState) {
                                case 3: // ready
                                    player.progress(false);
                                    break;
                                case 2: // buffering
                                    player.progress(true);
                                    break;
                                case 4: // ended
                                    player.getVideoController().showThumbnail(VideoThumb.DisplayType.CENTER);
                                    player.getVideoController().offFullScreenComplete();
                                    player.progress(false);
                                    // A second pass after 100 ms shows the thumbnail again and
                                    // cancels fullscreen; exceptions from the controller are
                                    // printed, not propagated.
                                    player.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                player.getVideoController().showThumbnail(VideoThumb.DisplayType.CENTER);
                                                player.getVideoController().cancelFullScreen();
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    }, 100);
                                    break;
                            }
                        }
                    } catch (StackOverflowError e) {
                        // Ignore state changes briefly to break the recursion.
                        enabled = false;
                        e.printStackTrace();
                        // Re-arms the retry branch after 500 ms.
                        itemView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                enabled = true;
                            }
                        }, 500);
                    }

                }
            });
            // Lets the player call back into the playback methods of this holder.
            player.setToroPlayer(this);
        }
    }

    public DetailPlayerHolder attach(ArticleDetailFragment fragment) {
        return this;
    }

    public void setArticle(Article article) {
        this.article = article;
    }

    @Override
    public void onAttachedToWindow() {

    }

    @Override
    public void onDetachedFromWindow() {

    }

    @Override
    public void onActivityInactive() {

    }

    @Override
    public void onActivityActive() {

    }

    @Override
    public void onVideoPrepared() {
        // The next buffering event with a handled play button will be absorbed by the callback
        // instead of showing the spinner.
        retryPending = true;
        VideoPlayer player = (VideoPlayer) getPlayerView();
        if (player != null) {
            player.hideProgress();
        }
    }

    @Override
    public void onPlaybackStarted() {
        VideoPlayer player = (VideoPlayer) getPlayerView();
        if (player != null) {
            player.hideProgress();
        }
    }

    @Override
    public void onPlaybackPaused() {
        VideoPlayer player = (VideoPlayer) getPlayerView();
        if (player != null) {
            player.hideProgress();
        }
    }

    @Override
    public boolean onPlaybackError(Exception e) {
        e.printStackTrace();
        VideoPlayer player = (VideoPlayer) getPlayerView();
        // An audio track init failure replaces the engine at the current position and returns
        // true. This path does no tracking, leaves retryPending as it is, and assumes a player
        // view exists.
        if (e != null && e.getCause() != null && e.getCause().getMessage() != null && e.getCause().getMessage().startsWith("AudioTrack init failed: 0")) {
            player.replaceEngine((int) player.getCurrentPosition());
            return true;
        }
        retryPending = false;
        // Tracking, position saving and retry happen only while no thumbnail is shown; otherwise
        // the method returns true with nothing more.
        if (player != null && !player.getVideoController().isThumbnailShow()) {
            Video video = player.getVideo();
            if (video != null) {
                try {
                    // The category is 0 when no article is set, and the message prefers the
                    // cause's. Failures in tracking or saving are printed, so the retry logic
                    // below still runs.
                    TrackUtils.trackVideoError(player.getContext(), article == null ? 0 : article.originalCate, video.videoId, video.getCurrentQuality().toString(), e.getCause() != null ? e.getCause().getMessage() : e.getMessage());
                    VideoUtils.savePosition(itemView.getContext(), video.videoId, getCurrentPosition());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            player.hideProgress();
            String message = e.getCause() != null ? e.getCause().getMessage() : e.getMessage();
            // Only these three messages trigger a retry. retryPending is set even when check404
            // fails, in which case the code falls through to showError.
            if (message != null && (message.contains("404") || message.contains("416") || message.contains("None of the available extractors")) && player.getVideo() != null) {
                retryPending = true;
                if (player.getVideo().check404(itemView.getContext())) {
                    player.getVideoController().initQualitySettings();
                    // The media is replaced only when an auto-play URL exists; otherwise start
                    // resumes the current media. This path returns false, all others return true.
                    if (player.getVideo().getAutoPlayUrl(itemView.getContext()) != null)
                        player.setMedia(Uri.parse(player.getVideo().getAutoPlayUrl(itemView.getContext())));
                    player.start();
                    return false;
                }
            }
            // A non-retryable error shows the error state and stops keeping the screen on.
            player.getVideoController().showError();
            player.setKeepScreenOn(false);
            return true;
        }
        return true;
    }

    @Override
    public void onPlaybackCompleted() {
        VideoPlayer player = (VideoPlayer) getPlayerView();
        if (player != null) {
            retryPending = false;
            player.hideProgress();
            // Resets only when the player is not in error and has a video. Pause shows the
            // centered thumbnail, and saving position 0 makes the next load start at the
            // beginning.
            if (!player.isError() && player.getVideo() != null) {
                pause();
                VideoUtils.savePosition(itemView.getContext(), player.getVideo().videoId, 0);
                player.seekTo(0);
                player.getVideoController().showThumbnail(VideoThumb.DisplayType.BOTTOM_LEFT);
                // Starting after 300 ms, the task pauses and reposts itself every 100 ms while the
                // player still reports playing, and stops at the first check where it does not.
                player.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (player.isPlaying()) {
                            player.pause();
                            player.postDelayed(this, 100);
                        }
                    }
                }, 300);
                // Set right after the bottom-left thumbnail in the same pass, so the centered one
                // is what remains.
                player.getVideoController().showThumbnail(VideoThumb.DisplayType.CENTER);
                player.setKeepScreenOn(false);
            }
            // Fullscreen is left even when the player is in error.
            player.getVideoController().offFullScreenComplete();
        }
        if (player != null)
            player.trackingPercenVideo("videoComplete");
    }

    @Override
    public void preparePlayer(boolean playWhenReady) {
    }

    @Override
    public void releasePlayer() {
        VideoPlayer player = (VideoPlayer) getPlayerView();
        if (player != null) {
            player.releasePlayer();
        }
    }

    @Override
    public View getPlayerView() {
        // Looked up from the row on every call, and null for rows without that id; the methods
        // below treat null as no player.
        return itemView.findViewById(ViewIds.videoPlayer);
    }

    @Override
    public int getPlayOrder() {
        // Play order follows adapter position, which is -1 when the holder has no position.
        return getAdapterPosition();
    }

    /**
     * Returns false when auto play is disabled and true when it is allowed on all connections;
     * otherwise it returns true only off a "mobile" network. A failure in any lookup, including a
     * null network type, yields false.
     */
    public boolean isAutoPlayEnabled() {
        try {
            if (!VideoSettings.isAutoPlayDisabled(itemView.getContext())) {
                if (VideoSettings.isAutoPlayEnabledAllConnection(itemView.getContext()))
                    return true;
                // Only auto play if network type is not mobile.
                return !AppUtils.getNetworkType(itemView.getContext()).equals("mobile");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean wantsToPlay() {
        try {
            VideoPlayer player = (VideoPlayer) getPlayerView();
            if (player != null) {
                // At least 75% of the row must be visible; for example an offset of 0.8 allows
                // play and 0.5 does not.
                boolean canPlay = visibleAreaOffset() >= .75;
                if (isAutoPlayEnabled()) {
                    // While the context reports scrolling, auto play declines even for a fully
                    // visible row.
                    if (itemView.getContext() instanceof AutoPlayChecker && ((AutoPlayChecker) itemView.getContext()).isScrollingRecyclerView())
                        return false;
                    // Preloading happens only for a partly visible row with a video and no media
                    // URL yet. For example, at offset 0.5 the player is prepared without playing
                    // and seeks to the saved position, then false is returned.
                    if (canPlay || player.getMediaUrl() != null || player.getVideo() == null) {
                        return canPlay;
                    }
                    player.preparePlayer(false);
                    seekTo((int) VideoUtils.getPosition(itemView.getContext(), player.getVideo().videoId));
                } else {
                    // Without auto play, preloading needs a context that is an AutoPlayChecker.
                    if (!(itemView.getContext() instanceof AutoPlayChecker) || canPlay || player.getMediaUrl() != null || player.getVideo() == null) {
                        return canPlay;
                    }
                    player.preparePlayer(false);
                    seekTo((int) VideoUtils.getPosition(itemView.getContext(), player.getVideo().videoId));
                }
                return canPlay;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public float visibleAreaOffset() {
        return l.f(this, itemView.getParent());
    }

    @Override
    public void start() {
        VideoPlayer player = (VideoPlayer) getPlayerView();
        if (player != null) {
            player.start();
            // Volume is set after starting: 0 when muted, else 1.
            player.setVolume(VideoUtils.isMute() ? 0 : 1);
        }
    }

    @Override
    public void pause() {
        VideoPlayer player = (VideoPlayer) getPlayerView();
        if (player != null) {
            player.pause();
            // Pausing always shows the centered thumbnail, including the pause from
            // onPlaybackCompleted.
            player.getVideoController().showThumbnail(VideoThumb.DisplayType.CENTER);
        }
    }

    @Override
    public boolean isPlaying() {
        VideoPlayer player = (VideoPlayer) getPlayerView();
        if (player != null) {
            return player.isPlaying();
        }
        return false;
    }

    @Override
    public void stop() {
        VideoPlayer player = (VideoPlayer) getPlayerView();
        if (player != null) {
            player.stop();
        }
    }

    @Override
    public void seekTo(long time) {
        VideoPlayer player = (VideoPlayer) getPlayerView();
        if (player != null) {
            player.seekTo(time);
        }
    }

    @Override
    public long getCurrentPosition() {
        VideoPlayer player = (VideoPlayer) getPlayerView();
        return player != null ? player.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        VideoPlayer player = (VideoPlayer) getPlayerView();
        return player != null ? player.getDuration() : 0;
    }

    @Override
    public String getMediaId() {
        VideoPlayer player = (VideoPlayer) getPlayerView();
        // The media id is the video URL, or null when there is no player or no video.
        return player != null && player.getVideo() != null ? player.getVideo().url : null;
    }
}
