/*
 * Binds a profile layout with no variables, looking up ten views by id under a LinearLayout root.
 * The public constructor has mapBindings fill eleven slots. The private constructor passes slots 1
 * to 10 to ProfileBindingBase in that constructor's parameter order and keeps slot 0 as
 * mRootContainer. It then clears that view's tag and attaches this binding to the root. A pass
 * only clears mDirtyFlags under the object lock.
 */
package fo.vnexpress.eng.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;

import fo.vnexpress.eng.R;

public class ProfileBinding extends ProfileBindingBase  {
	private static final    ViewDataBinding.IncludedLayouts sIncludes = null;
	private static final    SparseIntArray sViewsWithIds;

	static {
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.avatar, 1);
		sViewsWithIds.put(R.id.name, 2);
		sViewsWithIds.put(R.id.logout, 3);
		sViewsWithIds.put(R.id.view_discription, 4);
		sViewsWithIds.put(R.id.cell_line, 5);
		sViewsWithIds.put(R.id.view_subcription, 6);
		sViewsWithIds.put(R.id.tv_subcription, 7);
		sViewsWithIds.put(R.id.view_2, 8);
		sViewsWithIds.put(R.id.cell_line_1, 9);
		// re_mange_account takes slot 10, the highest index, so the array needs eleven entries.
		sViewsWithIds.put(R.id.re_mange_account, 10);
	}
	private final LinearLayout mRootContainer;

	private long mDirtyFlags;


	public ProfileBinding(final androidx.databinding.DataBindingComponent bindingComponent, final View root) {
		// Eleven slots: the root at 0 and ten id-mapped views at 1 to 10.
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private ProfileBinding(final androidx.databinding.DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // Example: R.id.re_mange_account maps to 10, so bindings[10] is cast to RecyclerView and
        // passed sixth. A view with that id of another type would throw ClassCastException here.
        super(bindingComponent, root, 0
            , (RoundedImageView) bindings[1]
            , (View) bindings[5]
            , (View) bindings[9]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            , (RecyclerView) bindings[10]
            , (TextView) bindings[7]
            , (View) bindings[8]
            , (LinearLayout) bindings[4]
            , (LinearLayout) bindings[6]
        );
        this.mDirtyFlags = -1;
        // Slot 0, the root, is not passed to the base class and is held only here.
        this.mRootContainer = (LinearLayout) bindings[0];
        this.mRootContainer.setTag(null);
        // Attaches this binding to the root so DataBindingUtil.getBinding can return it.
        setRootTag(root);
        invalidateAll();

    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // The only dirty bit used by this binding.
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
        // Without variables the call stores nothing and answers true for every id.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Locked so a concurrent invalidateAll cannot interleave with the reset.
            mDirtyFlags = 0;
        }
    }
    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }
}
