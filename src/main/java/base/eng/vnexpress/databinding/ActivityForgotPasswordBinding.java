/*
 * Exposes the nine views of the activity_forgot_password layout, among them the email field, the
 * error text and the reset button, as non-null final fields. Callers get an instance in one of two
 * ways: by inflating the layout through the static inflate overloads, or by wrapping an already
 * inflated view through bind. Both routes pass R.layout.activity_forgot_password to
 * ViewDataBinding helpers. Overloads without a component argument use
 * DataBindingUtil.getDefaultComponent() and forward to the deprecated variants that accept one.
 */
package base.eng.vnexpress.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import base.eng.vnexpress.R;

public abstract class ActivityForgotPasswordBinding extends ViewDataBinding {
  @NonNull
  public final ImageView back;

  @NonNull
  public final TextView btnReset;

  @NonNull
  public final TextView content;

  @NonNull
  public final EditText edEmail;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final View view;

  @NonNull
  public final LinearLayout viewFooter;

  @NonNull
  public final LinearLayout viewMain;

  /**
   * Views are taken in alphabetical order of their field names. A subclass must keep that order,
   * or views of the same type, such as the TextViews btnReset, content, title and tvError, end up
   * swapped without any cast error.
   */
  protected ActivityForgotPasswordBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView back, TextView btnReset, TextView content, EditText edEmail,
      TextView title, TextView tvError, View view, LinearLayout viewFooter, LinearLayout viewMain) {
    super(_bindingComponent, _root, _localFieldCount);
    this.back = back;
    this.btnReset = btnReset;
    this.content = content;
    this.edEmail = edEmail;
    this.title = title;
    this.tvError = tvError;
    this.view = view;
    this.viewFooter = viewFooter;
    this.viewMain = viewMain;
  }

  @NonNull
  public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityForgotPasswordBinding>inflateInternal(inflater, R.layout.activity_forgot_password, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityForgotPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attachToRoot false, so the caller must add the returned root to
    // a view hierarchy itself.
    return ViewDataBinding.<ActivityForgotPasswordBinding>inflateInternal(inflater, R.layout.activity_forgot_password, null, false, component);
  }

  @NonNull
  public static ActivityForgotPasswordBinding bind(@NonNull View view) {
    // Wraps an existing view tree instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityForgotPasswordBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityForgotPasswordBinding)bind(component, view, R.layout.activity_forgot_password);
  }
}
