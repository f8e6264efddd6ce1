/*
 * Overlays playback controls on a VideoPlayer: a play/pause button, a seek bar with time labels,
 * volume, quality and caption buttons, a fullscreen button and a thumbnail shown while nothing
 * plays. One Handler drives all timed work. It reposts a progress message about once a second
 * while the controls are visible and the player plays, and it runs delayed runnables that hide the
 * controls or the volume hint after CONTROLLER_TIMEOUT. setVideoPlayer must run before the
 * listeners or public methods touch the player, because the field is assigned nowhere else.
 * Quality and caption choices open a bottom sheet whose rows change the Video model and then
 * restart playback or reapply subtitles.
 */
package base.eng.vnexpress.video;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import base.eng.vnexpress.R;
import base.eng.vnexpress.anim.AnimationManager;
import base.eng.vnexpress.font.FontUtils;
import base.eng.vnexpress.model.Video;
import base.eng.vnexpress.util.AppUtils;
import base.eng.vnexpress.util.DeviceUtils;
import base.eng.vnexpress.video.sub.SubData;
import base.eng.vnexpress.view.BottomSheetView;
import base.eng.vnexpress.view.model.SheetAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The controller is both container and tap target. A click on itself calls controlHandle.
 * isShowing needs both mainView and controlView visible, so volume-hint mode, where controlView is
 * gone, counts as not showing.
 */
public class VideoController extends FrameLayout {

    /**
     * Milliseconds passed to postDelayed before the controls or the volume hint hide themselves.
     */
    public static final int CONTROLLER_TIMEOUT = 3000;

    /**
     * Holds the controller only through a WeakReference, so messages still queued do not keep a
     * discarded controller reachable. handleMessage drops a message once the referent is gone.
     */
    private static class ControllerViewHandler extends Handler {

        private final WeakReference<VideoController> view;

        private ControllerViewHandler(VideoController view) {
            this.view = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoController view = this.view.get();
            if (view == null) {
                return;
            }
            // HANDLER_UPDATE_PROGRESS refreshes the seek bar and may repost itself.
            // HANDLER_ANIMATE_OUT hides the controls; controlHandle sends it with a 100 ms delay.
            switch (msg.what) {
                case HANDLER_UPDATE_PROGRESS:
                    int pos = view.updateSeekPosition();
                    // Update progress
                    if (!view.isDurationBarDragging) {
                        // Check playing
                        if (view.isShowing() && view.videoPlayer.isPlaying()) {
                            // The loop continues only while the user is not dragging, the controls
                            // show and the player plays. Once any of these fails, nothing is
                            // reposted, and show, activeSeek, the play button or the end of a drag
                            // must send a new message to restart it.
                            Message message = obtainMessage(HANDLER_UPDATE_PROGRESS);
                            // Aligns the next refresh to the next multiple of 1000 in position.
                            // For example, pos 12345 gives 1000 - 345 = 655 ms, so the label flips
                            // near 13000. On an exception updateSeekPosition returns 0, which
                            // gives a full 1000 ms.
                            long delayMillis = 1000 - (pos % 1000);
                            sendMessageDelayed(message, delayMillis);
                        }
                    }
                    break;
                case HANDLER_ANIMATE_OUT:
                    view.hide();
                    break;
            }
        }

    }

    /**
     * Message codes for ControllerViewHandler; removeMessages uses them to cancel pending work of
     * one kind.
     */
    private static final int HANDLER_ANIMATE_OUT    = 1;
    private static final int HANDLER_UPDATE_PROGRESS = 2;

    private View            mainView;
    private View            controlView;
    private SeekBar         durationBar;
    private ImageView       playButton;
    private ImageView       captionButton;
    private ImageView       volumeView;
    private ImageView       fullScreenButton;
    private TextView        volumeBanner;
    private TextView        currentTimeView;
    private TextView        durationTimeView;
    private FrameLayout     qualityContainer;
    private View            qualitySettingView;
    private Handler         handler;
    private VideoPlayer     videoPlayer;
    private VideoThumb      thumbnailView;
    private View            volumeContainer;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch. While it is set,
     * updateSeekPosition leaves the bar alone and returns 0, and the progress loop stops
     * reposting.
     */
    private boolean         isDurationBarDragging;
    private View            volumeHint;
    /**
     * Set by setFullScreenAction. Values 4 and 5 are stored only while isFullScreen is true and
     * are otherwise replaced by 1.
     */
    private int             fullScreenAction = 0;
    /**
     * Changed only by setFullScreen. The fullscreen button reads it to decide whether to open a
     * new VideoFullScreenView or close the current one.
     */
    private boolean         isFullScreen;
    /**
     * The open fullscreen view, or null. The button click hides any previous one before creating
     * another, so this field holds at most one.
     */
    private VideoFullScreenView videoFullScreenView;

    /**
     * Posted with CONTROLLER_TIMEOUT after each interaction. Every re-arm first removes the
     * pending copy, so the timeout restarts rather than stacking.
     */
    private final Runnable hideControllerRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }

    };

    /**
     * Ends volume-hint mode. showVolumeHint(false) restores the play button, control row and top
     * bar, then hide() collapses the whole controller.
     */
    private final Runnable hideVolumeRunnable = new Runnable() {
        @Override
        public void run() {
            showVolumeHint(false);
            hide();
        }

    };

    /**
     * Each constructor inflates the layout and wires the listeners through initialize. videoPlayer
     * stays null until setVideoPlayer is called.
     */
    public VideoController(Context context) {
        super(context);
        initialize(context);
    }

    public VideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public VideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    /**
     * Start updating the progress of the duration bar.
     */
    public void activeSeek() {
        // Triggers one immediate update. The message then reposts itself only while the controls
        // show and the player plays.
        handler.sendEmptyMessage(HANDLER_UPDATE_PROGRESS);
    }

    /**
     * Remove callbacks from view handler.
     */
    public void clearCallbacks() {
        // Cancels only the two hide runnables. Queued HANDLER_UPDATE_PROGRESS or
        // HANDLER_ANIMATE_OUT messages are not touched here.
        handler.removeCallbacks(hideVolumeRunnable);
        handler.removeCallbacks(hideControllerRunnable);
    }

    /**
     * Shows or hides the controls immediately.
     *
     * @param visible
     */
    public void enableController(boolean visible) {
        try {
            // Only mainView is toggled, so controlView keeps whatever state showVolumeHint gave
            // it. Exceptions, such as layout params that are not FrameLayout params, are caught
            // and printed.
            mainView.setVisibility(visible ? View.VISIBLE : View.GONE);
            View subTitleView = videoPlayer.getSubTitleView();
            if (subTitleView != null) {
                // LayoutParams resolves to FrameLayout.LayoutParams because the class extends
                // FrameLayout. The subtitle sits 40 dp up while the controls show, which keeps it
                // above them, and drops to 20 dp when they are hidden.
                LayoutParams layoutParams = (LayoutParams) subTitleView.getLayoutParams();
                if (visible) {
                    layoutParams.bottomMargin = AppUtils.dp2px(40);
                } else {
                    layoutParams.bottomMargin = AppUtils.dp2px(20);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getFullScreenAction() {
        return fullScreenAction;
    }

    public ImageView getPlayButton() {
        return playButton;
    }

    public VideoThumb getThumbnailView() {
        return thumbnailView;
    }

    /**
     * Hides this view
     */
    public void hide() {
        // These messages are not required to handle anymore.
        handler.removeCallbacks(hideControllerRunnable);
        // Stops the progress loop so a hidden controller does not keep updating the bar. The
        // thumbnail is hidden too, so showThumbnail, showError and showNotFound set it visible
        // again after calling hide.
        handler.removeMessages(HANDLER_UPDATE_PROGRESS);
        thumbnailView.setVisibility(GONE);
        enableController(false);
    }

    /**
     * Returns whether this view is showing
     */
    public boolean isShowing() {
        // Both views must be visible. In volume-hint mode controlView is gone, so this returns
        // false and a tap calls show instead of hiding.
        return controlView.getVisibility() == VISIBLE && mainView.getVisibility() == VISIBLE;
    }

    /**
     * Returns whether the video was paused by the play button
     */
    public boolean isPlayButtonHandled() {
        // The play button's tag is the flag: the play listener sets it to an empty string when the
        // user pauses, and resetPlayButtonHandled clears it.
        return playButton.getTag() != null;
    }

    /**
     * Controls the display of the quality and caption buttons
     */
    public void initQualitySettings() {
        // Errors, for instance from a null player, are caught and printed. The quality button
        // appears only with two or more qualities; one quality, none or a null list hides it.
        try {
            Video video = videoPlayer.getVideo();
            if (video != null) {
                ArrayList<Video.Quality> qualities = video.getVideoSize();
                if (qualities != null && qualities.size() > 1) {
                    qualitySettingView.setVisibility(VISIBLE);
                } else {
                    qualitySettingView.setVisibility(GONE);
                }
                SubData[] subData = video.getSubData();
                // The caption button is made visible when the video has at least one subtitle
                // track. Its icon turns to the "on" image when a track is selected (subPosition
                // not -1) and VideoUtils reports captions enabled.
                if (subData != null && subData.length > 0) {
                    captionButton.setVisibility(VISIBLE);
                    if (video.subPosition != -1 && VideoUtils.isCaptionEnabled(getContext())) {
                        captionButton.setImageResource(R.drawable.ic_media_caption_on);
                    }
                }
            } else {
                qualitySettingView.setVisibility(GONE);
            }
        } catch (Exception ex) {ex.printStackTrace();}

    }

    /**
     * Hides the fullscreen view
     */
    public void offFullScreenComplete() {
        // Has the same effect as cancelFullScreen. The reference is kept here, unlike the button's
        // close path, which also sets it to null.
        if (videoFullScreenView != null) {
            videoFullScreenView.hide();
        }
    }

    /**
     * Reset the handled state of the play button.
     */
    public void resetPlayButtonHandled() {
        playButton.setTag(null);
    }

    /**
     * Sets the player controlled by this view
     */
    public void setVideoPlayer(VideoPlayer videoPlayer) {
        // Also hands the player to the thumbnail view, which receives it here and nowhere else in
        // this class.
        this.videoPlayer = videoPlayer;
        thumbnailView.setVideoPlayer(videoPlayer);
    }

    /**
     * Shows the controller, which will be hidden after 3 seconds
     */
    public void show() {
        // Refresh the icon of the play button
        playButton.setImageResource(videoPlayer.isPlaying() ? R.drawable.ic_media_pause_large2 : R.drawable.ic_media_play_large2);
        // Each show closes the quality container. The hide timer is armed only when the controls
        // were not already showing, so calling show while they are visible does not extend the
        // timeout.
        qualityContainer.setVisibility(GONE);
        validateVolumeIcon();
        // Leaving volume-hint mode first restores controlView, so enableController(true) brings up
        // the full set of controls.
        if (!isShowing()) {
            showVolumeHint(false);
            enableController(true);
            handler.sendEmptyMessage(HANDLER_UPDATE_PROGRESS);
            handler.removeCallbacks(hideControllerRunnable);
            handler.postDelayed(hideControllerRunnable, CONTROLLER_TIMEOUT);
        }
        View topControls = findViewById(R.id.topControls);
        if (topControls != null) {
            if (DeviceUtils.isLandscape(getContext())) {
                // In landscape the top bar grows by a 24 dp inset, giving a height of 50 + 24 = 74
                // dp with 24 dp of top padding. In portrait it is 50 dp with no top padding.
                int statusHeight = AppUtils.dp2px(24);
                topControls.getLayoutParams().height = AppUtils.dp2px(50) + statusHeight;
                topControls.setPadding(
                        topControls.getPaddingLeft(),
                        statusHeight,
                        topControls.getPaddingRight(),
                        0);
            } else {
                topControls.getLayoutParams().height = AppUtils.dp2px(50);
                topControls.setPadding(
                        topControls.getPaddingLeft(),
                        0,
                        topControls.getPaddingRight(),
                        0);
            }
        }
        Video video = videoPlayer.getVideo();
        // Without a video or a size list the HD banner is left as it was.
        if (video != null && video.getVideoSize() != null) {
            Video.Quality currentQuality = video.getCurrentQuality();
            if (currentQuality != null) {
                // The HD banner shows when the current quality's name contains "720", the same
                // test that adds the " (HD)" suffix in the quality sheet.
                findViewById(R.id.hdBanner).setVisibility(
                        currentQuality.name.contains("720") ? VISIBLE : GONE);
            }
        }
        // Refreshes the bar and labels at once, then starts the progress loop, even when the
        // controls were already visible.
        updateSeekPosition();
        handler.sendEmptyMessage(HANDLER_UPDATE_PROGRESS);
    }

    /**
     * The controller will be visible and show the error thumbnail.
     */
    public void showError() {
        // hide() first clears the progress messages and the thumbnail, which is then shown again
        // with the ERROR type. Because the thumbnail click handler ignores ERROR, tapping it does
        // not restart playback. Exceptions are caught and printed.
        try {
            hide();
            videoPlayer.hideProgress();
            thumbnailView.setVisibility(VISIBLE);
            thumbnailView.setDisplayType(VideoThumb.DisplayType.ERROR);
        } catch (Exception ex) {ex.printStackTrace();}
    }

    /**
     * The controller will be visible and show the not found thumbnail.
     */
    public void showNotFound() {
        // Follows the same order as showError but uses NOT_FOUND, which the thumbnail click
        // handler does not exclude, so tapping it tries to start playback.
        try {
            hide();
            videoPlayer.hideProgress();
            thumbnailView.setVisibility(VISIBLE);
            thumbnailView.setDisplayType(VideoThumb.DisplayType.NOT_FOUND);
        } catch (Exception ex) {ex.printStackTrace();}
    }

    /**
     * The controller will be hide and show an view to hint the user can click anywhere to play video.
     *
     * @param displayType The type of image appearance
     */
    public void showThumbnail(VideoThumb.DisplayType displayType) {
        // The display type is set before the thumbnail becomes visible, the reverse of showError.
        // The play button calls this with CENTER after pausing.
        try {
            hide();
            videoPlayer.hideProgress();
            thumbnailView.setDisplayType(displayType);
            thumbnailView.setVisibility(VISIBLE);
        } catch (Exception ex) {ex.printStackTrace();}
    }

    /**
     * Shows the volume banner while the volume is increased gradually.
     */
    public void showVolumeBanner() {
        try {
            // Need to check the mute state
            if (!VideoUtils.isMute()) {
                // The ramp runs only while the video plays with no thumbnail covering it.
                // Otherwise the controls are hidden and the thumbnail is shown. While VideoUtils
                // reports mute, nothing happens at all.
                if (videoPlayer.isPlaying() && thumbnailView.getVisibility() == GONE) {
                    // Acceptance of volume changes is switched off before the drop to 0. Every
                    // exit from the ramp below switches it back on.
                    videoPlayer.setAcceptedSetVolume(false);
                    videoPlayer.setVolume(0);
                    final AudioManager audioService = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
                    if (audioService != null) {
                        // Converts the system music-stream level to a whole percent. For example,
                        // level 10 of max 15 gives 10 * 100 / 15 = 66.67, truncated to 66.
                        float percentVolume = audioService.getStreamVolume(AudioManager.STREAM_MUSIC) * 1f * 100 / audioService.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        final int percent = (int) percentVolume;
                        // The anonymous runnable runs once now and reposts itself every 10 ms on
                        // the controller's handler. With percent 66 the step is max(1, 66 / 20) =
                        // 3, so the player volume goes 0, 0.03, ..., 0.63 over 22 ticks. The
                        // counter then reaches 66, and the next tick sets volume 1 and hides the
                        // banner a second later.
                        new Runnable() {
                            int runningPercent = 0;
                            @Override
                            public void run() {
                                // A mute that arrives mid-ramp ends the ramp at once, with volume
                                // 0 and the banner hidden.
                                if (VideoUtils.isMute()) {
                                    volumeBanner.setVisibility(GONE);
                                    videoPlayer.setAcceptedSetVolume(true);
                                    videoPlayer.setVolume(0);
                                    return;
                                }
                                // When the system stream is at 0, the banner stays hidden and the
                                // first run goes straight to the final branch, which sets volume
                                // 1.
                                if (percent == 0) {
                                    volumeBanner.setVisibility(GONE);
                                } else {
                                    volumeBanner.setVisibility(VISIBLE);
                                    volumeBanner.setText("Volume " + runningPercent + "%");
                                }
                                if (runningPercent < percent) {
                                    videoPlayer.setVolume(runningPercent * 1f / 100);
                                    handler.postDelayed(this, 10);
                                    // Math.max keeps the step at least 1 for percents under 20;
                                    // for example, 7 climbs by 1 over 7 ticks. The clamp stops
                                    // overshoot: with 41 the step is 2, and 40 + 2 = 42 is cut
                                    // back to 41.
                                    runningPercent += Math.max(1, percent / 20);
                                    if (runningPercent > percent) {
                                        runningPercent = percent;
                                    }
                                } else {
                                    videoPlayer.setAcceptedSetVolume(true);
                                    videoPlayer.setVolume(1);
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            volumeBanner.setVisibility(GONE);
                                        }
                                    }, 1000);
                                }
                            }

                        }.run();
                    }
                } else {
                    hide();
                    thumbnailView.setVisibility(VISIBLE);
                }
            }
        } catch (Exception ex) {ex.printStackTrace();}
    }

    /**
     * A variant driven by a caller-supplied mute flag instead of VideoUtils.isMute(); with isMute
     * true it does nothing. The counter, the step, the 10 ms repost and the final volume 1 follow
     * showVolumeBanner.
     */
    public void showVolumeBannerDetailVideo(final boolean isMute) {
        // Need to check the mute state
        if (!isMute) {
            try {
                if (videoPlayer.isPlaying() && thumbnailView.getVisibility() == GONE) {
                    videoPlayer.setAcceptedSetVolume(false);
                    videoPlayer.setVolume(0);
                    final AudioManager audioService = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
                    if (audioService != null) {
                        float percentVolume = audioService.getStreamVolume(AudioManager.STREAM_MUSIC) * 1f * 100 / audioService.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                        final int percent = (int) percentVolume;
                        new Runnable() {
                            int runningPercent = 0;
                            @Override
                            public void run() {
                                if (isMute) {
                                    volumeBanner.setVisibility(GONE);
                                    videoPlayer.setAcceptedSetVolume(true);
                                    videoPlayer.setVolume(0);
                                    return;
                                }
                                // The banner becomes visible on a tick only while the video plays
                                // with the thumbnail gone, so it can stay hidden for the whole
                                // ramp.
                                if (videoPlayer.isPlaying() && thumbnailView.getVisibility() == GONE) {
                                    volumeBanner.setVisibility(VISIBLE);
                                }
                                // A counter of 0 hides the banner. The first tick therefore never
                                // shows it, and a system level of 0 never shows it at all.
                                if (runningPercent > 0) {
                                    volumeBanner.setText("Volume " + runningPercent + "%");
                                } else {
                                    volumeBanner.setVisibility(GONE);
                                }
                                if (runningPercent < percent) {
                                    videoPlayer.setVolume(runningPercent * 1f / 100);
                                    handler.postDelayed(this, 10);
                                    runningPercent += Math.max(1, percent / 20);
                                    if (runningPercent > percent) {
                                        runningPercent = percent;
                                    }
                                } else {
                                    videoPlayer.setAcceptedSetVolume(true);
                                    videoPlayer.setVolume(1);
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            volumeBanner.setVisibility(GONE);
                                        }
                                    }, 1000);
                                }
                            }

                        }.run();
                    }
                } else {
                    hide();
                    thumbnailView.setVisibility(VISIBLE);
                }
            } catch (Exception ex) {ex.printStackTrace();}
        }
    }

    /**
     * The hide runnable is always cancelled first, so each call either restarts the 3 s hint timer
     * or ends it.
     */
    public void showVolumeHint(boolean show) {
        // The parent of the control row, which gets either the gradient or a transparent
        // background. It is read once, so both branches and the delayed action use the same view.
        final View parentControls = (View) controlView.getParent();
        validateVolumeIcon();
        handler.removeCallbacks(hideVolumeRunnable);
        if (show) {
            // Enters hint mode. Only mainView and the volume area stay visible; controlView, the
            // play button, the thumbnail and the top bar are hidden. hideVolumeRunnable ends the
            // mode after CONTROLLER_TIMEOUT.
            final Runnable action = new Runnable() {
                @Override
                public void run() {
                    handler.postDelayed(hideVolumeRunnable, CONTROLLER_TIMEOUT);
                    parentControls.setBackgroundColor(Color.TRANSPARENT);
                    playButton.setVisibility(GONE);
                    thumbnailView.setVisibility(GONE);
                    enableController(true);
                    controlView.setVisibility(GONE);
                    volumeContainer.setBackgroundResource(R.drawable.bg_volume_hint);
                    findViewById(R.id.topControls).setVisibility(GONE);
                    volumeHint.setVisibility(VISIBLE);
                }
            };
            // If nothing plays, playback restarts 100 ms later before the hint appears: the player
            // is stopped, prepared, given the auto-play URL when there is one, and seeked to the
            // position VideoUtils stored for this video id. A null video aborts without showing
            // the hint.
            if (!videoPlayer.isPlaying()) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Video video = videoPlayer.getVideo();
                        if (video == null) {
                            return;
                        }
                        thumbnailView.setVisibility(GONE);
                        int position = (int) VideoUtils.getPosition(getContext(), video.videoId);
                        videoPlayer.stop();
                        videoPlayer.preparePlayer(true);
                        if (video.getAutoPlayUrl(getContext()) != null) {
                            videoPlayer.setMedia(Uri.parse(video.getAutoPlayUrl(VideoController.this.getContext())));
                        }
                        videoPlayer.seekTo(position);
                        videoPlayer.start();
                        // Volume follows the saved mute flag, so a muted restart shows the hint
                        // over silent playback.
                        videoPlayer.setVolume(VideoUtils.isMute() ? 0 : 1);
                        // Clears any hint timer armed during the 100 ms gap, just before action
                        // arms a fresh one.
                        handler.removeCallbacks(hideVolumeRunnable);
                        action.run();
                    }
                }, 100);
            } else {
                action.run();
            }
        } else {
            // Leaving hint mode puts back the gradient background and the top bar and makes the
            // play button and control row visible. mainView's visibility is left to the caller.
            if (parentControls != null) {
                parentControls.setBackgroundResource(R.drawable.bg_gradient_black_bottom);
                findViewById(R.id.topControls).setVisibility(VISIBLE);
            }
            playButton.setVisibility(VISIBLE);
            controlView.setVisibility(VISIBLE);
            volumeContainer.setBackgroundColor(Color.TRANSPARENT);
            volumeHint.setVisibility(GONE);
        }
    }

    /**
     * Request audio focus so that other apps stop playing.
     */
    public void stopOtherSound() {
        // Requests AUDIOFOCUS_GAIN on the music stream only when the player is not muted. No focus
        // listener is passed, so later focus changes are not reported to this class.
        if (videoPlayer != null && !videoPlayer.isMute()) {
            AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
        }
    }

    /**
     * Change the volume icon on the control view
     */
    public void validateVolumeIcon() {
        // Called from show, showVolumeHint and the volume and thumbnail handlers, so the icon
        // follows the player's mute state.
        volumeView.setImageResource(videoPlayer.isMute() ? R.drawable.ic_media_volume_off : R.drawable.ic_media_volume_on);
    }

    /**
     * Fire the controlHandle when user clicks on the control view
     */
    public void controlHandle() {
        // A tap first closes an open quality container and restarts the timeout. Otherwise it
        // toggles: hidden controls are shown, and visible ones are hidden 100 ms later through
        // HANDLER_ANIMATE_OUT. Any earlier pending hide message is dropped, so only one fires.
        handler.removeCallbacks(hideControllerRunnable);
        if (qualityContainer.getVisibility() == View.VISIBLE) {
            handler.postDelayed(hideControllerRunnable, CONTROLLER_TIMEOUT);
            qualityContainer.setVisibility(GONE);
        } else {
            if (!isShowing()) {
                show();
            } else {
                Message message = handler.obtainMessage(HANDLER_ANIMATE_OUT);
                handler.removeMessages(HANDLER_ANIMATE_OUT);
                handler.sendMessageDelayed(message, 100);
            }
        }
    }

    public boolean isThumbnailShow() {
        return thumbnailView.getVisibility() == View.VISIBLE;
    }

    /**
     * Hides the thumbnail once the video shows, the counterpart of showThumbnail.
     */
    public void hideThumb() {
        thumbnailView.setVisibility(GONE);
    }

    /**
     * Turn off the fullscreen mode
     */
    public void cancelFullScreen() {
        if (videoFullScreenView != null) {
            videoFullScreenView.hide();
        }
    }

    public boolean isFullScreen() {
        return isFullScreen;
    }

    public void setFullScreen(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
        // Keeps the button icon in step with the flag; only this method sets either of them.
        fullScreenButton.setImageResource(isFullScreen ? R.drawable.ic_media_full_screen_off : R.drawable.ic_media_full_screen_on);
    }

    public void setFullScreenAction(int fullScreenAction) {
        // Outside full screen, actions 4 and 5 collapse to 1. Any other value, and any value while
        // in full screen, is stored as given.
        if (!isFullScreen && (fullScreenAction == 5 || fullScreenAction == 4)) {
            this.fullScreenAction = 1;
            return;
        }
        this.fullScreenAction = fullScreenAction;
    }

    /**
     * Initialize control view
     *
     * @param context The context
     */
    private void initialize(Context context) {
        // Inflating with this view as root attaches the layout, so the findViewById calls below
        // search the inflated tree. The handler is created before any listener can post to it.
        LayoutInflater.from(context).inflate(R.layout.view_video_controller, this);
        handler = new ControllerViewHandler(this);
        // Finding all views on controller
        mainView = findViewById(R.id.mainControl);
        controlView = findViewById(R.id.controls);
        volumeContainer = findViewById(R.id.volumeContainer);
        volumeHint = findViewById(R.id.volumeHint);
        qualitySettingView = findViewById(R.id.quality);
        qualityContainer = (FrameLayout) findViewById(R.id.qualityContainer);
        thumbnailView = (VideoThumb) findViewById(R.id.videoThumb);
        playButton = (ImageView) findViewById(R.id.play);
        captionButton = (ImageView) findViewById(R.id.caption);
        fullScreenButton = (ImageView) findViewById(R.id.fullscreen);
        volumeView = (ImageView) findViewById(R.id.volume);
        durationBar = (SeekBar) findViewById(R.id.slider);
        currentTimeView = (TextView) findViewById(R.id.runtime);
        durationTimeView = (TextView) findViewById(R.id.duration);
        volumeBanner = (TextView) findViewById(R.id.volumeBanner);

        // The seek bar runs from 0 to 1000, so progress is the position in thousandths of the
        // duration. For example, progress 250 on a 120000 duration maps to 30000.
        durationBar.setMax(1000);
        fullScreenButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening hides any stale fullscreen view first, then shows a new one with the
                // same player. isFullScreen itself is not changed here; only setFullScreen changes
                // it.
                if (!isFullScreen) {
                    if (videoFullScreenView != null) {
                        videoFullScreenView.hide();
                    }
                    videoFullScreenView = new VideoFullScreenView(getContext());
                    videoFullScreenView.showWith(videoPlayer);
                } else {
                    if (videoFullScreenView != null) {
                        videoFullScreenView.hide();
                        videoFullScreenView = null;
                    }
                }
            }
        });
        thumbnailView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on an ERROR thumbnail are ignored, and so are taps while the player already
                // plays.
                if (thumbnailView.getDisplayType() != VideoThumb.DisplayType.ERROR) {
                    if (videoPlayer != null && !videoPlayer.isPlaying()) {
                        new Runnable() {
                            @Override
                            public void run() {
                                // The player returned by getToroPlayer, if any, is started as well
                                // as startByClickPlayButton. A saved mute keeps the volume at 0
                                // and shows the volume hint.
                                if (videoPlayer.getToroPlayer() != null)
                                    videoPlayer.getToroPlayer().start();
                                videoPlayer.startByClickPlayButton();
                                if (VideoUtils.isMute()) {
                                    videoPlayer.setVolume(0);
                                    videoPlayer.showVolumeHint(true);
                                } else {
                                    videoPlayer.setVolume(1);
                                }
                                validateVolumeIcon();
                                updateSeekPosition();
                                handler.sendEmptyMessage(HANDLER_UPDATE_PROGRESS);
                            }

                        }.run();
                    }
                }
            }
        });
        // Listener for clicking on setting button to select video size
        qualitySettingView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Any exception, such as a null video or quality list, is caught and printed,
                    // and no sheet is shown.
                    AnimationManager.startBounceAnimation(v);
                    final LayoutInflater inflater = LayoutInflater.from(getContext());
                    final Video video = videoPlayer.getVideo();
                    final ArrayList<Video.Quality> qualities = video.getVideoSize();
                    final ArrayList<Video.Quality> listQualities = new ArrayList<>();
                    listQualities.addAll(qualities);
                    // Qualities are listed in reverse of the Video's order, using a copy so the
                    // model's list is left untouched.
                    Collections.reverse(listQualities);
                    SheetAdapter adapter = new SheetAdapter() {

                        @Override
                        public int getCount() {
                            // The extra row at the end is the close cell.
                            return listQualities.size() + 1;
                        }

                        @Override
                        public Object getItem(int position) {
                            return listQualities.get(position);
                        }

                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            int lastPosition = getCount() - 1;
                            boolean isCloseCell = position == lastPosition;
                            if (convertView == null) {
                                // Fonts are adjusted only when a row is freshly inflated; a
                                // recycled convertView is reused as it is.
                                convertView = inflater.inflate(isCloseCell ? R.layout.cell_sheet_close : R.layout.cell_sheet, null);
                                FontUtils.validateFonts(convertView);
                            }
                            if (isCloseCell) {
                                convertView.findViewById(R.id.close).setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dismiss();
                                    }

                                });
                            } else {
                                final View tick = convertView.findViewById(R.id.tick);
                                TextView text = (TextView) convertView.findViewById(R.id.text);
                                final Video.Quality quality = (Video.Quality)getItem(position);
                                // Only the row whose id matches the video's current quality id
                                // gets the tick. The click handler reads that tick to tell a new
                                // choice from the current one.
                                if (video.getQualityId() == quality.id) {
                                    video.setQualityId(quality.id);
                                    tick.setVisibility(View.VISIBLE);
                                } else {
                                    tick.setVisibility(View.INVISIBLE);
                                }
                                text.setText(quality.name + (quality.name.contains("720") ? " (HD)" : ""));
                                convertView.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Only a row without the tick switches quality. The
                                        // position is read before the URL changes, so playback
                                        // resumes where it was: at 45000, picking another quality
                                        // sets the new URL and seeks back to 45000.
                                        if (tick.getVisibility() == View.INVISIBLE) {
                                            // If they choose quality, the video has to change url quality and replay at that position.
                                            int position = (int) videoPlayer.getCurrentPosition();
                                            video.setAutoPlayUrl(quality.url);
                                            video.setQualityId(quality.id);
                                            VideoController.this.findViewById(R.id.hdBanner).setVisibility(quality.name.contains("720") ? VISIBLE : GONE);
                                            // Outside full screen with a player from
                                            // getToroPlayer, that player is paused, seeked and
                                            // started after setMedia takes the Video's auto-play
                                            // URL. Otherwise the VideoPlayer itself switches
                                            // straight to quality.url.
                                            if (videoPlayer.getToroPlayer() != null && !isFullScreen()) {
                                                videoPlayer.getToroPlayer().pause();
                                                if (video.getAutoPlayUrl(VideoController.this.getContext()) != null) {
                                                    videoPlayer.setMedia(Uri.parse(video.getAutoPlayUrl(VideoController.this.getContext())));
                                                }
                                                videoPlayer.getToroPlayer().seekTo(position);
                                                videoPlayer.getToroPlayer().start();
                                            } else {
                                                videoPlayer.pause();
                                                videoPlayer.setMedia(Uri.parse(quality.url));
                                                videoPlayer.seekTo(position);
                                                videoPlayer.start();
                                            }
                                            // A muted player is set back to volume 0 after the
                                            // media switch.
                                            if (videoPlayer.isMute()) {
                                                // The video played has had a mute, mute again.
                                                videoPlayer.setVolume(0);
                                            }
                                            // Hiding the controls also stops the progress loop
                                            // until the next show. The sheet closes 300 ms after
                                            // any row tap, including a tap on the current quality.
                                            hide();
                                        }
                                        // Dismiss the sheet after a short delay.
                                        v.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismiss();
                                            }

                                        }, 300);
                                    }

                                });
                            }
                            return convertView;
                        }

                        @Override
                        public int getItemHeight(int position) {
                            // Both adapters size rows the same way: 64 dp for the close cell and
                            // 48 dp for every other row, converted to pixels.
                            int fullHeight = position == getCount() - 1 ? 64 : 48;
                            return AppUtils.dp2px(fullHeight);
                        }

                    };
                    // Opening a sheet restarts the hide timer, so the controls disappear 3 s later
                    // even while the sheet is open.
                    BottomSheetView.show(getContext(), adapter);
                    handler.removeCallbacks(hideControllerRunnable);
                    handler.postDelayed(hideControllerRunnable, CONTROLLER_TIMEOUT);
                } catch (Exception ex) {ex.printStackTrace();}
            }

        });
        // Listener for clicking on caption button to select subtitles
        captionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    AnimationManager.startBounceAnimation(v);
                    final LayoutInflater inflater = LayoutInflater.from(getContext());
                    final Video video = videoPlayer.getVideo();
                    final SubData[] subData = video.getSubData();
                    SheetAdapter adapter = new SheetAdapter() {

                        @Override
                        public int getCount() {
                            // Row 0 turns captions off, rows 1 to n map to subData[row - 1], and
                            // the last row closes the sheet. With no subtitle data only the off
                            // row and the close row exist.
                            if (subData == null) {
                                return 2;
                            }
                            return subData.length + 2;
                        }

                        @Override
                        public Object getItem(int position) {
                            return subData[position];
                        }

                        @Override
                        public int getItemHeight(int position) {
                            int fullHeight = position == getCount() - 1 ? 64 : 48;
                            return AppUtils.dp2px(fullHeight);
                        }

                        @Override
                        public View getView(final int position, View convertView, ViewGroup parent) {
                            int lastPosition = getCount() - 1;
                            boolean isCloseCell = position == lastPosition;
                            if (convertView == null) {
                                convertView = inflater.inflate(isCloseCell ? R.layout.cell_sheet_close : R.layout.cell_sheet, null);
                                FontUtils.validateFonts(convertView);
                            }
                            if (isCloseCell) {
                                convertView.findViewById(R.id.close).setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dismiss();
                                    }

                                });
                            } else {
                                boolean enable = VideoUtils.isCaptionEnabled(VideoController.this.getContext());
                                View tick = convertView.findViewById(R.id.tick);
                                TextView textView = (TextView) convertView.findViewById(R.id.text);
                                // Row 0 is ticked when captions are disabled. Row k is ticked only
                                // when captions are enabled and the video's subPosition equals k -
                                // 1; for example, subPosition 2 ticks row 3.
                                if (position == 0) {
                                    textView.setText("T\u1eaft ph\u1ee5 \u0111\u1ec1");
                                    tick.setVisibility(enable ? View.INVISIBLE : View.VISIBLE);
                                } else {
                                    textView.setText(((SubData)getItem(position - 1)).name);
                                    if (!enable || video.subPosition != position - 1) {
                                        tick.setVisibility(View.INVISIBLE);
                                    } else {
                                        tick.setVisibility(View.VISIBLE);
                                    }
                                }
                                convertView.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        int imageId = 0;
                                        // Row 0 only flips the saved caption flag and keeps
                                        // subPosition. Any other row stores its track index and
                                        // enables captions. applySub then applies the choice to
                                        // the player, and the sheet closes 300 ms later.
                                        if (position == 0) {
                                            VideoUtils.setEnableCaption(VideoController.this.getContext(), false);
                                            imageId = R.drawable.ic_media_caption_off;
                                            captionButton.setImageResource(imageId);
                                        } else {
                                            video.subPosition = position - 1;
                                            VideoUtils.setEnableCaption(VideoController.this.getContext(), true);
                                            imageId = R.drawable.ic_media_caption_on;
                                            captionButton.setImageResource(imageId);
                                        }
                                        videoPlayer.applySub();
                                        // Dismiss the sheet after a short delay.
                                        v.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                dismiss();
                                            }

                                        }, 300);
                                    }

                                });
                            }
                            return convertView;
                        }

                    };
                    BottomSheetView.show(getContext(), adapter);
                    handler.removeCallbacks(hideControllerRunnable);
                    handler.postDelayed(hideControllerRunnable, CONTROLLER_TIMEOUT);
                } catch (Exception ex) {ex.printStackTrace();}
            }

        });
        durationBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) {
                    // We're not interested in programmatically generated changes to
                    // the progress bar's position.
                    return;
                }
                // checkSub runs before the seek on every user move, and the quality container is
                // closed.
                videoPlayer.getVideoEngine().checkSub();
                qualityContainer.setVisibility(GONE);
                // Progress is scaled back to a position in long arithmetic: 120000 * 250 / 1000 =
                // 30000. The time label is set here because the refresh loop is paused while
                // dragging.
                long newProgress = videoPlayer.getDuration() * progress / 1000L;
                videoPlayer.seekTo((int) newProgress);
                if (currentTimeView != null) {
                    currentTimeView.setText(VideoUtils.stringToTime((int) newProgress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Dragging pauses both the refresh loop and the auto-hide, so the controls stay
                // put under the finger.
                isDurationBarDragging = true;
                qualityContainer.setVisibility(GONE);
                // We are going to stop detecting progress when being dragging
                handler.removeMessages(HANDLER_UPDATE_PROGRESS);
                handler.removeCallbacks(hideControllerRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The flag is cleared before updateSeekPosition, which would otherwise return 0
                // without touching the bar. The loop and the 3 s hide timer then restart.
                isDurationBarDragging = false;
                updateSeekPosition();
                handler.sendEmptyMessage(HANDLER_UPDATE_PROGRESS);
                handler.removeCallbacks(hideControllerRunnable);
                handler.postDelayed(hideControllerRunnable, CONTROLLER_TIMEOUT);
            }

        });
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                qualityContainer.setVisibility(GONE);
                handler.removeCallbacks(hideControllerRunnable);
                handler.postDelayed(hideControllerRunnable, CONTROLLER_TIMEOUT);
                showVolumeHint(false);
                // Pausing marks the button as handled, pauses the player from getToroPlayer if
                // present and the VideoPlayer, stops the refresh loop and swaps the controls for
                // the CENTER thumbnail. Playing starts through startByClickPlayButton and shows
                // the volume hint when muted.
                if (videoPlayer.isPlaying()) {
                    playButton.setTag("");
                    playButton.setImageResource(R.drawable.ic_media_play_large2);
                    if (videoPlayer.getToroPlayer() != null)
                        videoPlayer.getToroPlayer().pause();
                    videoPlayer.pause();
                    handler.removeMessages(HANDLER_UPDATE_PROGRESS);
                    showThumbnail(VideoThumb.DisplayType.CENTER);
                } else {
                    playButton.setImageResource(R.drawable.ic_media_pause_large2);
                    videoPlayer.startByClickPlayButton();
                    if (videoPlayer.isMute()) {
                        videoPlayer.showVolumeHint(true);
                    }
                    updateSeekPosition();
                    handler.sendEmptyMessage(HANDLER_UPDATE_PROGRESS);
                }
            }

        });
        volumeContainer.setOnClickListener(new View.OnClickListener() {
            // Debounce flag: after one accepted click, further clicks are dropped for 400 ms until
            // a delayed post on this view sets the flag back.
            boolean acceptedClick = true;
            @Override
            public void onClick(View v) {
                if (!acceptedClick) {
                    return;
                }
                VideoUtils.saveFirstTimes(getContext(), false);
                acceptedClick = false;
                qualityContainer.setVisibility(GONE);
                handler.removeCallbacks(hideControllerRunnable);
                handler.postDelayed(hideControllerRunnable, CONTROLLER_TIMEOUT);
                // Unmuting sets volume 1 and saves the flag. showVolumeBanner then drops the
                // volume to 0 and ramps it back up, and audio focus is requested. Muting only sets
                // volume 0 and saves the flag.
                if (videoPlayer.isMute()) {
                    videoPlayer.setVolume(1);
                    VideoUtils.setMute(context, false);
                    showVolumeBanner();
                    stopOtherSound();
                } else {
                    videoPlayer.setVolume(0);
                    VideoUtils.setMute(context, true);
                }
                // Hint mode is left and the controls are shown again, so the icon and layout
                // reflect the new mute state.
                showVolumeHint(false);
                show();
                validateVolumeIcon();
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        acceptedClick = true;
                    }

                }, 400);
            }

        });
        // A tap anywhere on the controller outside a child's own click target toggles visibility
        // through controlHandle.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controlHandle();
            }

        });
    }

    /**
     * Get the buffer's percent from the current duration
     */
    private int getParentBufferPercentage() {
        return videoPlayer.getBufferPercentage();
    }

    /**
     * Get the current playing position
     */
    private long getParentCurrentPosition() {
        return videoPlayer.getCurrentPosition();
    }

    /**
     * Get the total video duration
     */
    private long getParentDuration() {
        return videoPlayer.getDuration();
    }

    /**
     * Update the position in the process of playing into the duration bar
     */
    private int updateSeekPosition() {
        try {
            // The player's progress indicator is hidden on every refresh, including the early
            // return while dragging.
            videoPlayer.hideProgress();
            if (isDurationBarDragging) {
                return 0;
            }
            int position = (int) getParentCurrentPosition();
            int duration = (int) getParentDuration();
            if (durationBar != null) {
                // A duration of zero or less leaves the bar where it was, but the labels still
                // update.
                if (duration > 0) {
                    // Use long to avoid overflow
                    long newProgress = 1000L * position / duration;
                    durationBar.setProgress((int) newProgress);
                }
                int percent = getParentBufferPercentage();
                // The buffer percent maps onto the 0 to 1000 bar; for example, 40 gives 400.
                durationBar.setSecondaryProgress(percent * 10);
            }

            if (durationTimeView != null) {
                durationTimeView.setText(VideoUtils.stringToTime(duration));
            }
            if (currentTimeView != null) {
                currentTimeView.setText(VideoUtils.stringToTime(position));
            }
            videoPlayer.requestLayout();
            // Returns the raw position so the handler can align its next tick. On any exception 0
            // is returned instead.
            return position;
        } catch (Exception ex) {
            return 0;
        }
    }
}
