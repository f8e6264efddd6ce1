/*
 * Callback pair: a stack-emptiness query and a completion hook.
 */
package base.eng.vnexpress.video.model;

public interface PlaybackListener {

    boolean isStackEmpty();

    void onCompleted();
}
