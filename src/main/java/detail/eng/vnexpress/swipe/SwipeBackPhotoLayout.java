package detail.eng.vnexpress.swipe;

import android.content.Context;
import android.view.View;

/**
 * The gallery's swipe-back layout: only the photo pager follows the finger, the bars around it
 * stay.
 */
public class SwipeBackPhotoLayout extends SwipeBackLayout {
    private View pagerView;

    public SwipeBackPhotoLayout(Context context) {
        super(context);
    }

    void setPagerView(View pagerView) {
        this.pagerView = pagerView;
    }

    @Override
    View getDragView() {
        return pagerView != null ? pagerView : super.getDragView();
    }
}
