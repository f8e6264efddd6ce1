/*
 * A list-item view that shows one article's video with its title, time label and comment count,
 * plus save, share and comment buttons, and answers the playback calls it overrides from i. The
 * constructor inflates the layout, finds the child views and, when a player view exists, installs
 * a state-change handler. bindArticle then fills the views and loads the article's autoplay video.
 * wantsToPlay decides from the visible fraction and the autoplay settings whether the item should
 * play, and start, pause, seekTo, stop and the completion and error callbacks drive the player,
 * store resume positions and mark the article as read. resumePending is shared between
 * onVideoPrepared, the error recovery and the state handler.
 */
package detail.eng.vnexpress.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import base.eng.vnexpress.anim.AnimationManager;
import base.eng.vnexpress.eventbus.EventBusTrackingShare;
import base.eng.vnexpress.image.ImageRatio;
import base.eng.vnexpress.model.Article;
import base.eng.vnexpress.model.Video;
import base.eng.vnexpress.model.ui.AutoPlayChecker;
import base.eng.vnexpress.model.ui.TimeRemain;
import base.eng.vnexpress.myvne.MyVnExpress;
import base.eng.vnexpress.task.CommentToolListener;
import base.eng.vnexpress.task.EndVideoListener;
import base.eng.vnexpress.ui.BaseActivity;
import base.eng.vnexpress.util.AppUtils;
import base.eng.vnexpress.util.ReadUtils;
import base.eng.vnexpress.util.SavedUtils;
import base.eng.vnexpress.video.VideoPlayer;
import base.eng.vnexpress.video.VideoSettings;
import base.eng.vnexpress.video.VideoThumb;
import base.eng.vnexpress.video.VideoUtils;

import com.afollestad.materialdialogs.Theme;

import d.a.a.i;

import detail.eng.vnexpress.DrawableRes;
import detail.eng.vnexpress.ViewIds;
import detail.eng.vnexpress.LayoutRes;

import org.greenrobot.eventbus.EventBus;

public class ArticleVideoView extends FrameLayout implements i {
    protected VideoPlayer videoPlayer;
    protected TextView titleView, categoryView, timeView, commentCountView;
    protected View thumbnailFrame;
    protected LinearLayout fadeLayout;
    protected View bookmarkLayout;
    /**
     * Kept so getHelper can return the handler that the constructor installs on the player.
     */
    protected d.a.a.m.b_2 helper;
    private Context context;
    private CommentToolListener commentListener;
    /**
     * Set in onVideoPrepared and during 404-style error recovery; cleared on completion, at the
     * start of error handling, and when the state handler absorbs one state-2 event.
     */
    private boolean resumePending;
    private EndVideoListener endVideoListener;
    protected Article article;
    protected int position;
    /**
     * Package-private so BookmarkToggleCallback can refresh this item's adapter row after a save
     * or delete.
     */
    RecyclerView recyclerView;

    public ArticleVideoView(Context context, RecyclerView mRecyclerView, EndVideoListener endVideoListener) {
        super(context);
        LayoutInflater.from(context).inflate(LayoutRes.itemArticleVideo, this);
        this.context = context;
        this.endVideoListener = endVideoListener;
        recyclerView=mRecyclerView;
        videoPlayer = (VideoPlayer) findViewById(ViewIds.videoPlayer);
        titleView = findViewById(ViewIds.title);
        categoryView = findViewById(ViewIds.category);
        timeView = findViewById(ViewIds.time);
        commentCountView = findViewById(ViewIds.commentCount);
        // This field holds the save-icon view; bindArticle uses it only as a non-null check before
        // clearing that icon's background.
        thumbnailFrame = findViewById(ViewIds.saveIcon);
        videoPlayer = findViewById(ViewIds.videoPlayer);
        fadeLayout = (LinearLayout) findViewById(ViewIds.fadeLayout);
        bookmarkLayout = findViewById(ViewIds.saveButton);

        if (videoPlayer != null) {
            d.a.a.m.b_2 helper = new d.a.a.m.b_2(this, this) {
                // False for 500 ms after a StackOverflowError. During that time the resume-pending
                // shortcut is skipped and every state change goes through the base handling.
                boolean recovering = true;

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    try {
                        // When a resume is pending, state 2 arrives and the play button was
                        // handled, this event only hides the progress and clears the flag,
                        // skipping the base handling. The play-button flag is reset one second
                        // later.
                        if (recovering && resumePending && playbackState == 2 &&
                                videoPlayer.getVideoController().isPlayButtonHandled()) {
                            videoPlayer.progress(false);
                            resumePending = false;
                            videoPlayer.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    videoPlayer.getVideoController().resetPlayButtonHandled();
                                }
                            }, 1000);
                        } else {
                            // All other events run the base handling first. Then state 2 shows
                            // progress, state 4 hides it and shows the bottom-left thumbnail, and
                            // state 3 marks the article read and hides progress.
                            super.onPlayerStateChanged(playWhenReady, playbackState);
                            switch (playbackState) {
                                case 2:
                                    videoPlayer.progress(true);
                                    break;
                                case 4:
                                    videoPlayer.progress(false);
                                    videoPlayer.getVideoController().showThumbnail(VideoThumb.DisplayType.BOTTOM_LEFT);
                                    break;
                                case 3:
                                    ReadUtils.read(itemView.getContext(), article);
                                    videoPlayer.progress(false);
                                default:
                                    break;
                            }
                        }
                    } catch (StackOverflowError e) {
                        recovering = false;
                        e.printStackTrace();
                        itemView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                recovering = true;
                            }
                        }, 500);
                    }
                }
            };
            this.helper = helper;
            // The handler, this view and the recycler view are all registered on the player only
            // when the layout contains one.
            videoPlayer.setPlayerCallback(helper);
            videoPlayer.setToroPlayer(this);
            videoPlayer.setRecyclerView(recyclerView);
        }
    }

    /**
     * This does nothing for an article id of -1 or outside a BaseActivity. The toggle records the
     * login state as it was before any prompt. If the user is logged in, it runs at once.
     * Otherwise a dialog's OK starts login through LoginPromptClick, which runs the toggle only
     * after a successful login, and Cancel reports onSaveAction(false).
     */
    private void toggleBookmark(final Article a) {
        if (a.articleId != -1 && getContext() instanceof BaseActivity) {
            final BaseActivity activity = (BaseActivity) getContext();
            boolean loggedIn = MyVnExpress.isLoggedIn(getContext());
            final Runnable onLoggedIn = new BookmarkToggle(this, activity, a, loggedIn);
            if (loggedIn) onLoggedIn.run();
            else {
                com.afollestad.materialdialogs.MaterialDialog.Builder builder = new com.afollestad.materialdialogs.MaterialDialog.Builder(getContext());
                builder.theme(Theme.LIGHT);
                builder.title("Save news");
                builder.content("Please login to save this news!");
                builder.positiveText("OK");
                builder.negativeText("Cancel");
                builder.onPositive(new LoginPromptClick(this, activity, onLoggedIn));
                builder.onNegative(new com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                        endVideoListener.onSaveAction(false);
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        }
    }

    @Override
    public void onActivityActive() {
    }

    @Override
    public void onActivityInactive() {
    }

    @Override
    public long getDuration() {
        // Returns 0 when the layout has no player.
        return videoPlayer != null ? videoPlayer.getDuration() : 0;
    }

    protected void updateTimeLabel() {
        // The labels are written only when the article, both views and a nonzero publishTime are
        // present. The category text is always the fixed word "Video".
        if (article != null && categoryView != null && timeView != null && article.publishTime != 0) {
            categoryView.setText("Video");
            timeView.setText(new TimeRemain(article.publishTime, true).toString(getContext()));
        }
    }

    public Article getArticle() {
        return article;
    }

    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public long getCurrentPosition() {
        if (videoPlayer != null)
            return videoPlayer.getCurrentPosition();
        return 0;
    }

    public d.a.a.m.b_2 getHelper() {
        return helper;
    }

    @Override
    public String getMediaId() {
        // Returns the article's autoplay video URL, or null when the player, the article or its
        // autoplay video is missing.
        if (videoPlayer != null && article != null && article.getVideoAutoPlay() != null)
            return article.getVideoAutoPlay().getAutoPlayUrl(getContext());
        return null;
    }

    @Override
    public int getPlayOrder() {
        // Returns the value last given to setPosition.
        return position;
    }

    @Override
    public View getPlayerView() {
        return videoPlayer;
    }

    public VideoPlayer getVideoPlayer() {
        return videoPlayer;
    }

    /**
     * Returns false when autoplay is disabled or a settings lookup throws, and true when autoplay
     * is enabled for all connections. Otherwise it is true only when the network type is not
     * "mobile": with the all-connections option off, "mobile" gives false and any other type gives
     * true.
     */
    public boolean isAutoPlayAllowed() {
        try {
            if (!VideoSettings.isAutoPlayDisabled(getContext())) {
                if (VideoSettings.isAutoPlayEnabledAllConnection(getContext()))
                    return true;
                else return !AppUtils.getNetworkType(getContext()).equals("mobile");
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return false;
    }

    @Override
    public boolean isPlaying() {
        if (videoPlayer != null) {
            // Each call hides the thumbnail as a side effect, even when the player is not playing.
            videoPlayer.getVideoController().hideThumb();
            return videoPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public void onPlaybackCompleted() {
        if (videoPlayer != null) {
            resumePending = false;
            videoPlayer.hideProgress();

            // On a clean end, the video is paused, its saved position is reset to 0 and it seeks
            // to 0, so the next play starts from the beginning.
            if (!videoPlayer.isError() && videoPlayer.getVideo() != null) {
                pause();
                VideoUtils.savePosition(getContext(), videoPlayer.getVideo().videoId, 0);
                videoPlayer.seekTo(0);
                videoPlayer.getVideoController().showThumbnail(VideoThumb.DisplayType.BOTTOM_LEFT);
                // After 300 ms, if the player is still playing, this pauses it again and reposts
                // itself every 100 ms. Each run shows the thumbnail again and calls onEnVideo.
                videoPlayer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (videoPlayer.isPlaying()) {
                            videoPlayer.pause();
                            videoPlayer.postDelayed(this, 100);
                        }
                        videoPlayer.getVideoController().showThumbnail(VideoThumb.DisplayType.BOTTOM_LEFT);
                        endVideoListener.onEnVideo();
                    }

                }, 300);

                Article a = videoPlayer.getArticle();
                if (a != null) ReadUtils.read(getContext(), a);
            }
            // The full-screen exit and the "videoComplete" tracking happen even when the video
            // ended with an error.
            videoPlayer.getVideoController().offFullScreenComplete();
        }
        videoPlayer.trackingPercenVideo("videoComplete");
    }

    @Override
    public boolean onPlaybackError(Exception error) {
        resumePending = false;
        // If the thumbnail is already showing, or there is no player, this only clears
        // resumePending and returns true.
        if (videoPlayer != null && !videoPlayer.getVideoController().isThumbnailShow()) {
            Video video = videoPlayer.getVideo();
            if (video != null) {
                try {
                    VideoUtils.savePosition(getContext(), video.videoId, getCurrentPosition());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            videoPlayer.hideProgress();

            // The error text comes from the cause when there is one, otherwise from the exception
            // itself.
            String errorMsg = error.getCause() != null ? error.getCause().getMessage() : error.getMessage();

            // For messages containing "404", "416" or the extractor text, and when check404
            // passes, the quality settings are rebuilt, the autoplay URL is reloaded if it is
            // non-null, and playback restarts. This is the only path that returns false.
            if (errorMsg != null && (errorMsg.contains("404") || errorMsg.contains("416") || errorMsg.contains("None of the available extractors")) && videoPlayer.getVideo() != null) {
                resumePending = true;
                if (videoPlayer.getVideo().check404(getContext())) {
                    videoPlayer.getVideoController().initQualitySettings();
                    if (videoPlayer.getVideo().getAutoPlayUrl(getContext()) != null)
                        videoPlayer.setMedia(Uri.parse(videoPlayer.getVideo().getAutoPlayUrl(getContext())));
                    videoPlayer.start();
                    return false;
                }
            }
            videoPlayer.getVideoController().showError();
            videoPlayer.setKeepScreenOn(false);
        }
        return true;
    }

    @Override
    public void onPlaybackPaused() {
        if (videoPlayer != null)
            videoPlayer.hideProgress();
    }

    @Override
    public void onPlaybackStarted() {
        if (videoPlayer != null)
            videoPlayer.hideProgress();
    }

    @Override
    public void onVideoPrepared() {
        // This arms the state handler to absorb the first matching state-2 event after
        // preparation.
        resumePending = true;
        if (videoPlayer != null)
            videoPlayer.hideProgress();
    }

    @Override
    public void pause() {
        if (videoPlayer != null) {
            videoPlayer.pause();
            videoPlayer.getVideoController().showThumbnail(VideoThumb.DisplayType.CENTER);
            Article a = videoPlayer.getArticle();
            // The article is marked read only when isAcceptedReadThread accepts the current
            // position, which is narrowed from long to int.
            if (videoPlayer.isAcceptedReadThread((int) videoPlayer.getCurrentPosition()))
                if (a != null)
                    ReadUtils.read(getContext(), a);
        }
    }

    @Override
    public void preparePlayer(boolean b) {
    }

    @Override
    public void releasePlayer() {
        if (videoPlayer != null) {
            videoPlayer.releasePlayer();
        }
    }

    @Override
    public void seekTo(long duration) {
        if (videoPlayer != null) {
            videoPlayer.seekTo(duration);
            Article a = videoPlayer.getArticle();
            // This uses the same read rule as pause, but applied to the seek target instead of the
            // current position.
            if (videoPlayer.isAcceptedReadThread((int) duration))
                if (a != null)
                    ReadUtils.read(getContext(), a);
        }
    }

    public void setArticle(Article art) {
        this.article = art;
    }

    public void bindArticle(final Article article) {
        // The whole binding runs inside one try block. Any exception is printed, and the remaining
        // steps are skipped.
        try {
            if (commentCountView != null) {
                commentCountView.setText("" + article.totalComment);
                commentCountView.setVisibility(article.totalComment > 0 ? View.VISIBLE : View.GONE);
            }

            if (titleView != null)
                titleView.setText(Html.fromHtml(article.title));

            updateTimeLabel();

            if (videoPlayer != null && article != null) {
                videoPlayer.setArticle(article);
                Video video = article.getVideoAutoPlay();
                // If the video's thumbnail is null or does not start with "http" after trimming,
                // the article's thumbnail URL is written into the Video object itself.
                if (video != null && (video.thumbnailUrl == null
                        || !video.thumbnailUrl.trim().startsWith("http")))
                    video.thumbnailUrl = article.thumbnailUrl;
                // Square videos use a 1x1 ratio and all others use 16x9. The width is the screen
                // width minus dp2px(24).
                ImageRatio resize = video != null && video.is1x1() ? ImageRatio.SIZE_1x1 : ImageRatio.SIZE_16x9;
                resize.load(videoPlayer, (int) AppUtils.getScreenWidth() - AppUtils.dp2px(24));
                videoPlayer.load(video, VideoThumb.DisplayType.BOTTOM_LEFT);
                videoPlayer.getVideoEngine().setArticle(article);
                videoPlayer.getVideoEngine().setVideo(video);
                // The engine's read action is set to a no-op.
                videoPlayer.getVideoEngine().setReadAction(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                videoPlayer.getVideoController().showThumbnail(VideoThumb.DisplayType.BOTTOM_LEFT);
            }

            if (article != null) {
                if (fadeLayout != null) {
                    // Active items hide the fade overlay, and other items show it. Tapping the
                    // overlay reports article.position to onItemClick.
                    if (article.isActived) {
                        AnimationManager.startFadeOutAnimation(fadeLayout);
                        fadeLayout.setVisibility(View.GONE);
                    } else {
                        AnimationManager.startFadeInAnimation(fadeLayout);
                        fadeLayout.setVisibility(View.VISIBLE);
                    }

                    fadeLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int i_pos = article.position;
                            endVideoListener.onItemClick(i_pos);
                        }

                    });
                }

                ImageView saveIcon = (ImageView) findViewById(ViewIds.saveIcon);
                LinearLayout saveBack = (LinearLayout) findViewById(ViewIds.saveButton);

                if (titleView != null)
                    titleView.setTextColor(Color.WHITE);

                if (thumbnailFrame != null) {
                    saveIcon.setBackgroundResource(0);
                }

                // The icon reflects the saved state at bind time. After a toggle,
                // BookmarkToggleCallback refreshes the adapter row so the icon is rebound.
                saveIcon.setImageResource(SavedUtils.isSaved(getContext(),
                        article.articleId) ? DrawableRes.icSaved : DrawableRes.icSave);
                saveBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // onSaveAction(true) is reported before toggling, even when the tap leads
                        // to the login prompt, whose Cancel later reports false.
                        endVideoListener.onSaveAction(true);
                        AnimationManager.startBounceAnimation(v);
                        toggleBookmark(article);
                    }
                });

                View shareIcon = findViewById(ViewIds.shareButton);
                shareIcon.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AnimationManager.startBounceAnimation(v);
                        // The context must be an Activity here for the share to work.
                        AppUtils.share((Activity) getContext(), null, article.shareUrl);
                        EventBus.getDefault().post(new EventBusTrackingShare<>(
                                "FragmentArticleDetailVideo.class", Boolean.TRUE));
                    }

                });

                View commentIcon = findViewById(ViewIds.commentButton);
                commentIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With at least one comment, the comment page opens through the listener;
                        // the Runnable is run at once on the same thread. With none, a context
                        // that is a CommentToolListener is used first. Otherwise, if the context
                        // is an EndVideoListener, the stored endVideoListener gets
                        // onCommentVideo(true).
                        if (article.totalComment > 0) {
                            new Runnable() {
                                @Override
                                public void run() {
                                    endVideoListener.onOpenCommentPage();
                                    endVideoListener.openCommentScreen(article);
                                }

                            }.run();
                        } else if (context instanceof CommentToolListener) {
                            commentListener = (CommentToolListener) context;
                            commentListener.onClickComment();
                        } else if (context instanceof EndVideoListener)
                            endVideoListener.onCommentVideo(true);
                    }

                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setVolume(float volume) {
        if (videoPlayer != null)
            videoPlayer.setVolume(volume);
    }

    @Override
    public void start() {
        VideoPlayer videoPlayer = (VideoPlayer) getPlayerView();
        if (videoPlayer != null) {
            videoPlayer.getVideoController().hideThumb();
            videoPlayer.start();
            // After starting, the volume is set to 0 or 1 from the global mute state.
            videoPlayer.setVolume(VideoUtils.isMute() ? 0f : 1f);
        }
    }

    @Override
    public void stop() {
        if (videoPlayer != null) {
            videoPlayer.stop();
            Article a = videoPlayer.getArticle();
            // Unlike pause, stop marks the article read without checking the position.
            if (a != null) ReadUtils.read(getContext(), a);
        }
    }

    @Override
    public float visibleAreaOffset() {
        return d.a.a.l.f(this, getParent());
    }

    @Override
    public boolean wantsToPlay() {
        try {
            if (videoPlayer != null) {
                // The item wants to play only when at least 95% of it is visible. For example,
                // 0.96 returns true, while 0.9 returns false but may still prepare the player.
                boolean ok = visibleAreaOffset() >= .95f;
                long resumePostition = 0;
                if (isAutoPlayAllowed()) {
                    if (getContext() instanceof AutoPlayChecker) {
                        // While the context reports that the list is scrolling, playback is
                        // refused outright.
                        if (((AutoPlayChecker) getContext()).isScrollingRecyclerView())
                            return false;
                    }

                    if (!ok) {
                        // When the item is not visible enough and the player has a video but no
                        // media URL, it is prepared without playing and moved to the saved
                        // position. This seekTo may also mark the article read.
                        if (videoPlayer.getMediaUrl() == null && videoPlayer.getVideo() != null) {
                            videoPlayer.preparePlayer(false);
                            resumePostition = VideoUtils.getPosition(getContext(), videoPlayer.getVideo().videoId);
                            seekTo((int) resumePostition);
                        }
                    }
                } else {
                    // With autoplay off, the same preparation happens only when the context is an
                    // AutoPlayChecker.
                    if (getContext() instanceof AutoPlayChecker) {
                        if ((!ok) && (videoPlayer.getMediaUrl() == null) && (videoPlayer.getVideo() != null)) {
                            videoPlayer.preparePlayer(false);
                            resumePostition = VideoUtils.getPosition(getContext(), videoPlayer.getVideo().videoId);
                            seekTo((int) resumePostition);
                        }
                    }
                }
                return ok;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
