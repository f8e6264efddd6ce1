package fo.vnexpress.eng.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the section grid screen: title, grid of sections and close button inside the content
 * layout. divider is the line under the title and topBar the line below the grid.
 */
public abstract class ActivitySectionBinding extends ViewDataBinding {
  public final ImageView backButton;

  public final RecyclerView recyclerView;

  public final View divider;

  public final View topBar;

  public final LinearLayout contentLayout;

  public final FrameLayout rootContainer;

  public final TextView titleView;

  public final FrameLayout backgroundView;

  protected ActivitySectionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backButton, RecyclerView recyclerView, View divider, View topBar,
      LinearLayout contentLayout, FrameLayout rootContainer, TextView titleView,
      FrameLayout backgroundView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.recyclerView = recyclerView;
    this.divider = divider;
    this.topBar = topBar;
    this.contentLayout = contentLayout;
    this.rootContainer = rootContainer;
    this.titleView = titleView;
    this.backgroundView = backgroundView;
  }
}
