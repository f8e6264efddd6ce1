/*
 * Binds a subscription details layout with no variables and gives ItemSubscriptionSecondaryBinding
 * twenty views looked up by id. The static map assigns the ids to slots 1 to 20, and mapBindings
 * fills a 21-slot array from the root. The private constructor reorders those slots into the
 * superclass's argument order and keeps slot 0 as the root LinearLayout. After construction,
 * invalidateAll schedules a pass that only clears mDirtyFlags.
 */
package fo.vnexpress.eng.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import fo.vnexpress.eng.R;

public class TransactionBinding extends ItemSubscriptionSecondaryBinding {
    private static final    ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final    SparseIntArray sViewsWithIds;

    static {
        // Slot numbers follow the order the ids are put here, 1 through 20, not the order the
        // constructor passes them.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_info, 1);
        sViewsWithIds.put(R.id.view_background, 2);
        sViewsWithIds.put(R.id.view_content, 3);
        sViewsWithIds.put(R.id.tv_name, 4);
        sViewsWithIds.put(R.id.tv_month, 5);
        sViewsWithIds.put(R.id.tv_price, 6);
        sViewsWithIds.put(R.id.tv_price_1, 7);
        sViewsWithIds.put(R.id.tv_status, 8);
        sViewsWithIds.put(R.id.tv_status_1, 9);
        sViewsWithIds.put(R.id.tv_start_time, 10);
        sViewsWithIds.put(R.id.tv_start_time_1, 11);
        sViewsWithIds.put(R.id.tv_end_time, 12);
        sViewsWithIds.put(R.id.tv_end_time_1, 13);
        sViewsWithIds.put(R.id.tv_subcriction_time, 14);
        sViewsWithIds.put(R.id.tv_note, 15);
        sViewsWithIds.put(R.id.tv_transaction_history, 16);
        sViewsWithIds.put(R.id.view_history, 17);
        sViewsWithIds.put(R.id.view_no_data, 18);
        sViewsWithIds.put(R.id.re_your_transaction, 19);
        sViewsWithIds.put(R.id.tv_view_more, 20);
    }
    private final LinearLayout mRootContainer;

    private long mDirtyFlags;


    public TransactionBinding(final androidx.databinding.DataBindingComponent bindingComponent, final View root) {
        // Slot 20 is the highest mapped index, so the array needs 21 entries, with the root at 0.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }

    private TransactionBinding(final androidx.databinding.DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // Example: R.id.tv_view_more maps to 20, so bindings[20] is passed sixteenth, cast to
        // TextView. view_history at 17 must be a FrameLayout and view_no_data at 18 a
        // LinearLayout, or the cast throws ClassCastException. A view that is not found arrives as
        // null.
        super(bindingComponent, root, 0
                , (RecyclerView) bindings[19]
                , (TextView) bindings[12]
                , (TextView) bindings[13]
                , (TextView) bindings[1]
                , (TextView) bindings[5]
                , (TextView) bindings[4]
                , (TextView) bindings[15]
                , (TextView) bindings[6]
                , (TextView) bindings[7]
                , (TextView) bindings[10]
                , (TextView) bindings[11]
                , (TextView) bindings[8]
                , (TextView) bindings[9]
                , (TextView) bindings[14]
                , (TextView) bindings[16]
                , (TextView) bindings[20]
                , (View) bindings[2]
                , (LinearLayout) bindings[3]
                , (FrameLayout) bindings[17]
                , (LinearLayout) bindings[18]
        );
        this.mDirtyFlags = -1;
        // Slot 0 is kept only here; none of the twenty superclass arguments is the root.
        this.mRootContainer = (LinearLayout) bindings[0];
        // Clears the marker tag mapBindings relied on to place the root at slot 0.
        this.mRootContainer.setTag(null);
        setRootTag(root);
        // Leaves the binding pending until the scheduled pass runs.
        invalidateAll();

    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Single dirty bit; any nonzero value counts as pending.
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
        // The layout declares no variables, so every id is answered true and nothing is stored.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing under the lock is all a pass does here.
            mDirtyFlags = 0;
        }
    }
    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // A field count of 0 was passed to super, so no observed field can report a change.
        return false;
    }
}
