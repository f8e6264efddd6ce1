/*
 * Abstract ViewDataBinding base for the profile layout. Its constructor takes the root and ten
 * views, forwards the binding component, root and field count to the superclass, and keeps
 * cellLine, cellLine1 and view2 as public final fields.
 */
package fo.vnexpress.eng.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;

public abstract class ProfileBindingBase extends ViewDataBinding {
  public final View cellLine;

  public final View cellLine1;

  public final View view2;

  protected ProfileBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      RoundedImageView avatar, View cellLine, View cellLine1, TextView logout, TextView name,
      RecyclerView reManageAccount, TextView tvSubcription, View view2, LinearLayout viewDiscription,
      LinearLayout viewSubcription) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cellLine = cellLine;
    this.cellLine1 = cellLine1;
    this.view2 = view2;
  }
}
