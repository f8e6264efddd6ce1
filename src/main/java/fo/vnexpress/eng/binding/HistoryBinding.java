/*
 * Binds a layout with no variables: a LinearLayout root and five TextViews looked up by id. The
 * static id map sends the five text view ids to slots 1 through 5 of the array that mapBindings
 * fills from the root. The private constructor hands those slots, plus the root from slot 0, to
 * HistoryBindingBase. Dirty state is one bit in mDirtyFlags, which invalidateAll sets and
 * executeBindings clears under the object lock, and a rebind writes nothing to the views.
 */
package fo.vnexpress.eng.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import fo.vnexpress.eng.R;

public class HistoryBinding extends HistoryBindingBase  {
	private static final    ViewDataBinding.IncludedLayouts sIncludes = null;
	private static final    SparseIntArray sViewsWithIds;

	static {
		// Keys are view ids and values are slot indices; slot 0 is left out because it holds the
		// root.
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.tv_transaction_history_1, 1);
		sViewsWithIds.put(R.id.tv_transaction_history_2, 2);
		sViewsWithIds.put(R.id.tv_transaction_history_3, 3);
		sViewsWithIds.put(R.id.tv_transaction_history_4, 4);
		sViewsWithIds.put(R.id.tv_transaction_history_5, 5);
	}

	private long mDirtyFlags;


	public HistoryBinding(final androidx.databinding.DataBindingComponent bindingComponent, final View root) {
		// Six slots, the root plus one per mapped id. A view that is not found leaves its slot
		// null, and the casts below pass that null through.
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private HistoryBinding(final androidx.databinding.DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // Arguments follow the base constructor's order, not slot order: slots 1 to 5 in turn,
        // then the root from slot 0 last.
        super(bindingComponent, root, 0
            , (TextView) bindings[1]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (TextView) bindings[5]
            , (LinearLayout) bindings[0]
        );
        this.mDirtyFlags = -1;
        // rootContainer was just set by the base constructor from slot 0, so its tag can be
        // cleared here.
        this.rootContainer.setTag(null);
        setRootTag(root);
        invalidateAll();

    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 1 is the only bit used; any nonzero value makes hasPendingBindings return true.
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
        // Nothing is bound by variable, so every id is reported as accepted.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Taking the lock makes clearing the flag ordered with invalidateAll on another
            // thread.
            mDirtyFlags = 0;
        }
    }
    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }
}
