/*
 * Hides the video controller of the starter's player; PlaybackStarter posts it 200 ms after
 * starting playback.
 */
package detail.eng.vnexpress.box;

class ControllerHider implements Runnable {
    final PlaybackStarter starter;

    ControllerHider(PlaybackStarter starter) {
        this.starter = starter;
    }

    @Override
    public void run() {
        starter.player.getVideoController().hide();
    }
}
