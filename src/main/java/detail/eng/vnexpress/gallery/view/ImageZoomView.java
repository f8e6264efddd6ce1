/*
 * Zoomable image view that keeps a drawing failure from crashing the view. onDraw wraps the
 * library's draw, and when the failure message mentions a recycled bitmap, recovery goes to a
 * listener registered through setReCall.
 */
package detail.eng.vnexpress.gallery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

public class ImageZoomView extends SubsamplingScaleImageView {
    public interface ZoomRecallListener {
        void release();

        void call();
    }

    /**
     * Set by setReCall and cleared after one recovery run, so each registration fires at most
     * once.
     */
    private ZoomRecallListener recallListener;

    public ImageZoomView(Context context) {
        super(context);
    }

    public ImageZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
            if (e.getMessage() != null && e.getMessage().contains("recycled") && recallListener != null) {
                // Posted rather than run inline so that release and then call happen after the
                // current draw pass.
                post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            recallListener.release();
                            recallListener.call();
                            recallListener = null;
                        } catch (Exception er) {
                            er.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    public void setReCall(ZoomRecallListener recall) {
        recallListener = recall;
    }
}
