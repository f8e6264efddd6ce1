/*
 * Abstract binding for the payment method screen: a toolbar with a back button and title, and a
 * scroll view with hints, a banner, divider lines and three radio buttons. The constructor stores
 * the views the subclass hands in, in the same order as its parameters.
 */
package fo.vnexpress.eng.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class PaymentMethodBinding extends ViewDataBinding {
    @NonNull
    public final ImageView backButton;

    @NonNull
    public final TextView banner;

    /**
     * The screen's root view, which the subclass takes from slot 0.
     */
    @NonNull
    public final LinearLayout container;

    @NonNull
    public final TextView hint1;

    @NonNull
    public final TextView hint2;

    @NonNull
    public final View line1;

    @NonNull
    public final View line2;

    @NonNull
    public final RadioButton radio1;

    @NonNull
    public final RadioButton radio2;

    @NonNull
    public final RadioButton radio3;

    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final TextView title;

    @NonNull
    public final LinearLayout toolbar;

    /**
     * Parameter order must match the subclass's casts exactly. Several arguments share a type, so
     * a swap would still compile but bind the wrong view.
     */
    protected PaymentMethodBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView backButton,
                                   TextView banner, LinearLayout container, LinearLayout layout, TextView hint1,
                                   TextView hint2, View line1, View line2, RadioButton radio1, RadioButton radio2,
                                   RadioButton radio3, ScrollView scrollView, TextView title, LinearLayout toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backButton = backButton;
        this.banner = banner;
        this.container = container;
        this.hint1 = hint1;
        this.hint2 = hint2;
        this.line1 = line1;
        this.line2 = line2;
        this.radio1 = radio1;
        this.radio2 = radio2;
        this.radio3 = radio3;
        this.scrollView = scrollView;
        this.title = title;
        this.toolbar = toolbar;
    }
}
