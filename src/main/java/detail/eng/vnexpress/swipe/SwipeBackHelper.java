package detail.eng.vnexpress.swipe;

import android.app.Activity;

/**
 * SwipeHelper for the gallery, with a SwipeBackPhotoLayout that moves the photo pager.
 */
public class SwipeBackHelper extends SwipeHelper {

    public SwipeBackHelper(Activity activity) {
        super(activity);
    }

    @Override
    SwipeBackLayout createLayout() {
        return new SwipeBackPhotoLayout(activity);
    }

    public void setPagerViewId(int id) {
        getSwipeBackLayout().setPagerView(findViewById(id));
    }

    @Override
    public SwipeBackPhotoLayout getSwipeBackLayout() {
        return (SwipeBackPhotoLayout) super.getSwipeBackLayout();
    }
}
