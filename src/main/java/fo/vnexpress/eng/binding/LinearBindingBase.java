/*
 * Abstract ViewDataBinding base that forwards the binding component, root and field count to the
 * superclass and keeps the root LinearLayout as the public final rootContainer, filled by
 * LinearBinding from mapBindings slot 0.
 */
package fo.vnexpress.eng.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

public abstract class LinearBindingBase extends ViewDataBinding {
  public final LinearLayout rootContainer;

  protected LinearBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout rootContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootContainer = rootContainer;
  }
}
