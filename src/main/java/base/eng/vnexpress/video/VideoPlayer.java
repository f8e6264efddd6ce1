/*
 * Wraps a playback engine, a controller that owns the thumbnail, a subtitle view and a streaming
 * bar in one frame, and routes play, pause, stop, seek and volume through them. initialize
 * inflates the layout, links the engine and controller back to this view and starts muted. load
 * hands a Video to the engine and fetches its thumbnail. The engine's media URL is set from the
 * video's autoplay URL the first time playback is prepared or started. Pause saves the playback
 * position and stop resets it to zero. A tracked play sends analytics events and polls once a
 * second until half the video has played.
 */
package base.eng.vnexpress.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import base.eng.vnexpress.International;
import base.eng.vnexpress.R;
import base.eng.vnexpress.api.ApiAdapter;
import base.eng.vnexpress.image.ImageResize;
import base.eng.vnexpress.model.Article;
import base.eng.vnexpress.model.Video;
import base.eng.vnexpress.task.Callback;
import base.eng.vnexpress.ui.BaseActivity;
import base.eng.vnexpress.util.AppUtils;
import base.eng.vnexpress.video.sub.SubData;
import base.eng.vnexpress.video.sub.SubText;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import d.a.a.Playable;
import player.video.core.callback.PlayerCallback;

public class VideoPlayer extends FrameLayout {

    private Article article;
    private FrameLayout rootView;
    private VideoController videoController;
    private VideoEngine videoEngine;
    private ProgressBar streamingBar;
    private VideoSubTitleView subTitleView;
    private boolean fullScreenSate;

    /**
     * Defaults to true. It is only read back through isAutoPlay.
     */
    private boolean autoPlay = true;
    private Playable toroPlayer;
    /**
     * Stays -1 until setPositionInList gives this player a row index.
     */
    private int positionInList = -1;
    /**
     * Non-null only while a tracking poll is pending. trackingVideo creates it, and both its own
     * onFinish and stop cancel it and set it back to null.
     */
    private CountDownTimer countDownTimer;
    private RecyclerView recyclerView;
    /**
     * Kept here so replaceEngine can attach the same callback to a freshly built engine.
     */
    private PlayerCallback playerCallback;
    /**
     * When false, setVolume drops requests for full volume (exactly 1) but still applies any other
     * value, such as 0 for mute.
     */
    private boolean acceptedSetVolume = true;
    /**
     * These author fields are overwritten by each article-detail response in trackingPercenVideo
     * and passed on to the analytics call.
     */
    private String authorName = "";
    private String authorId = "";
    private String email = "";

    public VideoPlayer(Context context) {
        super(context);
        initialize(context);
    }

    public VideoPlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public VideoPlayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    private void initialize(@NonNull Context context) {
        // Inflated with no parent, so it receives explicit MATCH_PARENT params when added below.
        rootView = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.view_video_player, null);
        addView(rootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        streamingBar = rootView.findViewById(R.id.streaming);
        subTitleView = rootView.findViewById(R.id.subTitle);
        // The frame must be added before these lookups, because findViewById on this view only
        // searches children that are already attached.
        videoEngine = findViewById(R.id.player);
        videoController = findViewById(R.id.controller);

        videoEngine.setResizeMode(2);

        videoEngine.setVideoPlayer(this);
        videoController.setVideoPlayer(this);

        // Every player starts muted. A volume of 0 passes the acceptedSetVolume check whatever
        // that flag holds.
        setVolume(0);
    }

    /**
     * Picks the subtitle track at video.subPosition only when captions are enabled and the index
     * is in range. Otherwise it passes null, so with subPosition -1, or 2 against two tracks, no
     * subtitles are shown.
     */
    public void applySub() {
        Video video = getVideo();
        if (video == null) {
            return;
        }
        SubData[] subDataArray = video.getSubData();
        SubText[] subTexts = null;
        if (VideoUtils.isCaptionEnabled(getContext()) && subDataArray != null && video.subPosition >= 0 && video.subPosition < subDataArray.length) {
            subTexts = subDataArray[video.subPosition].subTexts;
        }
        subTitleView.applySub(subTexts);
    }

    /**
     * Returns whether a full-screen state was actually exited, so the caller can tell if the
     * request was consumed.
     */
    public boolean cancelFullScreen() {
        if (videoController.isFullScreen()) {
            videoController.cancelFullScreen();
            return true;
        }
        return false;
    }

    public void checkSub() {
        // The engine position in milliseconds is narrowed to int before the subtitle view matches
        // it against its cues.
        subTitleView.checkSub((int) videoEngine.getCurrentPosition());
    }

    public Article getArticle() {
        return article;
    }

    public int getBufferPercentage() {
        return videoEngine.getBufferPercentage();
    }

    public long getCurrentPosition() {
        return videoEngine.getCurrentPosition();
    }

    public long getDuration() {
        return videoEngine.getDuration();
    }

    public String getMediaUrl() {
        return videoEngine.getUrl();
    }

    public int getPositionInList() {
        return positionInList;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Overrides View.getRootView to return the inflated inner frame instead of the top of the
     * window's view hierarchy.
     */
    @Override
    public FrameLayout getRootView() {
        return rootView;
    }

    public VideoSubTitleView getSubTitleView() {
        return subTitleView;
    }

    @Nullable
    public Playable getToroPlayer() {
        return toroPlayer;
    }

    @Nullable
    public Video getVideo() {
        return videoEngine.getVideo();
    }

    public VideoController getVideoController() {
        return videoController;
    }

    public VideoEngine getVideoEngine() {
        return videoEngine;
    }

    public void hideProgress() {
        // Finds the spinner by the id that showProgress gives it, and does nothing when none is
        // present.
        View loadingView = findViewById(R.id.loading_indicator);
        if (loadingView != null) {
            removeView(loadingView);
        }
    }

    /**
     * Progress and duration are both in milliseconds. For a 40000 ms video the threshold is 20000,
     * so 19999 returns false. For a 120000 ms video the fixed 30000 threshold applies, so 30000
     * returns true.
     */
    public boolean isAcceptedReadThread(int progress) {
        long duration = getDuration();
        if (duration < 60 * 1000) {
            // F < 1'
            if (progress < getDuration() / 2) {
                // đọc đến nửa video (F < 1p,  RT khi xem đến nửa video)
                return false;
            } else {
                return true;
            }
        } else {
            // F >= 1'
            if (progress < 30 * 1000) {
                // đọc đến 30 giây (F >= 1p,  RT khi xem đến 30')
                return false;
            } else {
                return true;
            }
        }
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public boolean isError() {
        // The error state is read from the thumbnail's display type, so pause and stop do nothing
        // while the thumbnail shows ERROR.
        return videoController.getThumbnailView().getDisplayType() == VideoThumb.DisplayType.ERROR;
    }

    public boolean isFullScreenSate() {
        return fullScreenSate;
    }

    public boolean isMute() {
        return videoEngine.isMute();
    }

    public boolean isPlaying() {
        return videoEngine.isPlaying();
    }

    public void load(final Video video, @NonNull final VideoThumb.DisplayType displayType) {
        try {
            // Without an article nothing is loaded, since several fallbacks below read
            // article.thumbnailUrl.
            if (article == null) {
                return;
            }
            if (video == null) {
                // With no video only the article's resized thumbnail is shown, and the
                // controller's visibility is not changed.
                Glide.with(getContext()).load(ImageResize.RECTANGLE.getThumbnailUrl(article.thumbnailUrl)).into(videoController.getThumbnailView());
                return;
            }
            String url2 = video.url2;
            // A non-blank url2 replaces url on the passed Video itself, and the quality choice and
            // size are cleared so they no longer describe the old stream.
            if (url2 != null && url2.trim().length() > 0) {
                video.url = video.url2;
                video.qualityId = 0;
                video.quality = null;
                video.videoSize = null;
            }
            String thumbnailUrl = video.thumbnailUrl;
            // A missing video thumbnail, or one whose URL contains the intro marker, is replaced
            // by the article thumbnail and written back into the video.
            if (thumbnailUrl == null || thumbnailUrl.contains("intro-vne-video")) {
                thumbnailUrl = article.thumbnailUrl;
                video.thumbnailUrl = thumbnailUrl;
            }

            setVideo(video);
            // The controller stays invisible until a thumbnail has loaded. One of the listeners
            // below makes it visible again.
            videoController.setVisibility(INVISIBLE);
            videoController.getThumbnailView().setVideo(getVideo());
            // Live articles always use the article thumbnail, even when the video carries its own.
            thumbnailUrl = video != null && !article.isLive() ? video.thumbnailUrl : article.thumbnailUrl;

            // Square videos use a different resize and FIT_CENTER so the whole frame shows. Other
            // videos are cropped to fill the view.
            ImageResize imageResize = video.is1x1() ? ImageResize.OTHER_TOP : ImageResize.RECTANGLE;
            String mThumbnailUrl = imageResize.getThumbnailUrl(thumbnailUrl);
            if (video.is1x1()) {
                videoController.getThumbnailView().setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                videoController.getThumbnailView().setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            // When the resized URL ends in a dot but the article URL does not, the raw article URL
            // is used instead.
            if (mThumbnailUrl.endsWith(".") && !article.thumbnailUrl.endsWith(".")) {
                mThumbnailUrl = article.thumbnailUrl;
            }

            RequestBuilder<Drawable> requestBuilder = Glide.with(getContext()).load(mThumbnailUrl);
            // listener sets the failure handler and addListener below appends a second one, so
            // Glide calls both on every result.
            requestBuilder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Fall back to the article thumbnail when the video thumbnail cannot be loaded
                    post(new Runnable() {
                        @SuppressLint("CheckResult")
                        @Override
                        public void run() {
                            try {
                                video.thumbnailUrl = article.thumbnailUrl;
                                Glide.with(getContext())
                                        .load(ImageResize.RECTANGLE.getThumbnailUrl(article.thumbnailUrl))
                                        .listener(new RequestListener<Drawable>() {
                                            @Override
                                            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                                return false;
                                            }

                                            @Override
                                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                videoController.setVisibility(VISIBLE);
                                                videoController.showThumbnail(displayType);
                                                return false;
                                            }
                                        }).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(videoController.getThumbnailView());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // Returning false leaves Glide's own failure handling in place.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            });
            requestBuilder.addListener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Reveals the controller, hidden above, with the display type that the caller
                    // asked for.
                    videoController.setVisibility(VISIBLE);
                    videoController.showThumbnail(displayType);
                    return false;
                }
            });
            requestBuilder.into(videoController.getThumbnailView());
            return;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The streaming bar is hidden first. The position is saved only for a loaded, non-error video,
     * so a later showThumbnail call can see that it has a resume point.
     */
    public void pause() {
        progress(false);
        Video video = getVideo();
        if (video != null && !isError()) {
            VideoUtils.savePosition(getContext(), video.videoId, getCurrentPosition());
            // The play state is read before pausing, so a player that was running shows the
            // centered thumbnail and one that was already stopped shows it at the bottom left.
            boolean wasPlaying = isPlaying();
            videoEngine.pause();
            videoController.clearCallbacks();
            setKeepScreenOn(false);
            showThumbnail();
            videoController.showThumbnail(wasPlaying ? VideoThumb.DisplayType.CENTER : VideoThumb.DisplayType.BOTTOM_LEFT);
            showThumbnail();
        }
    }

    public void pauseWithThumbnail() {
        pause();
        // Overrides the display type chosen in pause with CENTER in every case.
        videoController.showThumbnail(VideoThumb.DisplayType.CENTER);
    }

    public void preparePlayer(boolean playWhenReady) {
        try {
            // The media is set lazily, only when the engine has no URL yet and the video offers an
            // autoplay URL.
            if (videoEngine.getUrl() == null) {
                if (getVideo() != null && getVideo().getAutoPlayUrl(getContext()) != null) {
                    setMedia(Uri.parse(getVideo().getAutoPlayUrl(getContext())));
                }
            }
            if (getVideo() != null) {
                videoEngine.preparePlayer(playWhenReady);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void progress(boolean active) {
        // The bar shows only when it is requested and the engine is actually playing, so calling
        // progress(true) while paused hides it.
        streamingBar.setVisibility(isPlaying() && active ? VISIBLE : GONE);
    }

    public void releasePlayer() {
        videoEngine.releasePlayer();
    }

    /**
     * Swaps in a new engine at the same playback position. The old one is released first, and its
     * layout params are reused for the new one.
     */
    public void replaceEngine(int currentPos) {
        try {
            videoEngine.releasePlayer();
            LayoutParams layoutParams = (LayoutParams) videoEngine.getLayoutParams();
            rootView.removeView(videoEngine);

            videoEngine = new VideoEngine(getContext());
            videoEngine.setLayoutParams(layoutParams);

            videoEngine.setVideo(getVideo());
            videoEngine.setVideoPlayer(this);

            // Index 0 puts the engine behind every view already in the frame, so overlays keep
            // drawing on top of the video.
            rootView.addView(videoEngine, 0);
            videoEngine.setPlayerCallback(playerCallback);
            // Prepared without auto-play, then seeked to currentPos, then started explicitly.
            preparePlayer(false);
            videoEngine.seekTo(currentPos);
            videoEngine.start();
            // Volume goes straight to the engine from the global mute flag, so acceptedSetVolume
            // does not apply here.
            videoEngine.setVolume(VideoUtils.isMute() ? 0 : 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void seekTo(long position) {
        videoEngine.seekTo(position);
    }

    public void setAcceptedSetVolume(boolean acceptedSetVolume) {
        this.acceptedSetVolume = acceptedSetVolume;
    }

    public void setArticle(Article article) {
        this.article = article;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setFullScreenSate(boolean fullScreenSate) {
        this.fullScreenSate = fullScreenSate;
    }

    @Override
    public void setKeepScreenOn(boolean keepScreenOn) {
        videoEngine.setKeepScreenOn(keepScreenOn);
    }

    public void setMedia(Uri uri) {
        videoEngine.setMedia(uri);
        // Subtitles are re-picked each time the media changes.
        applySub();
    }

    @Override
    public void setMinimumWidth(int minWidth) {
        super.setMinimumWidth(minWidth);
        // The minimum width is passed on to the inner frame and to the streaming bar as well.
        rootView.setMinimumWidth(minWidth);
        streamingBar.setMinimumWidth(minWidth);
    }

    public void setPlayerCallback(PlayerCallback playerCallback) {
        this.playerCallback = playerCallback;
        this.videoEngine.setPlayerCallback(this.playerCallback);
    }

    public void setPositionInList(int positionInList) {
        this.positionInList = positionInList;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        // A null argument is ignored, so the earlier list reference is kept.
        if (recyclerView == null) {
            return;
        }
        this.recyclerView = recyclerView;
    }

    public void setToroPlayer(Playable toroPlayer) {
        this.toroPlayer = toroPlayer;
    }

    public void setVideo(Video video) {
        // A null video is ignored and the engine keeps its current one.
        if (video == null) {
            return;
        }
        videoEngine.setVideo(video);
        video.getAutoPlayUrl(getContext());
        // The controller rebuilds its quality options for the new video.
        videoController.initQualitySettings();
    }

    public void setVolume(float volume) {
        // For example, with acceptedSetVolume false, setVolume(1) is ignored while setVolume(0.5f)
        // still reaches the engine.
        if (volume == 1 && !acceptedSetVolume) {
            return;
        }
        videoEngine.setVolume(volume);
    }

    public void showProgress() {
        // The id check keeps this to at most one spinner, however often it is called.
        View loadingView = findViewById(R.id.loading_indicator);
        if (loadingView != null) {
            return;
        }
        ProgressBar progressBar = new ProgressBar(getContext());
        progressBar.setId(R.id.loading_indicator);
        // setIndeterminateTintList exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(Color.WHITE));
        }
        progressBar.setIndeterminate(true);
        // A 40 dp spinner centered over the whole player.
        LayoutParams layoutParams = new LayoutParams(AppUtils.dp2px(40), AppUtils.dp2px(40));
        layoutParams.gravity = Gravity.CENTER;
        addView(progressBar, layoutParams);
    }

    public void showThumbnail() {
        Video mVideo = getVideo();
        // A saved position is looked up only when a video is set, and 0 is used otherwise.
        int position = mVideo == null ? 0 : (int) VideoUtils.getPosition(getContext(), mVideo.videoId);
        // The thumbnail is made transparent when no Playable is attached, or when one wants to
        // play and a saved position above 0 exists. In every other case the current thumbnail
        // image is kept.
        if ((position > 0 && getToroPlayer() != null && getToroPlayer().wantsToPlay()) || getToroPlayer() == null) {
            videoController.getThumbnailView().setImageBitmap(VideoImages.getThumbTransparent());
        }
    }

    public void showVolumeHint(boolean b) {
        videoController.showVolumeHint(b);
    }

    public void start() {
        // Passes true, which skips the preparePlayer call inside start(boolean).
        start(true);
    }

    public void start(boolean prepareNow) {
        Video video = getVideo();
        if (video == null) {
            return;
        }
        if (videoEngine.getUrl() == null) {
            String mediaUrl = getVideo().getAutoPlayUrl(getContext());
            if (mediaUrl != null) {
                setMedia(Uri.parse(mediaUrl));
            }
        }
        // With prepareNow false the player is prepared with playWhenReady true before the engine
        // is started.
        if (!prepareNow) {
            preparePlayer(true);
        }
        videoEngine.start();
        videoController.hide();
        videoController.hideThumb();
        hideProgress();
        setKeepScreenOn(true);
        // Other sound is stopped 500 ms after playback starts rather than at once.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                videoController.stopOtherSound();
            }
        }, 500);
    }

    public void startByClickPlayButton() {
        Video video = getVideo();
        if (video == null) {
            return;
        }
        if (videoEngine.getUrl() == null) {
            String mediaUrl = getVideo().getAutoPlayUrl(getContext());
            if (mediaUrl != null) {
                setMedia(Uri.parse(mediaUrl));
            }
        }
        // This path always prepares before starting, unlike start().
        preparePlayer(true);
        videoEngine.start();
        videoController.hide();
        videoController.hideThumb();
        hideProgress();
        setKeepScreenOn(true);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                videoController.stopOtherSound();
            }
        }, 500);
        // The play is tracked as a first play only if the engine reports playing right after
        // start.
        if (isPlaying()) {
            trackingVideo(true);
        }
    }

    public void startWithButton() {
        try {
            videoController.stopOtherSound();
            if (getVideo() != null) {
                // An already playing video is left alone, and nothing is posted.
                if (isPlaying()) {
                    return;
                }
                if (getVideo() == null) {
                    return;
                }
                if (videoEngine.getUrl() == null) {
                    String mediaUrl = getVideo().getAutoPlayUrl(getContext());
                    if (mediaUrl != null) {
                        setMedia(Uri.parse(mediaUrl));
                    }
                }
                preparePlayer(true);
            }
            // Posted to run after the current frame. start(false) prepares again with
            // playWhenReady true, and a play here is tracked as autoplay. When the screen has taken
            // another player that plays since, this one stays as it is, so that one plays at a time.
            post(new Runnable() {
                @Override
                public void run() {
                    VideoPlayer current = getContext() instanceof BaseActivity ? ((BaseActivity) getContext()).getVideoPlayer() : null;
                    if (current != null && current != VideoPlayer.this && current.isPlaying()) {
                        return;
                    }
                    videoController.hideThumb();
                    start(false);
                    setKeepScreenOn(true);
                    videoController.activeSeek();
                    // Follows the global mute flag. The unmuted value 1 can still be blocked by
                    // acceptedSetVolume.
                    setVolume(VideoUtils.isMute() ? 0 : 1);
                    if (isPlaying()) {
                        trackingVideo(false);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        progress(false);
        Video video = getVideo();
        if (video != null && !isError()) {
            // The saved position is reset to 0, so a later showThumbnail no longer sees a resume
            // point for this video.
            VideoUtils.savePosition(getContext(), video.videoId, 0L);
            videoEngine.stop();
            setKeepScreenOn(false);
            showThumbnail();
            // Cancelling and clearing the timer stops the 50% poll, and the null check in its
            // onFinish turns any late call into a no-op.
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        }
    }

    /**
     * Fetches the article detail asynchronously to obtain author data, then sends one analytics
     * event with the given category. Nothing is sent when the response is null, and article must
     * already be set because its id is read here.
     */
    public void trackingPercenVideo(final String eventCategory) {
        ApiAdapter.getArticleDetail(getContext(), article.articleId, 1, false, new Callback<Article<Article>>() {
            @Override
            public void onResponse(Article<Article> response, String error) {
                if (response != null) {
                    if (response.listObject != null) {
                        authorName = response.listObject.getName();
                        authorId = response.listObject.getId();
                        email = response.listObject.getEmail();
                    } else {
                        authorName = "";
                        authorId = "";
                        email = null;
                    }
                    International.trackingPlayEventVideoGTM(getContext(), article, eventCategory, authorName, authorId, email);
                }
            }
        });
    }

    public void trackingVideo(boolean isFirst) {
        try {
            // A first play sends videoStart and an autoplay sends videoAutoplay. Either way
            // videoPlay follows 500 ms later.
            if (isFirst) {
                trackingPercenVideo("videoStart");
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        trackingPercenVideo("videoPlay");
                    }
                }, 500);
            } else {
                trackingPercenVideo("videoAutoplay");
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        trackingPercenVideo("videoPlay");
                    }
                }, 500);
            }

            // Poll every second until playback reaches the middle of the video
            countDownTimer = new CountDownTimer(1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    if (isPlaying()) {
                        // Both values are whole seconds. With a position of 45300 ms and a
                        // duration of 90000 ms, second is 45 and halfSecond is 45, so the 50%
                        // event fires.
                        int second = (int) getCurrentPosition() / 1000;
                        int halfSecond = (int) getDuration() / (2 * 1000);
                        // stop may have cleared the timer between ticks, and in that case this
                        // tick ends the loop.
                        if (countDownTimer == null) {
                            return;
                        }
                        // A thumbnail still visible during playback is hidden on each tick.
                        if (videoController.getThumbnailView().getVisibility() == VISIBLE) {
                            videoController.hideThumb();
                        }
                        // Both values must be positive, so a video shorter than 2 s, or one whose
                        // duration is not yet known, never sends the 50% event.
                        if (second > 0 && halfSecond > 0 && second >= halfSecond) {
                            trackingPercenVideo("videoProgress50%");
                            countDownTimer.cancel();
                            countDownTimer = null;
                        } else {
                            countDownTimer.start();
                        }
                    } else {
                        if (countDownTimer == null) {
                            return;
                        }
                        // The loop stops as soon as playback is no longer running, and it is not
                        // resumed on its own.
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateHeight(int width) {
        // Height follows 16:9. A width of 1080 gives 1080 * 9 / 16 = 607.5, truncated to 607.
        int height = (int) (width * 9.0f / 16.0f);
        // This view's own params may be absent before it is attached, while the engine's and
        // controller's params are read directly.
        if (getLayoutParams() != null) {
            getLayoutParams().height = height;
        }
        videoEngine.getLayoutParams().height = height;
        videoController.getLayoutParams().height = height;
    }

}
