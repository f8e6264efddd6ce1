/*
 * Binds a list screen whose loading view is a ViewStub, so that view can be inflated later with
 * its own binding. mapBindings fills six slots. The stub in slot 5 is wrapped in a ViewStubProxy
 * before it reaches RefreshListBindingBase, and the constructor then makes this binding the
 * proxy's container. Each executeBindings clears mDirtyFlags and, once the stub has been inflated
 * into a bound layout, runs that child binding's pending work too.
 */
package fo.vnexpress.eng.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.recyclerview.widget.RecyclerView;

import base.eng.vnexpress.view.RefreshView;

import fo.vnexpress.eng.R;

public class RefreshListBinding extends RefreshListBindingBase  {
	private static final    ViewDataBinding.IncludedLayouts sIncludes = null;
	private static final    SparseIntArray sViewsWithIds;

	static {
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.tv_title, 1);
		sViewsWithIds.put(R.id.line, 2);
		sViewsWithIds.put(R.id.refresh, 3);
		sViewsWithIds.put(R.id.recyclerView, 4);
		// The loading view is a ViewStub at slot 5, which the constructor wraps rather than
		// casting.
		sViewsWithIds.put(R.id.view_loading, 5);
	}

	private long mDirtyFlags;


	public RefreshListBinding(final androidx.databinding.DataBindingComponent bindingComponent, final View root) {
		// Six slots: the root at 0 and the five id-mapped views at 1 to 5.
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private RefreshListBinding(final androidx.databinding.DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        super(bindingComponent, root, 0
            , (View) bindings[2]
            , (RecyclerView) bindings[4]
            , (RefreshView) bindings[3]
            , (TextView) bindings[1]
            , new ViewStubProxy((ViewStub) bindings[5])
            , (FrameLayout) bindings[0]
        );
        this.mDirtyFlags = -1;
        // Must follow super, which stores the proxy. Making this the container lets the inflated
        // layout's binding use this binding's component and be returned by getBinding.
        this.loadingStub.setContainingBinding(this);
        this.rootContainer.setTag(null);
        setRootTag(root);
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
            return false;
        }
    }

    @Override
    public boolean setVariable(final int variableId, final Object variable)  {
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Cleared before the child pass, so a flag set during that pass survives.
            mDirtyFlags = 0;
        }
        // getBinding stays null until the stub inflates, and also when the inflated layout has no
        // binding; until then only the flag is cleared.
        if(loadingStub.getBinding() != null)  {
        	// Runs the child's pending bindings within this pass, keeping the inflated loading
        	// view in step with this one.
        	executeBindingsOn(loadingStub.getBinding());
        }
    }
    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }
}
