/*
 * Ratio presets that size a view's height from a given width.
 */
package base.eng.vnexpress.image;

import android.view.View;

public enum ImageRatio {
    SIZE_5x3(5, 3), SIZE_16x9(16, 9), SIZE_1x1(1, 1);

    private final double widthPercent, heightPercent;

    ImageRatio(double w, double h) {
        widthPercent = w;
        heightPercent = h;
    }

    /**
     * Height is width times h over w: SIZE_16x9 with width 320 gives 180, and SIZE_5x3 with width
     * 300 also gives 180.
     */
    public double getHeight(double width) {
        return (width * heightPercent / widthPercent);
    }

    /**
     * Does nothing without layout params. Otherwise it sets both dimensions, truncated to int, and
     * sets the minimum height to the same value.
     */
    public void load(View v, double width) {
        if (v == null || v.getLayoutParams() == null) {
            return;
        }

        int height = (int) getHeight(width);

        if (v.getLayoutParams() != null) {
            v.getLayoutParams().width = (int) width;
            v.getLayoutParams().height = height;
        }

        v.setMinimumHeight(height);
    }
}
