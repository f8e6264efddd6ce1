/*
 * Binds a list layout with no variables: a shimmer container and six other views looked up by id
 * under a FrameLayout root. mapBindings fills eight slots from the root. The private constructor
 * passes slots 1 to 7 to ShimmerListBinding in that class's argument order and keeps slot 0 as
 * mRootContainer. invalidateAll sets one dirty bit and executeBindings clears it under the object
 * lock, and no view is touched.
 */
package fo.vnexpress.eng.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;

import fo.vnexpress.eng.R;

public class ShimmerListBinding2 extends ShimmerListBinding  {
	private static final    ViewDataBinding.IncludedLayouts sIncludes = null;
	private static final    SparseIntArray sViewsWithIds;

	static {
		sViewsWithIds = new SparseIntArray();
		sViewsWithIds.put(R.id.login_setting, 1);
		sViewsWithIds.put(R.id.infoView, 2);
		sViewsWithIds.put(R.id.tv_title, 3);
		sViewsWithIds.put(R.id.line, 4);
		sViewsWithIds.put(R.id.shimmer_view_container, 5);
		sViewsWithIds.put(R.id.view_loading, 6);
		// Each id maps to its slot; slot 0, the root, is absent here and is read separately into
		// mRootContainer.
		sViewsWithIds.put(R.id.listView, 7);
	}
	private final FrameLayout mRootContainer;

	private long mDirtyFlags;


	public ShimmerListBinding2(final androidx.databinding.DataBindingComponent bindingComponent, final View root) {
		// Eight slots: the root plus seven mapped ids, the highest being 7.
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private ShimmerListBinding2(final androidx.databinding.DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // Example: R.id.view_loading maps to 6, so bindings[6] is cast to LinearLayout and passed
        // seventh, last. R.id.infoView maps to 2 and is passed first.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[2]
            , (View) bindings[4]
            , (RecyclerView) bindings[7]
            , (FrameLayout) bindings[1]
            , (ShimmerFrameLayout) bindings[5]
            , (TextView) bindings[3]
            , (LinearLayout) bindings[6]
        );
        this.mDirtyFlags = -1;
        // The root is read only after super returns, since the base constructor takes no slot 0
        // argument.
        this.mRootContainer = (FrameLayout) bindings[0];
        this.mRootContainer.setTag(null);
        setRootTag(root);
        invalidateAll();

    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // One bit is enough, since a pass performs the same reset whatever changed.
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
        // No variable ids exist, so the call ignores its arguments and returns true.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The reset is the whole pass; hasPendingBindings turns false afterwards.
            mDirtyFlags = 0;
        }
    }
    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }
}
