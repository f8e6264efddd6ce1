/*
 * Starts a freshly set up video at volume 0 or 1 per the global mute setting, then posts a
 * ControllerHider 200 ms later to hide the controls; exceptions are printed.
 */
package detail.eng.vnexpress.box;

import base.eng.vnexpress.video.VideoPlayer;
import base.eng.vnexpress.video.VideoUtils;

class PlaybackStarter implements Runnable {
    final VideoPlayer player;

    PlaybackStarter(RelatedVideosView owner, VideoPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        try {
            player.setVolume(VideoUtils.isMute() ? 0.f : 1.f);
            player.startWithButton();
            player.postDelayed(new ControllerHider(this), 200);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
