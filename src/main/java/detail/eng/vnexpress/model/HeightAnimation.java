/*
 * Animates a view's layout height from its current height to a target by rewriting the height in
 * its layout params on each frame.
 */
package detail.eng.vnexpress.model;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class HeightAnimation extends Animation {
    final int startHeight;
    final int targetHeight;
    View view;


    public HeightAnimation(View view, int to) {
        this.view = view;
        this.targetHeight = to;
        // Captured at construction, so the view should already be laid out.
        startHeight = view.getHeight();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        try {
            // Linear blend: start 100, target 300 and interpolated time 0.5 give 200.
            int newHeight = (int) (startHeight + (targetHeight - startHeight) * interpolatedTime);
            view.getLayoutParams().height = newHeight;
            view.requestLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
