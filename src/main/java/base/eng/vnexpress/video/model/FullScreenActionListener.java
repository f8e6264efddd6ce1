/*
 * Callback interface with the single hook onValidFullScreen for implementers.
 */
package base.eng.vnexpress.video.model;

public interface FullScreenActionListener {

    void onValidFullScreen();
}
