/*
 * Search-screen data binding with no variables: the public constructor has the root and nine
 * id-mapped views collected into one array, and the private one passes them on to the base class.
 * The dirty flag is the only state. Invalidating sets it and requests a rebind; executing bindings
 * just clears it, as nothing is bound.
 */
package extra.eng.vnexpress.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import extra.eng.vnexpress.R;

/**
 * Binding with no variables. The root stays private, and the nine id-mapped views go to
 * ActivitySearchBinding.
 */
public class ActivitySearchBindingImpl extends ActivitySearchBinding {
	private static final    ViewDataBinding.IncludedLayouts sIncludes = null;
	/**
	 * Maps each view id to its slot in the array that mapBindings fills.
	 */
	private static final    SparseIntArray sViewsWithIds;

	static {
		// The root is slot 0 and the ids take slots 1 to 9, giving 10 slots.
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.toolbar, 1);
		sViewsWithIds.put(R.id.back_button, 2);
		sViewsWithIds.put(R.id.search_input, 3);
		sViewsWithIds.put(R.id.clear_button, 4);
		sViewsWithIds.put(R.id.results_header, 5);
		sViewsWithIds.put(R.id.results_count, 6);
		sViewsWithIds.put(R.id.results_divider, 7);
		sViewsWithIds.put(R.id.recycler_view, 8);
		sViewsWithIds.put(R.id.empty_view, 9);
	}
	private final View mRootView;

	private long mDirtyFlags;


	public ActivitySearchBindingImpl(final androidx.databinding.DataBindingComponent bindingComponent, final View root) {
		// sIncludes is null, so no included layout is mapped.
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private ActivitySearchBindingImpl(final androidx.databinding.DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // Follows the parent parameter order, not the slot order.
        super(bindingComponent, root, 0
            , (TextView) bindings[2]
            , (View) bindings[4]
            , (TextView) bindings[9]
            , (RecyclerView) bindings[8]
            , (TextView) bindings[6]
            , (View) bindings[7]
            , (View) bindings[5]
            , (EditText) bindings[3]
            , (View) bindings[1]
        );
        // Starts with every bit set; the invalidateAll call below lowers it to 1 and requests a
        // rebind.
        this.mDirtyFlags = -1;
        this.mRootView = (View) bindings[0];
        // The root's tag is cleared, and then setRootTag marks the root with this binding.
        this.mRootView.setTag(null);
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
          // True from construction until executeBindings resets the flag to 0.
          if (mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(final int variableId, final Object variable)  {
        // Every variable id is reported as handled, although nothing is stored.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // No observable field is tracked, so a field change never asks for a rebind.
        return false;
    }
}
