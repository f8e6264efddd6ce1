/*
 * Concrete binding for activity_forgot_password that collects its views from the inflated tree by
 * position and keeps the root FrameLayout in a private field. It uses one dirty flag to report and
 * clear pending rebinds. With no layout variables or observed fields, rebinding only resets that
 * flag.
 */
package base.eng.vnexpress.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import base.eng.vnexpress.R;

public class ActivityForgotPasswordBindingImpl extends ActivityForgotPasswordBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Slot numbers start at 1 because slot 0 holds the root; R.id.title, for example, lands in
    // bindings[9] and is passed as the title argument.
    sViewsWithIds.put(R.id.view_main, 1);
    sViewsWithIds.put(R.id.content, 2);
    sViewsWithIds.put(R.id.ed_email, 3);
    sViewsWithIds.put(R.id.tv_error, 4);
    sViewsWithIds.put(R.id.btn_reset, 5);
    sViewsWithIds.put(R.id.view, 6);
    sViewsWithIds.put(R.id.view_footer, 7);
    sViewsWithIds.put(R.id.back, 8);
    sViewsWithIds.put(R.id.title, 9);
  }

  // views
  @NonNull
  private final FrameLayout mboundView0;

  private long mDirtyFlags = -1;
  public ActivityForgotPasswordBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Ten slots: slot 0 for the root plus the nine ids in the table, numbered 1 to 9.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
}
  private ActivityForgotPasswordBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (ImageView) bindings[8]
        , (TextView) bindings[5]
        , (TextView) bindings[2]
        , (EditText) bindings[3]
        , (TextView) bindings[9]
        , (TextView) bindings[4]
        , (View) bindings[6]
        , (LinearLayout) bindings[7]
        , (LinearLayout) bindings[1]
        );

    // The root is not one of the parent's public fields, so it is kept here; its tag is cleared
    // before setRootTag links this binding to the root.
    this.mboundView0 = (FrameLayout) bindings[0];
    this.mboundView0.setTag(null);


    setRootTag(root);

    invalidateAll();

  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Only one flag bit exists since there are no variables; hasPendingBindings reports true
      // until executeBindings sets it back to 0.
      mDirtyFlags = 1;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
