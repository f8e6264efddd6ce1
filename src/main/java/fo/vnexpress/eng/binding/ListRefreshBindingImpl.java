/*
 * Concrete binding for the refresh list layout. It locates the refresh layout, list and progress
 * bar by id and keeps the FrameLayout root itself. With no variables, its dirty flag only marks
 * whether a binding pass is still pending, and executeBindings clears it without touching any
 * view.
 */
package fo.vnexpress.eng.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fo.vnexpress.eng.R;

public class ListRefreshBindingImpl extends ListRefreshBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 1 to 3 hold the id-mapped views; slot 0 is the root.
        sViewsWithIds.put(R.id.refresh, 1);
        sViewsWithIds.put(R.id.listView, 2);
        sViewsWithIds.put(R.id.progress, 3);
    }

    /**
     * -1 sets every bit, so the binding counts as pending until its first executeBindings.
     */
    private long mDirtyFlags = -1L;

    /**
     * The layout's root view, taken from slot 0 of the bindings array.
     */
    @NonNull
    private final android.widget.FrameLayout frameRoot;

    @SuppressWarnings("unchecked")
    public ListRefreshBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 slots: the root plus the three mapped ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ListRefreshBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (androidx.recyclerview.widget.RecyclerView) bindings[2]
                , (android.widget.ProgressBar) bindings[3]
                , (com.scwang.smart.refresh.layout.SmartRefreshLayout) bindings[1]
        );
        this.frameRoot = (android.widget.FrameLayout) bindings[0];
        this.frameRoot.setTag(null);
        setRootTag(root);
        // Sets the flag to 1 and asks for a rebind, so the first pass is scheduled as soon as the
        // binding is constructed.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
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
