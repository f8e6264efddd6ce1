/*
 * Abstract ViewDataBinding base for the refreshable list layout. It takes the root and six views
 * and keeps line, loadingStub and rootContainer as public final fields.
 */
package fo.vnexpress.eng.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.recyclerview.widget.RecyclerView;

import base.eng.vnexpress.view.RefreshView;

public abstract class RefreshListBindingBase extends ViewDataBinding {
  public final View line;

  /**
   * Wraps the loading ViewStub; the subclass sets itself as the proxy's containing binding right
   * after this constructor returns.
   */
  public final ViewStubProxy loadingStub;

  public final FrameLayout rootContainer;

  protected RefreshListBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      View line, RecyclerView recyclerView, RefreshView refresh, TextView tvTitle,
      ViewStubProxy loadingStub, FrameLayout rootContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.line = line;
    this.loadingStub = loadingStub;
    this.rootContainer = rootContainer;
  }
}
