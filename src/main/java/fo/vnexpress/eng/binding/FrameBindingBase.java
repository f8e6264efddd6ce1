/*
 * Abstract ViewDataBinding base that forwards the binding component, root and observed-field count
 * to the superclass and exposes the root FrameLayout as the public final rootContainer, which
 * FrameBinding fills from mapBindings slot 0.
 */
package fo.vnexpress.eng.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.ViewDataBinding;

public abstract class FrameBindingBase extends ViewDataBinding {
  public final FrameLayout rootContainer;

  protected FrameBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout rootContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootContainer = rootContainer;
  }
}
