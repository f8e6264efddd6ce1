/*
 * Abstract binding for the onboarding screen. It exposes the pager, texts, buttons, radio group,
 * loading and tutorial views, and an included tab footer binding as public final fields. The
 * constructor stores each view the subclass passes in, and setPresenter is left to the subclass,
 * which also forwards the presenter into tabBar.
 */
package fo.vnexpress.eng.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import fo.vnexpress.eng.listener.Presenter;
import fo.vnexpress.eng.view.NoSwipeViewPager;

public abstract class OnboardingBinding extends ViewDataBinding {

    @NonNull
    public final TextView description;

    @NonNull
    public final ViewTabsFooterBinding tabBar;

    @NonNull
    public final FrameLayout frameMain;

    @NonNull
    public final View line;

    @NonNull
    public final TextView next;

    @NonNull
    public final NoSwipeViewPager pager;

    @NonNull
    public final RadioGroup radioGroup;

    /**
     * The screen's root view, which the subclass passes from slot 0 of the bindings array.
     */
    @NonNull
    public final FrameLayout container;

    @NonNull
    public final TextView skip;

    @NonNull
    public final TextView title;

    @NonNull
    public final ImageView loadingView;

    @NonNull
    public final LinearLayout contentLayout;

    @NonNull
    public final FrameLayout tutorialView;

    /**
     * Written only through setPresenter. The Impl passes it to tabBar during
     * executeBindings.
     */
    protected Presenter presenter;

    /**
     * Views must arrive in this exact parameter order, because the subclass casts each binding
     * slot to the type at that position.
     */
    protected OnboardingBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView description,
                                ViewTabsFooterBinding tabBar, FrameLayout frameMain, View line, TextView next,
                                NoSwipeViewPager pager, RadioGroup radioGroup, FrameLayout container, TextView skip,
                                TextView title, ImageView loadingView, LinearLayout contentLayout, FrameLayout tutorialView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.description = description;
        this.tabBar = tabBar;
        this.frameMain = frameMain;
        this.line = line;
        this.next = next;
        this.pager = pager;
        this.radioGroup = radioGroup;
        this.container = container;
        this.skip = skip;
        this.title = title;
        this.loadingView = loadingView;
        this.contentLayout = contentLayout;
        this.tutorialView = tutorialView;
    }

    public abstract void setPresenter(@Nullable Presenter presenter);
}
