/*
 * Abstract ViewDataBinding base for the history layout. It forwards the binding component, root
 * and field count to the superclass and keeps the five history TextViews and the root LinearLayout
 * as public final fields. Subclasses must pass the views in the declared parameter order, with the
 * root last.
 */
package fo.vnexpress.eng.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class HistoryBindingBase extends ViewDataBinding {
  public final TextView tvTransactionHistory1;

  public final TextView tvTransactionHistory2;

  public final TextView tvTransactionHistory3;

  public final TextView tvTransactionHistory4;

  public final TextView tvTransactionHistory5;

  /**
   * The root view, taken from mapBindings slot 0 by HistoryBinding.
   */
  public final LinearLayout rootContainer;

  protected HistoryBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvTransactionHistory1, TextView tvTransactionHistory2,
      TextView tvTransactionHistory3, TextView tvTransactionHistory4,
      TextView tvTransactionHistory5, LinearLayout rootContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvTransactionHistory1 = tvTransactionHistory1;
    this.tvTransactionHistory2 = tvTransactionHistory2;
    this.tvTransactionHistory3 = tvTransactionHistory3;
    this.tvTransactionHistory4 = tvTransactionHistory4;
    this.tvTransactionHistory5 = tvTransactionHistory5;
    this.rootContainer = rootContainer;
  }
}
