/*
 * Binds a layout with no variables whose root LinearLayout is its only tracked view. The public
 * constructor collects a one-slot array through mapBindings, and the private constructor gives
 * slot 0 to LinearBindingBase as rootContainer. It then clears that view's tag, attaches this
 * binding to the root and calls invalidateAll. Rebinding only clears the dirty bit under the
 * object lock.
 */
package fo.vnexpress.eng.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

public class LinearBinding extends LinearBindingBase  {
	private static final    ViewDataBinding.IncludedLayouts sIncludes = null;
	/**
	 * Null because no view has an id mapping; the one slot holds the root.
	 */
	private static final    SparseIntArray sViewsWithIds = null;

	private long mDirtyFlags;


	public LinearBinding(final androidx.databinding.DataBindingComponent bindingComponent, final View root) {
		// Array length 1: only bindings[0], the root, is read.
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
    }

    private LinearBinding(final androidx.databinding.DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[0]
        );
        // Starts fully dirty until invalidateAll sets the single bit 1.
        this.mDirtyFlags = -1;
        this.rootContainer.setTag(null);
        // Lets DataBindingUtil.getBinding(root) find this binding through the root view's tag.
        setRootTag(root);
        invalidateAll();

    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 1;
        }
        // Schedules executeBindings instead of running it immediately.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
          if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(final int variableId, final Object variable)  {
        // No variables, so any id is reported as handled without storing the value.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clears the bit so hasPendingBindings returns false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // No fields are observed, so a change never triggers a rebind.
        return false;
    }
}
