package base.eng.vnexpress.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import base.eng.vnexpress.model.Article;
import base.eng.vnexpress.model.Video;

import player.video.core.callback.PlayerCallback;

/**
 * The surface a VideoPlayer plays on: a framework MediaPlayer that plays the media URL on a
 * SurfaceView. It reports its states to the player callback (2 buffering, 3 ready, 4 ended),
 * updates the subtitles while playing and runs the read action once the player accepts the video
 * as read.
 */
public class VideoEngine extends FrameLayout {
    private static final int STATE_BUFFERING = 2;
    private static final int STATE_READY = 3;
    private static final int STATE_ENDED = 4;
    /** The subtitle view matches cue starts in 50 ms steps, so the position is read as often. */
    private static final int POLL_INTERVAL = 50;

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private MediaPlayer mediaPlayer;
    private boolean prepared;
    /** A position asked for before the media was prepared; -1 when none. */
    private long pendingSeek = -1;
    private int bufferPercentage;
    private int videoWidth;
    private int videoHeight;
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnInfoListener infoListener;
    private MediaPlayer.OnCompletionListener completionListener;
    private MediaPlayer.OnErrorListener errorListener;
    private VideoPlayer videoPlayer;
    private PlayerCallback playerCallback;
    private Article article;
    private Video video;
    private Runnable readAction;
    private boolean readDone;
    private Uri uri;
    private boolean playWhenReady;
    private float volume = 1;

    /**
     * While the prepared media plays, refreshes the subtitle every 50 ms and runs the read action
     * the first time the player accepts the position as read.
     */
    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!prepared || !isPlaying()) {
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
        // Fits the picture inside the space given, keeping the video's aspect ratio.
        surfaceView = new SurfaceView(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                int height = MeasureSpec.getSize(heightMeasureSpec);
                if (videoWidth > 0 && videoHeight > 0 && width > 0 && height > 0) {
                    if (videoWidth * height > width * videoHeight) {
                        height = width * videoHeight / videoWidth;
                    } else {
                        width = height * videoWidth / videoHeight;
                    }
                }
                setMeasuredDimension(width, height);
            }
        };
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // The picture goes to the surface while it exists; without it the media plays on.
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                surfaceHolder = holder;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                surfaceHolder = null;
                if (mediaPlayer != null) {
                    mediaPlayer.setDisplay(null);
                }
            }
        });
        preparedListener = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                videoWidth = mp.getVideoWidth();
                videoHeight = mp.getVideoHeight();
                surfaceView.requestLayout();
                mp.setVolume(volume, volume);
                if (pendingSeek > 0) {
                    mp.seekTo((int) pendingSeek);
                }
                pendingSeek = -1;
                notifyState(STATE_READY);
                if (playWhenReady) {
                    start();
                }
            }
        };
        infoListener = new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    notifyState(STATE_BUFFERING);
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    notifyState(STATE_READY);
                }
                return false;
            }
        };
        completionListener = new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playWhenReady = false;
                removeCallbacks(pollRunnable);
                notifyState(STATE_ENDED);
            }
        };
        // The failed media is freed, so a later start loads the URL again.
        errorListener = new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                reportError(new Exception("Media error " + what + ", " + extra));
                return true;
            }
        };
    }

    private void reportError(Exception error) {
        releasePlayer();
        if (playerCallback != null) {
            playerCallback.onPlayerError(error);
        }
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
        LayoutParams params = (LayoutParams) surfaceView.getLayoutParams();
        params.width = resizeMode == 2 ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT;
        params.height = resizeMode == 1 ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT;
        surfaceView.setLayoutParams(params);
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
     * Hands the URL to a new MediaPlayer when none holds it, which starts preparing it. A URL the
     * player refuses is reported as an error.
     */
    private void load() {
        if (mediaPlayer == null && uri != null) {
            final MediaPlayer mp = new MediaPlayer();
            mediaPlayer = mp;
            prepared = false;
            bufferPercentage = 0;
            mp.setOnPreparedListener(preparedListener);
            mp.setOnInfoListener(infoListener);
            mp.setOnCompletionListener(completionListener);
            mp.setOnErrorListener(errorListener);
            mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    bufferPercentage = percent;
                }
            });
            notifyState(STATE_BUFFERING);
            try {
                mp.setDataSource(getContext(), uri);
                if (surfaceHolder != null) {
                    mp.setDisplay(surfaceHolder);
                }
                mp.prepareAsync();
            } catch (final Exception e) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Unless another URL has been loaded since.
                        if (mediaPlayer == mp) {
                            reportError(new Exception("Media error", e));
                        }
                    }
                });
            }
        }
    }

    public void start() {
        playWhenReady = true;
        load();
        if (prepared) {
            mediaPlayer.start();
        }
        removeCallbacks(pollRunnable);
        post(pollRunnable);
    }

    public void pause() {
        playWhenReady = false;
        if (prepared) {
            mediaPlayer.pause();
        }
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
        pendingSeek = -1;
        prepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Loads the media first when needed, so the position is kept until it is prepared.
     */
    public void seekTo(long position) {
        load();
        if (prepared) {
            mediaPlayer.seekTo((int) position);
        } else {
            pendingSeek = position;
        }
    }

    /**
     * A play that was asked for counts from the request on, also while the media prepares, until
     * it is paused, stopped, ended or fails.
     */
    public boolean isPlaying() {
        return mediaPlayer != null && (playWhenReady || prepared && mediaPlayer.isPlaying());
    }

    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : Math.max(0, pendingSeek);
    }

    /**
     * Duration in ms; 0 until the media is prepared.
     */
    public long getDuration() {
        return prepared ? Math.max(0, mediaPlayer.getDuration()) : 0;
    }

    public int getBufferPercentage() {
        return prepared ? bufferPercentage : 0;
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
