/*
 * First-stage listener for infographic images loaded at half size. On failure it loads the same
 * URL again at half size, with the RemoteImageListener delegate taking over the result. On success
 * it clears the error and loading flags and drops the grey placeholder unless the element has a
 * border. It computes no height itself.
 */
package detail.eng.vnexpress.body;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.RequestOptions;

import detail.eng.vnexpress.ActivityArticleDetail;
import detail.eng.vnexpress.model.ImageLoadListener;

class InfographicImageListener extends ImageLoadListener {

    final ActivityArticleDetail activity;
    final String url;
    final ImageLoadListener delegate;
    final ImageLoadTask task;

    InfographicImageListener(ImageLoadTask task, ActivityArticleDetail activity, String url, ImageLoadListener delegate) {
        this.task = task;
        this.activity = activity;
        this.url = url;
        this.delegate = delegate;
    }

    @Override
    public boolean logError(Exception ex) {
        // The retry keeps the same options, so the image stays at half size; an exception when
        // starting it is printed and ignored.
        try {
            com.bumptech.glide.Glide.with(activity)
                    .load(url)
                    .apply(new RequestOptions().dontTransform().dontAnimate().sizeMultiplier(0.5f))
                    .listener(delegate)
                    .into(task.view);
        } catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean handleReady(final Drawable target) {
        if(target != null) {
            task.view.setError(false);
            task.view.setLoading(false);
            if(task.body.border <= 0)
                task.view.setBackgroundColor(Color.TRANSPARENT);
        }
        return false;
    }
}
