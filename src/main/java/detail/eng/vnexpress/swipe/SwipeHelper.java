package detail.eng.vnexpress.swipe;

import android.app.Activity;
import android.view.View;

/**
 * Gives an activity a SwipeBackLayout: create it in onCreate, attach it in onPostCreate.
 */
public class SwipeHelper {
    final Activity activity;
    private SwipeBackLayout swipeBackLayout;

    public SwipeHelper(Activity activity) {
        this.activity = activity;
    }

    SwipeBackLayout createLayout() {
        return new SwipeBackLayout(activity);
    }

    public void onActivityCreate() {
        swipeBackLayout = createLayout();
    }

    public View findViewById(int id) {
        return activity.findViewById(id);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    /**
     * Attaches the layout unless the activity already did.
     */
    public void onPostCreate() {
        swipeBackLayout.attachToActivity(activity, 1f);
    }
}
