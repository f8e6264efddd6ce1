/*
 * Checks, under Robolectric, that the swipe-back layouts finish their activity only when a drag
 * goes past a distance threshold. Each test wires a helper into a fresh activity and lays the
 * layout out at a fixed 320 by 470 pixels, so drag lengths can be given as fractions of that size.
 * It then replays synthetic touch sequences and idles the main looper so that any settle or finish
 * animation completes before the assertions. The first test drives a layout that tracks the left
 * edge. The second drives a photo layout that tracks the top and bottom edges, where only the view
 * whose id was given to the helper moves.
 */
package detail.eng.vnexpress.swipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwipeBackLayoutTest {
    /**
     * Used both for layout and to express drag lengths as fractions: for example, 0.25 of WIDTH is
     * 80 pixels and 0.5 of HEIGHT is 235.
     */
    private static final int WIDTH = 320, HEIGHT = 470;

    /**
     * Measures with EXACTLY specs and lays out at the origin, so the layout has its real size
     * before any touch arrives; an unmeasured view would have zero width and height.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, WIDTH, HEIGHT);
    }

    /**
     * Builds a single-pointer event whose down time equals its event time, sends it through the
     * normal dispatch path, and recycles it because MotionEvent instances come from a shared pool.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(ev);
        ev.recycle();
    }

    /**
     * Sends a down, a move a quarter of the way, a move to the end, and an up, so the layout sees
     * an intermediate step before the full displacement. The two seconds of fake looper time let
     * any settling or closing animation run out before the caller asserts.
     */
    private static void drag(View view, float x0, float y0, float x1, float y1) {
        touch(view, MotionEvent.ACTION_DOWN, x0, y0);
        touch(view, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) / 4, y0 + (y1 - y0) / 4);
        touch(view, MotionEvent.ACTION_MOVE, x1, y1);
        touch(view, MotionEvent.ACTION_UP, x1, y1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void sidewaysDragFinishesOnlyPastTheThreshold() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SwipeHelper helper = new SwipeHelper(activity);
        // onActivityCreate runs before getSwipeBackLayout is read, and onPostCreate runs last,
        // following the order in which an activity would call the helper.
        helper.onActivityCreate();
        SwipeBackLayout swipeLayout = helper.getSwipeBackLayout();
        swipeLayout.attachToActivity(activity, 1.0f);
        swipeLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
        helper.onPostCreate();
        layout(swipeLayout);

        // A drag of 80 pixels, a quarter of the width, must leave the activity open and snap the
        // content child back to zero translation.
        drag(swipeLayout, 100, 200, 100 + WIDTH * 0.25f, 200);
        assertFalse(activity.isFinishing());
        assertEquals(0f, swipeLayout.getChildAt(0).getTranslationX(), 0f);

        // A vertical drag of 235 pixels must not finish when only the left edge is tracked.
        drag(swipeLayout, 100, 200, 100, 200 + HEIGHT * 0.5f);
        assertFalse(activity.isFinishing());

        // About 112 pixels, 0.35 of the width, does finish, so the threshold lies between a
        // quarter of the width and 0.35 of it.
        drag(swipeLayout, 100, 200, 100 + WIDTH * 0.35f, 200);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void photoDragDownMovesThePagerAndFinishesPastTheThreshold() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        // Only this view, whose generated id is passed to the helper, should follow the drag; the
        // sibling bar must stay put.
        View pager = new View(activity);
        pager.setId(View.generateViewId());
        View bar = new View(activity);
        root.addView(pager);
        root.addView(bar);
        activity.setContentView(root);
        SwipeBackHelper helper = new SwipeBackHelper(activity);
        helper.onActivityCreate();
        helper.setPagerViewId(pager.getId());
        helper.getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_TOP | SwipeBackLayout.EDGE_BOTTOM);
        helper.onPostCreate();
        SwipeBackPhotoLayout swipeLayout = helper.getSwipeBackLayout();
        layout(swipeLayout);

        // Down at y 100, then moves to 130 and 200, so the pager should be translated by about the
        // full 100 pixel finger distance, within one pixel.
        touch(swipeLayout, MotionEvent.ACTION_DOWN, 100, 100);
        touch(swipeLayout, MotionEvent.ACTION_MOVE, 100, 130);
        touch(swipeLayout, MotionEvent.ACTION_MOVE, 100, 200);
        assertEquals(100f, pager.getTranslationY(), 1f);
        assertEquals(0f, bar.getTranslationY(), 0f);
        // Releasing after 100 pixels, about 21 percent of the height, does not finish, and once
        // the looper has idled the pager is back at zero.
        touch(swipeLayout, MotionEvent.ACTION_UP, 100, 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(activity.isFinishing());
        assertEquals(0f, pager.getTranslationY(), 0f);

        // An upward drag of 188 pixels, 0.4 of the height, starting near the bottom finishes the
        // activity, so drags from the bottom edge count as well.
        drag(swipeLayout, 100, 400, 100, 400 - HEIGHT * 0.4f);
        assertTrue(activity.isFinishing());
    }
}
