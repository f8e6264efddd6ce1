/*
 * Glide request listener that forwards a failed load to logError and a finished load to
 * handleReady, returning their results to Glide. In Glide, a true result means the listener
 * handled the event and the target is not updated.
 */
package detail.eng.vnexpress.model;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class ImageLoadListener implements RequestListener<Drawable> {
    public boolean logError(Exception ex) {
        throw(null);
    }

    public boolean handleReady(Drawable d) {
        throw(null);
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        return logError(e);
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        return handleReady(resource);
    }
}
