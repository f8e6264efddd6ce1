/*
 * Listener for the last-resort load that RemoteImageListener starts from the original image
 * source. On failure it clears the view's error flag and requests a layout; on success it passes
 * the drawable to the delegate, which RemoteImageListener sets to itself.
 */
package detail.eng.vnexpress.body;

import android.graphics.drawable.Drawable;

import detail.eng.vnexpress.model.ImageLoadListener;

class FallbackImageListener extends ImageLoadListener {

    final ImageLoadListener delegate;
    final RemoteImageListener remote;

    FallbackImageListener(RemoteImageListener remote, ImageLoadListener delegate) {
        this.remote = remote;
        this.delegate = delegate;
    }

    @Override
    public boolean logError(Exception ex) {
        remote.task.view.setError(false);
        remote.task.view.requestLayout();
        return false;
    }

    @Override
    public boolean handleReady(final Drawable target) {
        return delegate.handleReady(target);
    }

}
