// Stand-in for d.a.a.m.b (b_2 in the code) of the app maker's video-list library: the helper that
// joins a video engine's callbacks to the list cell playing it, turning engine states into the
// cell's onVideoPrepared / onPlaybackStarted / onPlaybackPaused / onPlaybackCompleted.
package d.a.a.m;

import android.view.View;

import d.a.a.f_2;
import d.a.a.i;

import player.video.core.callback.PlayerCallback;

public class b_2 implements PlayerCallback {
    private static final int STATE_IDLE = 1;
    private static final int STATE_READY = 3;
    private static final int STATE_ENDED = 4;

    private final i cell;
    protected final View itemView;
    private boolean prepared;

    public b_2(i player, View itemView) {
        this.cell = player;
        this.itemView = itemView;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case STATE_READY:
                if (!prepared) {
                    prepared = true;
                    cell.onVideoPrepared();
                }
                if (playWhenReady) {
                    cell.onPlaybackStarted();
                } else {
                    cell.onPlaybackPaused();
                }
                break;
            case STATE_ENDED:
                prepared = false;
                cell.onPlaybackCompleted();
                break;
            case STATE_IDLE:
                prepared = false;
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onPlayerError(Exception error) {
        return cell.onPlaybackError(error);
    }

    public void onAttachedToWindow() {
        f_2.attach(cell);
    }

    public void onDetachedFromWindow() {
        f_2.detach(cell);
    }
}
