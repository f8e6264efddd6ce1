/*
 * Gives typed access to the twenty-six views of the fragment_login layout, including the email and
 * password fields, the show/hide icon, the error text, the login button and the facebook and
 * google FrameLayouts. Each view is a non-null final field, assigned once by the protected
 * constructor, which a concrete subclass calls with views already found in the tree. The static
 * inflate overloads build the layout and the binding together, while bind wraps an existing view.
 * Both end in ViewDataBinding helpers keyed by R.layout.fragment_login, and the overloads without
 * a component use DataBindingUtil.getDefaultComponent().
 */
package base.eng.vnexpress.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingUtil;

import base.eng.vnexpress.R;

public abstract class FragmentLoginBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout bookmarkTop;

  @NonNull
  public final TextView btnLoginOrCreate;

  @NonNull
  public final View cellLine1;

  @NonNull
  public final EditText edEmail;

  @NonNull
  public final EditText edPassword;

  @NonNull
  public final FrameLayout facebook;

  @NonNull
  public final FrameLayout google;

  @NonNull
  public final ImageView icShowHide;

  @NonNull
  public final View line;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView title1;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final TextView tvLogin;

  @NonNull
  public final TextView tvLoginBySocial;

  @NonNull
  public final TextView tvRegister;

  @NonNull
  public final TextView tvResetPassword;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View view;

  @NonNull
  public final View view1;

  @NonNull
  public final View view2;

  @NonNull
  public final LinearLayout viewDiscription;

  @NonNull
  public final LinearLayout viewEnterprise;

  @NonNull
  public final LinearLayout viewPassword;

  @NonNull
  public final LinearLayout viewSigupTitle;

  @NonNull
  public final LinearLayout viewVRace;

  /**
   * The twenty-six view parameters follow alphabetical field order, not their order in the layout.
   * Many share a type (ten TextViews, six LinearLayouts, five plain Views), so a caller that
   * shifts one argument within a group still compiles and casts fine but wires the wrong view to a
   * field.
   */
  protected FragmentLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout bookmarkTop, TextView btnLoginOrCreate, View cellLine1, EditText edEmail,
      EditText edPassword, FrameLayout facebook, FrameLayout google, ImageView icShowHide, View line,
      TextView title, TextView title1, TextView tvContent, TextView tvError, TextView tvLogin,
      TextView tvLoginBySocial, TextView tvRegister, TextView tvResetPassword, TextView tvTitle,
      View view, View view1, View view2, LinearLayout viewDiscription, LinearLayout viewEnterprise,
      LinearLayout viewPassword, LinearLayout viewSigupTitle, LinearLayout viewVRace) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bookmarkTop = bookmarkTop;
    this.btnLoginOrCreate = btnLoginOrCreate;
    this.cellLine1 = cellLine1;
    this.edEmail = edEmail;
    this.edPassword = edPassword;
    this.facebook = facebook;
    this.google = google;
    this.icShowHide = icShowHide;
    this.line = line;
    this.title = title;
    this.title1 = title1;
    this.tvContent = tvContent;
    this.tvError = tvError;
    this.tvLogin = tvLogin;
    this.tvLoginBySocial = tvLoginBySocial;
    this.tvRegister = tvRegister;
    this.tvResetPassword = tvResetPassword;
    this.tvTitle = tvTitle;
    this.view = view;
    this.view1 = view1;
    this.view2 = view2;
    this.viewDiscription = viewDiscription;
    this.viewEnterprise = viewEnterprise;
    this.viewPassword = viewPassword;
    this.viewSigupTitle = viewSigupTitle;
    this.viewVRace = viewVRace;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the component overload, which inflates with no parent and does not attach the
    // result.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Non-deprecated overloads reach this method with the default component; root and attachToRoot
    // are passed through unchanged.
    return ViewDataBinding.<FragmentLoginBinding>inflateInternal(inflater, R.layout.fragment_login, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentLoginBinding>inflateInternal(inflater, R.layout.fragment_login, null, false, component);
  }

  @NonNull
  public static FragmentLoginBinding bind(@NonNull View view) {
    // Wraps views that already exist, such as a root inflated elsewhere from fragment_login,
    // rather than creating new ones.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLoginBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentLoginBinding)bind(component, view, R.layout.fragment_login);
  }
}
