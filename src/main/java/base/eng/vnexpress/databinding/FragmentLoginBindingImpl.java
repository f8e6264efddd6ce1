/*
 * Concrete binding for fragment_login. A static table gives each view id a slot, mapBindings fills
 * a 27-slot array from the inflated tree, and the constructor casts each slot to the parent's
 * parameter type. The root LinearLayout sits in slot 0 and is kept privately. A single dirty flag,
 * guarded by synchronizing on the instance, records whether a rebind is pending. Since the layout
 * has no variables or observed fields, executeBindings only clears that flag.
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

public class FragmentLoginBindingImpl extends FragmentLoginBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    // Slots run from 1 to 26 and must match the indexes read in the constructor; R.id.ed_password,
    // for instance, is slot 18, read as bindings[18] and passed as edPassword.
    sViewsWithIds.put(R.id.bookmarkTop, 1);
    sViewsWithIds.put(R.id.tv_title, 2);
    sViewsWithIds.put(R.id.line, 3);
    sViewsWithIds.put(R.id.view_discription, 4);
    sViewsWithIds.put(R.id.view_v_race, 5);
    sViewsWithIds.put(R.id.tv_login, 6);
    sViewsWithIds.put(R.id.view_1, 7);
    sViewsWithIds.put(R.id.view_enterprise, 8);
    sViewsWithIds.put(R.id.tv_register, 9);
    sViewsWithIds.put(R.id.view_2, 10);
    sViewsWithIds.put(R.id.cell_line_1, 11);
    sViewsWithIds.put(R.id.view_sigup_title, 12);
    sViewsWithIds.put(R.id.title1, 13);
    sViewsWithIds.put(R.id.tv_content, 14);
    sViewsWithIds.put(R.id.title, 15);
    sViewsWithIds.put(R.id.ed_email, 16);
    sViewsWithIds.put(R.id.view_password, 17);
    sViewsWithIds.put(R.id.ed_password, 18);
    sViewsWithIds.put(R.id.ic_show_hide, 19);
    sViewsWithIds.put(R.id.tv_error, 20);
    sViewsWithIds.put(R.id.btn_login_or_create, 21);
    sViewsWithIds.put(R.id.tv_reset_password, 22);
    sViewsWithIds.put(R.id.view, 23);
    sViewsWithIds.put(R.id.tv_login_by_social, 24);
    sViewsWithIds.put(R.id.facebook, 25);
    sViewsWithIds.put(R.id.google, 26);
  }

  // views
  @NonNull
  private final LinearLayout mboundView0;

  /**
   * Starts at -1, with every bit set, so the instance reads as pending before invalidateAll
   * narrows the value to 1.
   */
  private long mDirtyFlags = -1;
  public FragmentLoginBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 27 slots cover the root at 0 and the 26 ids at 1 to 26.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
}
  private FragmentLoginBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the parent's alphabetical parameter order, so the slot numbers jump around;
    // a cast to the wrong widget class here would throw ClassCastException when the binding is
    // built.
    super(bindingComponent, root, 0
        , (LinearLayout) bindings[1]
        , (TextView) bindings[21]
        , (View) bindings[11]
        , (EditText) bindings[16]
        , (EditText) bindings[18]
        , (FrameLayout) bindings[25]
        , (FrameLayout) bindings[26]
        , (ImageView) bindings[19]
        , (View) bindings[3]
        , (TextView) bindings[15]
        , (TextView) bindings[13]
        , (TextView) bindings[14]
        , (TextView) bindings[20]
        , (TextView) bindings[6]
        , (TextView) bindings[24]
        , (TextView) bindings[9]
        , (TextView) bindings[22]
        , (TextView) bindings[2]
        , (View) bindings[23]
        , (View) bindings[7]
        , (View) bindings[10]
        , (LinearLayout) bindings[4]
        , (LinearLayout) bindings[8]
        , (LinearLayout) bindings[17]
        , (LinearLayout) bindings[12]
        , (LinearLayout) bindings[5]
        );

    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);


    setRootTag(root);

    // Marks the binding dirty and requests a rebind, so hasPendingBindings is true right after
    // construction.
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
    // No observable fields are registered, so no change ever calls for a rebind.
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Reports every variable id as set while storing nothing, since the layout declares no
    // variables.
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
