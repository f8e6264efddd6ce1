package detail.eng.vnexpress.swipe;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import base.eng.vnexpress.video.VideoPlayer;

/**
 * Holds an activity's content so it can be dragged away. A drag in an enabled direction that is
 * let go past FINISH_THRESHOLD of the width (sideways) or height (up or down) finishes the
 * activity; a shorter one springs back.
 */
public class SwipeBackLayout extends FrameLayout {
    /** Drag to the right, starting near the left edge. */
    public static final int EDGE_LEFT = 1;
    /** Drag down. */
    public static final int EDGE_TOP = 4;
    /** Drag up. */
    public static final int EDGE_BOTTOM = 8;
    static final float FINISH_THRESHOLD = 0.3f;

    private Activity activity;
    private View contentView;
    private VideoPlayer videoPlayer;
    private int edgeFlags = EDGE_LEFT;
    // Part of the width, from the left edge, where a sideways drag may start: 1 is anywhere.
    private float edgeRange = 1f;
    private final int touchSlop;
    private float downX, downY;
    private boolean blocked;
    private int dragEdge;

    public SwipeBackLayout(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Moves the activity's content from its decor view into this layout. Only the first call
     * does it.
     */
    public void attachToActivity(Activity activity, float edgeRange) {
        if (getParent() != null) {
            return;
        }
        this.activity = activity;
        this.edgeRange = edgeRange;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        contentView = decor.getChildAt(0);
        decor.removeView(contentView);
        addView(contentView);
        decor.addView(this);
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        this.edgeFlags = edgeFlags;
    }

    /**
     * Drags that start over this player are left to it (seek bar, controls).
     */
    public void setmVideoPlayer(VideoPlayer videoPlayer) {
        this.videoPlayer = videoPlayer;
    }

    View getDragView() {
        return contentView;
    }

    /**
     * The edge whose drag the move from the down point starts, or 0 while it is none (too short,
     * the wrong way, or not enabled).
     */
    int findDragEdge(float dx, float dy) {
        if ((edgeFlags & EDGE_LEFT) != 0 && dx > touchSlop && dx > Math.abs(dy) && downX <= getWidth() * edgeRange) {
            return EDGE_LEFT;
        }
        if ((edgeFlags & EDGE_TOP) != 0 && dy > touchSlop && dy > Math.abs(dx)) {
            return EDGE_TOP;
        }
        if ((edgeFlags & EDGE_BOTTOM) != 0 && -dy > touchSlop && -dy > Math.abs(dx)) {
            return EDGE_BOTTOM;
        }
        return 0;
    }

    private boolean isOverPlayer(MotionEvent ev) {
        if (videoPlayer == null || !videoPlayer.isShown()) {
            return false;
        }
        int[] location = new int[2];
        videoPlayer.getLocationOnScreen(location);
        return ev.getRawX() >= location[0] && ev.getRawX() < location[0] + videoPlayer.getWidth()
                && ev.getRawY() >= location[1] && ev.getRawY() < location[1] + videoPlayer.getHeight();
    }

    /**
     * Records the down point, or starts a drag once the finger has moved far enough in an enabled
     * direction. Returns whether a drag is under way.
     */
    private boolean track(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            dragEdge = 0;
            blocked = getDragView() == null || isOverPlayer(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && dragEdge == 0 && !blocked) {
            dragEdge = findDragEdge(ev.getX() - downX, ev.getY() - downY);
        }
        return dragEdge != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!track(ev)) {
            return ev.getActionMasked() == MotionEvent.ACTION_DOWN;
        }
        View view = getDragView();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (dragEdge == EDGE_LEFT) {
                    view.setTranslationX(Math.max(0, ev.getX() - downX));
                } else if (dragEdge == EDGE_TOP) {
                    view.setTranslationY(Math.max(0, ev.getY() - downY));
                } else {
                    view.setTranslationY(Math.min(0, ev.getY() - downY));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release(view, ev.getActionMasked() == MotionEvent.ACTION_UP);
                dragEdge = 0;
                break;
        }
        return true;
    }

    /**
     * Past the threshold the view slides the rest of the way out and the activity finishes;
     * otherwise it slides back.
     */
    private void release(View view, boolean up) {
        boolean sideways = dragEdge == EDGE_LEFT;
        float offset = sideways ? view.getTranslationX() : view.getTranslationY();
        int size = sideways ? getWidth() : getHeight();
        if (up && Math.abs(offset) > size * FINISH_THRESHOLD) {
            float end = Math.signum(offset) * size;
            (sideways ? view.animate().translationX(end) : view.animate().translationY(end)).withEndAction(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                }
            }).start();
        } else {
            view.animate().translationX(0).translationY(0).start();
        }
    }
}
