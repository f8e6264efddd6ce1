/*
 * Full-size shimmer placeholder laid over a container while an article loads. startLoadIn first
 * detaches it from any earlier parent, then adds it to the given container filling both
 * dimensions, raises it above its siblings and starts the shimmer. stopLoad reverses this and does
 * nothing when the view has no parent, so it can be called repeatedly.
 */
package base.eng.vnexpress.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import base.eng.vnexpress.R;
import base.eng.vnexpress.util.ConfigUtils;

import com.facebook.shimmer.ShimmerFrameLayout;

public class ArticleLoadingView extends FrameLayout {

    private ShimmerFrameLayout shimmerFrameLayout;

    public ArticleLoadingView(Context context) {
        super(context);
        initialize(context);
    }

    private void initialize(Context context) {
        // Night mode is read only at construction, so a theme switch needs a new instance to
        // change the layout.
        int viewLoadingId = ConfigUtils.isNightMode(getContext()) ? R.layout.view_article_loading_night : R.layout.view_article_loading;
        LayoutInflater.from(context).inflate(viewLoadingId, this);
        shimmerFrameLayout = (ShimmerFrameLayout) findViewById(R.id.shimmer_view_container);
    }

    public void startLoadIn(ViewGroup container) {
        try {
            // Detaching first lets one instance move between containers without the "child already
            // has a parent" failure from addView.
            stopLoad();
            container.addView(this, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
            );
            this.bringToFront();
            shimmerFrameLayout.startShimmer();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopLoad() {
        if (this.getParent() != null) {
            ((ViewGroup) this.getParent()).removeView(this);
            shimmerFrameLayout.stopShimmer();
        }
    }

}
