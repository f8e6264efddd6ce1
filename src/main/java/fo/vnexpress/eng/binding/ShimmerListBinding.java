/*
 * Abstract binding for a screen with a toolbar, a title, a divider, a RecyclerView list, a
 * ShimmerFrameLayout and a FrameLayout container, each held in a public final field that the
 * constructor sets once.
 */
package fo.vnexpress.eng.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;

public abstract class ShimmerListBinding extends ViewDataBinding {
    @NonNull
    public final View divider;

    @NonNull
    public final RecyclerView listView;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final ShimmerFrameLayout shimmerLayout;

    @NonNull
    public final TextView title;

    @NonNull
    public final LinearLayout toolbar;

    /**
     * Views are assigned by position, so callers must pass them in exactly this order.
     */
    protected ShimmerListBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout back,
                                 View divider, RecyclerView listView, FrameLayout container, ShimmerFrameLayout shimmerLayout,
                                 TextView title, LinearLayout toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.divider = divider;
        this.listView = listView;
        this.container = container;
        this.shimmerLayout = shimmerLayout;
        this.title = title;
        this.toolbar = toolbar;
    }
}
