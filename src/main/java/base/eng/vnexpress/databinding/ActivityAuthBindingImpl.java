/*
 * Concrete binding for activity_auth that pulls the views named in a static id table out of the
 * inflated tree and hands them to the parent constructor. It tracks with a single dirty flag
 * whether a rebind is pending. The layout declares no variables or observed fields, so
 * executeBindings only clears the flag, and setting a variable changes nothing.
 */
package base.eng.vnexpress.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;

import base.eng.vnexpress.R;

public class ActivityAuthBindingImpl extends ActivityAuthBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Each id maps to a slot in the bindings array, and slot 0 is the root; R.id.back, for
    // example, maps to 4, arrives as bindings[4] and is passed as back.
    sViewsWithIds.put(R.id.view_login, 1);
    sViewsWithIds.put(R.id.line, 2);
    sViewsWithIds.put(R.id.view_footer, 3);
    sViewsWithIds.put(R.id.back, 4);
    sViewsWithIds.put(R.id.tv_footer, 5);
  }

  /**
   * Starts with all bits set, so the binding counts as pending until executeBindings first runs.
   */
  private long mDirtyFlags = -1;
  public ActivityAuthBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Six slots: the root at 0 plus the five ids in the table at 1 to 5.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
}
  private ActivityAuthBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (ImageView) bindings[4]
        , (View) bindings[2]
        , (TextView) bindings[5]
        , (LinearLayout) bindings[3]
        , (FrameLayout) bindings[1]
        , (FrameLayout) bindings[0]
        );

    this.viewMain.setTag(null);


    setRootTag(root);

    invalidateAll();

  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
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
      // Reports any variable id as set while storing nothing, because there is no variable to hold
      // it.
      return variableSet;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
