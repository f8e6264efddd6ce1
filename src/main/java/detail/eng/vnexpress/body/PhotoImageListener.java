/*
 * First-stage listener for ordinary article photos loaded from the resized URL. A failure reloads
 * that URL once, with the RemoteImageListener delegate handling the result. A success clears the
 * error and loading flags and the placeholder. It computes no height itself.
 */
package detail.eng.vnexpress.body;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import base.eng.vnexpress.util.ConfigUtils;

import com.bumptech.glide.request.RequestOptions;

import detail.eng.vnexpress.ActivityArticleDetail;
import detail.eng.vnexpress.model.ImageLoadListener;

class PhotoImageListener extends ImageLoadListener {

    final ActivityArticleDetail activity;
    final String url;
    final ImageLoadListener delegate;
    final ImageLoadTask task;

    PhotoImageListener(ImageLoadTask task, ActivityArticleDetail activity, String url, ImageLoadListener delegate) {
        this.task = task;
        this.activity = activity;
        this.url = url;
        this.delegate = delegate;
    }

    @Override
    public boolean logError(Exception ex) {
        try {
            com.bumptech.glide.Glide.with(activity)
                    .load(url)
                    .apply(new RequestOptions().dontTransform().dontAnimate())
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
            task.view.setBackgroundColor(Color.TRANSPARENT);
            // A bordered element gets the border width as padding on all sides and a frame colour
            // that depends on night mode; e.g. a border of 2 leaves a 2 px frame around the image.
            if (task.body.border > 0) {
                task.view.setPadding(task.body.border, task.body.border, task.body.border, task.body.border);
                task.view.setBackgroundColor(Color.parseColor(ConfigUtils.isNightMode(task.view.getContext()) ? "#999999" : "#2C2C2C"));
            }
        }
        return false;
    }

}
