/*
 * Second-stage listener that sizes an image view from the loaded drawable and records the height
 * through ImageHeightPrefs. The photo and infographic listeners hand their retry to it. When its
 * own load fails with no exception, it reloads the original source with full disk caching under
 * FallbackImageListener.
 */
package detail.eng.vnexpress.body;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;

import base.eng.vnexpress.model.ArticleType;
import base.eng.vnexpress.util.ConfigUtils;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import detail.eng.vnexpress.ActivityArticleDetail;
import detail.eng.vnexpress.ImageHeightPrefs;
import detail.eng.vnexpress.model.ImageLoadListener;

class RemoteImageListener extends ImageLoadListener {

    final ActivityArticleDetail activity;
    final String url;
    final ImageLoadTask task;

    RemoteImageListener(ImageLoadTask task, ActivityArticleDetail activity, String url) {
        this.task = task;
        this.activity = activity;
        this.url = url;
    }

    @Override
    public boolean logError(Exception ex) {
        // The view is marked as failed first, so a tap through RetryClickListener restarts the
        // load.
        task.view.setError(true);
        task.view.requestLayout();
        if ((task.body.article.articleType == ArticleType.INFOGRAPHIC.getId()) && ex != null && ex.getMessage() != null && ex.getMessage().contains("Failed to load resource")) {

        } else if (ex == null) {
            // Only a failure reported without an exception retries, and it uses the original,
            // unresized source.
            com.bumptech.glide.Glide.with(activity)
                    .load(task.body.source)
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                    .listener(new FallbackImageListener(this, this))
                    .into(task.view);
        }
        return false;
    }

    @Override
    public boolean handleReady(final Drawable target) {
        if (target != null) {
            try {
                task.view.setError(false);
                task.view.setLoading(false);
                task.view.setBackgroundColor(Color.TRANSPARENT);
                int contentWidth = target.getIntrinsicWidth();
                int contentHeight = target.getIntrinsicHeight();
                // Skip very tall infographics on pre-Lollipop devices.
                if (contentHeight > 4096 && Build.VERSION.SDK_INT < 21 && task.body.article.articleType == ArticleType.INFOGRAPHIC.getId()) {
                    // The early return skips sizing and height saving for such images.
                    return true;
                }
                task.view.setMinimumHeight(0);
                // This uses integer division, so 1 px of padding is added only when the width is
                // at most half the short side: 1080/524 = 2 adds it, 1080/1048 = 1 does not. A
                // width of 0 throws and is caught below.
                if (ArticleBodyHelper.getMinScreenSide() / task.view.getLayoutParams().width > 1) {
                    task.view.setPadding(1, 1, 1, 1);
                }
                // Height uses the layout width, not the measured width; 524 px wide and an 800×600
                // image give 393, plus padding.
                task.view.getLayoutParams().height = (int) (1f * task.view.getLayoutParams().width * contentHeight / contentWidth) + task.view.getPaddingTop() + task.view.getPaddingBottom();
                ImageHeightPrefs.saveImageHeight(activity, url, task.view.getLayoutParams().height);
                task.view.requestLayout();
                // The border padding is set after the height is computed, so the height does not
                // include it.
                if (task.body.border > 0) {
                    task.view.setPadding(task.body.border, task.body.border, task.body.border, task.body.border);
                    task.view.setBackgroundColor(Color.parseColor(ConfigUtils.isNightMode(task.view.getContext()) ? "#999999" : "#2C2C2C"));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
