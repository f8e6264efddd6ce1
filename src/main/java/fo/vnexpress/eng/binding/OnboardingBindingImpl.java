/*
 * Binds the onboarding screen, which owns one nested binding, the included tab footer, and one
 * variable, the presenter. setPresenter sets flag 0x2 and schedules a rebind; executeBindings then
 * passes the presenter down to tabBar and runs the footer's own pending bindings. Invalidation,
 * the pending check and the lifecycle owner are all forwarded to tabBar, so the two bindings stay
 * in step.
 */
package fo.vnexpress.eng.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fo.vnexpress.eng.R;
import fo.vnexpress.eng.listener.Presenter;

public class OnboardingBindingImpl extends OnboardingBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 13 slots. The include is registered under slot 1, the content layout, and the footer
        // binding it creates goes into slot 2.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(13);
        sIncludes.setIncludes(1, new String[]{"view_tabs_footer"}, new int[]{2}, new int[]{R.layout.view_tabs_footer});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.frame_main, 3);
        sViewsWithIds.put(R.id.line, 4);
        sViewsWithIds.put(R.id.view_loading, 5);
        sViewsWithIds.put(R.id.view_tutorial, 6);
        sViewsWithIds.put(R.id.pager, 7);
        sViewsWithIds.put(R.id.title, 8);
        sViewsWithIds.put(R.id.des, 9);
        sViewsWithIds.put(R.id.skip, 10);
        sViewsWithIds.put(R.id.next, 11);
        sViewsWithIds.put(R.id.radioGroup, 12);
    }

    /**
     * Bit 0x1 marks a footer change, 0x2 a presenter change and 0x4 a full invalidation. Starting
     * at -1 sets all of them.
     */
    private long mDirtyFlags = -1L;

    @SuppressWarnings("unchecked")
    public OnboardingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is the slot count: the root at 0, the content layout at 1, the footer at 2 and the
        // ids at 3 to 12.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private OnboardingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
                , (android.widget.TextView) bindings[9]
                , (fo.vnexpress.eng.binding.ViewTabsFooterBinding) bindings[2]
                , (android.widget.FrameLayout) bindings[3]
                , (android.view.View) bindings[4]
                , (android.widget.TextView) bindings[11]
                , (fo.vnexpress.eng.view.NoSwipeViewPager) bindings[7]
                , (android.widget.RadioGroup) bindings[12]
                , (android.widget.FrameLayout) bindings[0]
                , (android.widget.TextView) bindings[10]
                , (android.widget.TextView) bindings[8]
                , (android.widget.ImageView) bindings[5]
                , (android.widget.LinearLayout) bindings[1]
                , (android.widget.FrameLayout) bindings[6]
        );
        setContainedBinding(this.tabBar);
        this.container.setTag(null);
        this.contentLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Only the full-invalidation bit is set, and executeBindings treats it like a
            // presenter change.
            mDirtyFlags = 4;
        }
        tabBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the footer also counts, even when this binding's own flags are clear.
        if (tabBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 1 is the id of the presenter variable
        if (1 == variableId) {
            setPresenter((Presenter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPresenter(@Nullable Presenter presenter) {
        this.presenter = presenter;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Notifies observers of property id 1, the same id that setVariable uses for the
        // presenter.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        tabBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewTabsFooter((fo.vnexpress.eng.binding.ViewTabsFooterBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewTabsFooter(fo.vnexpress.eng.binding.ViewTabsFooterBinding ViewTabsFooter, int fieldId) {
        // Only a whole-object change, field id 0, sets the footer bit; any other field id is
        // ignored and returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Presenter presenter = this.presenter;
        // 0x6 covers the presenter bit and the full-invalidation bit. After construction the flags
        // are 4, and 4 & 6 is 4, so the presenter is pushed; a footer change alone gives 1 & 6 =
        // 0, so the presenter is not pushed again.
        if ((dirtyFlags & 0x6L) != 0) {
                this.tabBar.setPresenter(presenter);
        }
        // Runs the footer's pending bindings after the footer has received the presenter.
        executeBindingsOn(tabBar);
    }
    /* flag mapping
        flag 0 (0x1L): tabBar
        flag 1 (0x2L): presenter
    flag mapping end*/
}
