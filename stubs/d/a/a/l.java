// Stand-in for d.a.a.l of the app maker's video-list library: measures how much of a cell's
// player view is visible.
package d.a.a;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class l {

    /**
     * The part (0..1) of the player's view that lies inside parent's bounds; 0 when the view is
     * missing, empty or not inside parent.
     */
    public static float f(i player, ViewParent parent) {
        View view = player.getPlayerView();
        if (view == null || !(parent instanceof ViewGroup) || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return 0;
        }
        ViewGroup container = (ViewGroup) parent;
        ViewParent ancestor = view.getParent();
        while (ancestor != null && ancestor != container) {
            ancestor = ancestor.getParent();
        }
        if (ancestor == null) {
            return 0;
        }
        Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
        container.offsetDescendantRectToMyCoords(view, rect);
        if (!rect.intersect(0, 0, container.getWidth(), container.getHeight())) {
            return 0;
        }
        return rect.width() * rect.height() / (float) (view.getWidth() * view.getHeight());
    }
}
