/*
 * Holds typed, non-null references to the six views of the activity_auth layout, so callers can
 * reach them without looking them up by id. The static inflate overloads create the layout and its
 * binding in one step, and the bind overloads wrap a view tree that already exists. Every path
 * ends in a ViewDataBinding helper keyed by R.layout.activity_auth. The overloads without a
 * component argument fill in DataBindingUtil.getDefaultComponent() and forward to the deprecated
 * variants that take one. A concrete subclass supplies the views through the protected
 * constructor.
 */
package base.eng.vnexpress.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import base.eng.vnexpress.R;

public abstract class ActivityAuthBinding extends ViewDataBinding {
  @NonNull
  public final ImageView back;

  @NonNull
  public final View line;

  @NonNull
  public final TextView tvFooter;

  @NonNull
  public final LinearLayout viewFooter;

  @NonNull
  public final FrameLayout viewLogin;

  @NonNull
  public final FrameLayout viewMain;

  /**
   * Parameters come in alphabetical order of the field names, not layout order, so a subclass must
   * pass each view in the matching position; the fields are final and are set only here.
   */
  protected ActivityAuthBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView back, View line, TextView tvFooter, LinearLayout viewFooter, FrameLayout viewLogin,
      FrameLayout viewMain) {
    super(_bindingComponent, _root, _localFieldCount);
    this.back = back;
    this.line = line;
    this.tvFooter = tvFooter;
    this.viewFooter = viewFooter;
    this.viewLogin = viewLogin;
    this.viewMain = viewMain;
  }

  @NonNull
  public static ActivityAuthBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the two-argument overload, which inflates with no parent and without attaching
    // the result.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityAuthBinding>inflateInternal(inflater, R.layout.activity_auth, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityAuthBinding>inflateInternal(inflater, R.layout.activity_auth, null, false, component);
  }

  @NonNull
  public static ActivityAuthBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityAuthBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityAuthBinding)bind(component, view, R.layout.activity_auth);
  }
}
