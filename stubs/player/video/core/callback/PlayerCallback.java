// Stand-in for player.video.core.callback.PlayerCallback, the video-list library's listener of a
// video engine (the app maker's library; the code also names it d.a.a.m.PlayerCallback).
// States: 1 idle, 2 buffering, 3 ready, 4 ended.
package player.video.core.callback;

public interface PlayerCallback {

    void onPlayerStateChanged(boolean playWhenReady, int playbackState);

    /**
     * True when the error has been handled.
     */
    boolean onPlayerError(Exception error);
}
