/*
 * Binds the payment method layout by finding thirteen id-mapped views plus the LinearLayout root
 * and passing them to the abstract parent. There are no variables or observed fields, so
 * setVariable and onFieldChange change nothing. The dirty flag only tracks whether the first or a
 * forced binding pass is pending.
 */
package fo.vnexpress.eng.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fo.vnexpress.eng.R;

public class PaymentMethodBindingImpl extends PaymentMethodBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Each id maps to a slot in the bindings array, and these slot numbers must match the
        // indexes cast in the private constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.scrollView, 1);
        sViewsWithIds.put(R.id.container, 2);
        sViewsWithIds.put(R.id.hint1, 3);
        sViewsWithIds.put(R.id.line1, 4);
        sViewsWithIds.put(R.id.banner, 5);
        sViewsWithIds.put(R.id.rad1, 6);
        sViewsWithIds.put(R.id.rad2, 7);
        sViewsWithIds.put(R.id.rad3, 8);
        sViewsWithIds.put(R.id.line2, 9);
        sViewsWithIds.put(R.id.hint2, 10);
        sViewsWithIds.put(R.id.toolbar, 11);
        sViewsWithIds.put(R.id.back, 12);
        sViewsWithIds.put(R.id.title, 13);
    }

    /**
     * All bits stay set until the first executeBindings clears them, so hasPendingBindings is true
     * right after creation.
     */
    private long mDirtyFlags = -1L;

    @SuppressWarnings("unchecked")
    public PaymentMethodBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 slots: the root at 0 and the thirteen ids at 1 to 13.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private PaymentMethodBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0,
                (android.widget.ImageView) bindings[12],
                (android.widget.TextView) bindings[5],
                (android.widget.LinearLayout) bindings[0],
                (android.widget.LinearLayout) bindings[2],
                (android.widget.TextView) bindings[3],
                (android.widget.TextView) bindings[10],
                (android.view.View) bindings[4],
                (android.view.View) bindings[9],
                (android.widget.RadioButton) bindings[6],
                (android.widget.RadioButton) bindings[7],
                (android.widget.RadioButton) bindings[8],
                (android.widget.ScrollView) bindings[1],
                (android.widget.TextView) bindings[13],
                (android.widget.LinearLayout) bindings[11]
        );
        // container is the root at slot 0; its tag is cleared before setRootTag stores this
        // binding on the root.
        this.container.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // A single bit is enough because nothing else is tracked; the value only has to be
        // non-zero.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Reports every variable id as set, though nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
