// Stand-in for d.a.a.Playable of the app maker's video-list library: the playback controls of a
// video cell.
package d.a.a;

public interface Playable {

    void start();

    void pause();

    void stop();

    void seekTo(long position);

    boolean isPlaying();

    long getCurrentPosition();

    long getDuration();

    /**
     * True when the cell would play now (it is visible enough and auto-play allows it).
     */
    boolean wantsToPlay();

    /**
     * The visible part of the cell's player view, 0..1.
     */
    float visibleAreaOffset();
}
