/*
 * A RecyclerView whose vertical scrolling follows the fragment's scroll flag, and which can hand
 * all touch input to one chosen view. While a touch view is set, every event goes to that view and
 * pull-to-refresh stays disabled; clearing it re-enables refresh.
 */
package detail.eng.vnexpress.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import detail.eng.vnexpress.articledetail.ArticleDetailFragment;

public class NonFocusView extends RecyclerView {

    private View touchView;
    private ArticleDetailFragment fragment;

    public NonFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Reporting no room to scroll blocks scrolling in both directions while the fragment has
        // scrolling disabled.
        if (fragment != null && !fragment.isScrollEnabled())
            return false;

        return super.canScrollVertically(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // While a touch view is set, every event goes to it and is consumed here, so the list
        // itself neither intercepts nor scrolls. The down event reaches it through onTouchEvent.
        if (touchView != null) {
            if (e.getActionMasked() != MotionEvent.ACTION_DOWN)
                touchView.onTouchEvent(e);
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (touchView != null) {
            // Receives the down event and, once the intercept above returns true, the rest of the
            // gesture too.
            touchView.onTouchEvent(e);
            return true;
        }
        return super.onTouchEvent(e);
    }

    public void setFragmentArticleDetail(ArticleDetailFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * setFragmentArticleDetail must be called first, because the refresh layout is read from the
     * fragment on every call.
     */
    public void setTouchView(View touchView) {
        this.touchView = touchView;
        fragment.getRefreshLayout().setEnableRefresh(touchView == null);
    }

    /**
     * The web container's scroll handler uses this to decide whether to manage pull-to-refresh.
     */
    public boolean hasTouchView() {
        return touchView != null;
    }
}
