package base.eng.vnexpress.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.VideoView;

import base.eng.vnexpress.model.Article;
import base.eng.vnexpress.model.Video;

import player.video.core.callback.PlayerCallback;

/**
 * The surface a VideoPlayer plays on: a framework VideoView that plays the media URL. It reports
 * its states to the player callback (2 buffering, 3 ready, 4 ended), updates the subtitles while
 * playing and runs the read action once the player accepts the video as read.
 */
public class VideoEngine extends FrameLayout {
    private static final int STATE_BUFFERING = 2;
    private static final int STATE_READY = 3;
    private static final int STATE_ENDED = 4;
    private static final int POLL_INTERVAL = 500;

    private VideoView videoView;
    private MediaPlayer mediaPlayer;
    private VideoPlayer videoPlayer;
    private PlayerCallback playerCallback;
    private Article article;
    private Video video;
    private Runnable readAction;
    private boolean readDone;
    private Uri uri;
    private boolean released = true;
    private boolean playWhenReady;
    private float volume = 1;

    /**
     * While playing, refreshes the subtitle every half second and runs the read action the first
     * time the player accepts the position as read.
     */
    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isPlaying()) {
                return;
            }
            checkSub();
            if (!readDone && readAction != null && videoPlayer != null
                    && videoPlayer.isAcceptedReadThread((int) getCurrentPosition())) {
                readDone = true;
                readAction.run();
            }
            postDelayed(this, POLL_INTERVAL);
        }
    };

    public VideoEngine(Context context) {
        super(context);
        initialize(context);
    }

    public VideoEngine(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    private void initialize(Context context) {
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mediaPlayer = mp;
                mp.setVolume(volume, volume);
                notifyState(STATE_READY);
                if (playWhenReady) {
                    start();
                }
            }
        });
        videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    notifyState(STATE_BUFFERING);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    notifyState(STATE_READY);
                }
                return false;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playWhenReady = false;
                notifyState(STATE_ENDED);
            }
        });
        // Errors go to the callback; returning true keeps the framework's error dialog away.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                playWhenReady = false;
                mediaPlayer = null;
                if (playerCallback != null) {
                    playerCallback.onPlayerError(new Exception("Media error " + what + ", " + extra + " for " + uri));
                }
                return true;
            }
        });
    }

    private void notifyState(int state) {
        if (playerCallback != null) {
            playerCallback.onPlayerStateChanged(playWhenReady, state);
        }
    }

    public void setArticle(Article article) {
        // A new article may be read again.
        if (this.article != article) {
            readDone = false;
        }
        this.article = article;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    public Video getVideo() {
        return video;
    }

    public void setReadAction(Runnable readAction) {
        this.readAction = readAction;
    }

    public void setVideoPlayer(VideoPlayer videoPlayer) {
        this.videoPlayer = videoPlayer;
    }

    public void setPlayerCallback(PlayerCallback playerCallback) {
        this.playerCallback = playerCallback;
    }

    /**
     * 1 keeps the width and fits the height, 2 keeps the height and fits the width; any other
     * mode fits the video inside both. The picture keeps its aspect ratio in every mode.
     */
    public void setResizeMode(int resizeMode) {
        LayoutParams params = (LayoutParams) videoView.getLayoutParams();
        params.width = resizeMode == 2 ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT;
        params.height = resizeMode == 1 ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT;
        videoView.setLayoutParams(params);
    }

    /**
     * The media URL, or null before setMedia.
     */
    public String getUrl() {
        return uri == null ? null : uri.toString();
    }

    /**
     * Takes a new media URL; it is loaded by the next preparePlayer or start.
     */
    public void setMedia(Uri uri) {
        this.uri = uri;
        readDone = false;
        releasePlayer();
    }

    public void preparePlayer(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        load();
    }

    /**
     * Hands the URL to the VideoView when it holds none, which starts preparing it.
     */
    private void load() {
        if (released && uri != null) {
            released = false;
            notifyState(STATE_BUFFERING);
            videoView.setVideoURI(uri);
        }
    }

    public void start() {
        playWhenReady = true;
        load();
        videoView.start();
        removeCallbacks(pollRunnable);
        post(pollRunnable);
    }

    public void pause() {
        playWhenReady = false;
        videoView.pause();
        removeCallbacks(pollRunnable);
    }

    /**
     * Stops and frees the media; the URL is kept, so a later start plays it from the beginning.
     */
    public void stop() {
        releasePlayer();
    }

    public void releasePlayer() {
        playWhenReady = false;
        removeCallbacks(pollRunnable);
        mediaPlayer = null;
        if (!released) {
            released = true;
            videoView.stopPlayback();
        }
    }

    /**
     * Loads the media first when needed, so the position is kept until it is prepared.
     */
    public void seekTo(long position) {
        load();
        videoView.seekTo((int) position);
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public long getCurrentPosition() {
        return released ? 0 : videoView.getCurrentPosition();
    }

    /**
     * Duration in ms; 0 until the media is prepared.
     */
    public long getDuration() {
        return released ? 0 : Math.max(0, videoView.getDuration());
    }

    public int getBufferPercentage() {
        return released ? 0 : videoView.getBufferPercentage();
    }

    /**
     * 0 mutes, 1 is full volume. The value is kept and applied again when new media is prepared.
     */
    public void setVolume(float volume) {
        this.volume = volume;
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setVolume(volume, volume);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isMute() {
        return volume == 0;
    }

    /**
     * Shows the subtitle for the current position.
     */
    public void checkSub() {
        if (videoPlayer != null) {
            videoPlayer.checkSub();
        }
    }
}
