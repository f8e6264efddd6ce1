// Stand-in for d.a.a.i of the app maker's video-list library: a list cell holding a video player,
// told about the player's and the activity's state.
package d.a.a;

import android.view.View;

public interface i extends Playable {

    View getPlayerView();

    int getPlayOrder();

    String getMediaId();

    void preparePlayer(boolean playWhenReady);

    void releasePlayer();

    void onActivityActive();

    void onActivityInactive();

    void onVideoPrepared();

    void onPlaybackStarted();

    void onPlaybackPaused();

    void onPlaybackCompleted();

    /**
     * True when the error has been handled.
     */
    boolean onPlaybackError(Exception error);
}
