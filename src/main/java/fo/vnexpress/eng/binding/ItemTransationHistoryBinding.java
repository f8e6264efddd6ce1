package fo.vnexpress.eng.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Base of one transaction history row. The seven texts are the _1 to _7 views in order: package,
 * start date and time, end date and time, price and status. divider is the cell line under the
 * row.
 */
public abstract class ItemTransationHistoryBinding extends ViewDataBinding {
  public final View divider;

  public final TextView packageNameText;

  public final TextView startDateText;

  public final TextView startTimeText;

  public final TextView endDateText;

  public final TextView endTimeText;

  public final TextView priceText;

  public final TextView statusText;

  public final LinearLayout titleLayout;

  protected ItemTransationHistoryBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View divider, TextView packageNameText, TextView startDateText,
      TextView startTimeText, TextView endDateText, TextView endTimeText, TextView priceText,
      TextView statusText, LinearLayout titleLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.divider = divider;
    this.packageNameText = packageNameText;
    this.startDateText = startDateText;
    this.startTimeText = startTimeText;
    this.endDateText = endDateText;
    this.endTimeText = endTimeText;
    this.priceText = priceText;
    this.statusText = statusText;
    this.titleLayout = titleLayout;
  }
}
