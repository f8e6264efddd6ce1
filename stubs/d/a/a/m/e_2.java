// Stand-in for d.a.a.m.e (e_2 in the code) of the app maker's video-list library: a player
// callback that ignores every state and leaves errors unhandled, for callers to override.
package d.a.a.m;

import player.video.core.callback.PlayerCallback;

public class e_2 implements PlayerCallback {

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    }

    @Override
    public boolean onPlayerError(Exception error) {
        return false;
    }
}
