/*
 * Lets an implementer hand out the VideoPlayer it holds.
 */
package base.eng.vnexpress.task;

import base.eng.vnexpress.video.VideoPlayer;

public interface ViewHolderListener {
    VideoPlayer getPlayerView();
}
