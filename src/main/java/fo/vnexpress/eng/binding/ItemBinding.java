/*
 * Binds an item layout that has no variables. mapBindings fills ten slots from the root: slot 0 is
 * the root LinearLayout, and slots 1 to 9 come from the static id map. The private constructor
 * passes slots 1 to 9 to ItemTransationHistoryBinding in that constructor's order, then reads slot
 * 0 itself. After the root's tag is cleared and this binding is attached to the root,
 * invalidateAll marks it dirty and schedules a pass that only clears mDirtyFlags.
 */
package fo.vnexpress.eng.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import fo.vnexpress.eng.R;

/**
 * Binding with no variables. The root LinearLayout stays private, and the nine id-mapped views go
 * to ItemTransationHistoryBinding.
 */
public class ItemBinding extends ItemTransationHistoryBinding  {
	private static final    ViewDataBinding.IncludedLayouts sIncludes = null;
	private static final    SparseIntArray sViewsWithIds;

	static {
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.view_transaction_title, 1);
		sViewsWithIds.put(R.id.tv_transaction_history_1, 2);
		sViewsWithIds.put(R.id.tv_transaction_history_2, 3);
		sViewsWithIds.put(R.id.tv_transaction_history_3, 4);
		sViewsWithIds.put(R.id.tv_transaction_history_4, 5);
		sViewsWithIds.put(R.id.tv_transaction_history_5, 6);
		sViewsWithIds.put(R.id.tv_transaction_history_6, 7);
		sViewsWithIds.put(R.id.tv_transaction_history_7, 8);
		// cell_line takes slot 9, the highest index, which sets the array length of 10 passed to
		// mapBindings.
		sViewsWithIds.put(R.id.cell_line, 9);
	}
	private final LinearLayout mRootContainer;

	private long mDirtyFlags;


	public ItemBinding(final androidx.databinding.DataBindingComponent bindingComponent, final View root) {
		// Ten slots: the root at 0 and the nine mapped ids at 1 to 9.
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private ItemBinding(final androidx.databinding.DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // Example: R.id.cell_line maps to 9, so bindings[9] is passed first as a plain View.
        // R.id.view_transaction_title maps to 1 and is passed last, cast to LinearLayout.
        super(bindingComponent, root, 0
            , (View) bindings[9]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (TextView) bindings[5]
            , (TextView) bindings[6]
            , (TextView) bindings[7]
            , (TextView) bindings[8]
            , (LinearLayout) bindings[1]
        );
        this.mDirtyFlags = -1;
        // Slot 0 is read after super returns and kept only in this class, then its tag is cleared.
        this.mRootContainer = (LinearLayout) bindings[0];
        this.mRootContainer.setTag(null);
        setRootTag(root);
        invalidateAll();

    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Sets the single dirty bit; hasPendingBindings stays true until executeBindings
            // zeroes it.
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
        // No variables exist, so the value is dropped and true is returned for any id.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The pass only resets the flag; no view property is written.
            mDirtyFlags = 0;
        }
    }
    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // With zero observed fields, no field change can request a rebind.
        return false;
    }
}
