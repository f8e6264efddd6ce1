/*
 * A SmartRefreshLayout that absorbs failures in touch dispatch and child drawing instead of
 * letting them propagate, and otherwise keeps the parent's behavior.
 */
package base.eng.vnexpress.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class RefreshView extends SmartRefreshLayout {

    public RefreshView(Context context) {
        super(context);
    }

    public RefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only Exception is caught here, so Errors still propagate.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception ex) {
            // touch errors are swallowed and the event treated as consumed
        }
        return true;
    }

    /**
     * Only StackOverflowError is caught; other throwables still propagate, and a skipped child
     * reports true.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        try {
            return super.drawChild(canvas, child, drawingTime);
        } catch (StackOverflowError ex) {
            // deep view hierarchies may overflow while drawing; skip this child
        }
        return true;
    }

}
