/*
 * Binds a footer of three tappable layouts to a Presenter variable and turns each tap into a
 * Presenter call. The constructor maps ten view slots and creates one PositionClickListener per
 * layout with a fixed source id. invalidateAll sets flag bit 2, so the first executeBindings
 * attaches those listeners. setPresenter stores the presenter and sets bit 1, but executeBindings
 * acts only on bit 2, because onPositionClick reads the presenter field at tap time. A tap with no
 * presenter set does nothing.
 */
package fo.vnexpress.eng.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import fo.vnexpress.eng.R;
import fo.vnexpress.eng.view.listener.PositionClickListener;
import fo.vnexpress.eng.listener.Presenter;

public class NavigationBinding extends ViewTabsFooterBinding implements PositionClickListener.PositionCallback  {
	private static final    ViewDataBinding.IncludedLayouts sIncludes = null;
	private static final    SparseIntArray sViewsWithIds;

	static {
		sViewsWithIds = new SparseIntArray();
		// Slots 4 to 9 hold the icons and labels. Slots 0 to 3, the content frame and the three
		// tappable layouts, are not in this map and are found by their data-binding tags.
		sViewsWithIds.put(R.id.ic_home, 4);
		sViewsWithIds.put(R.id.tv_home, 5);
		sViewsWithIds.put(R.id.ic_bookmarks, 6);
		sViewsWithIds.put(R.id.tv_bookmarks, 7);
		sViewsWithIds.put(R.id.ic_settings, 8);
		sViewsWithIds.put(R.id.tv_settings, 9);
	}
	 /**
	  * Built once in the constructor and reused; each one forwards its click to onPositionClick
	  * with its own source id.
	  */
	 private final View.OnClickListener mSettingsClickListener;
	 private final View.OnClickListener mBookmarksClickListener;
	 private final View.OnClickListener mHomeClickListener;

	/**
	 * Bit value 1 marks a presenter change; bit value 2 marks a full invalidation that reattaches
	 * the click listeners.
	 */
	private long mDirtyFlags;


	public NavigationBinding(final androidx.databinding.DataBindingComponent bindingComponent, final View root) {
		// Ten slots: the root and three layouts at 0 to 3, and the six id-mapped views at 4 to 9.
		this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private NavigationBinding(final androidx.databinding.DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[6]
            , (ImageView) bindings[4]
            , (ImageView) bindings[8]
            , (TextView) bindings[7]
            , (TextView) bindings[5]
            , (TextView) bindings[9]
            , (LinearLayout) bindings[2]
            , (FrameLayout) bindings[0]
            , (LinearLayout) bindings[1]
            , (LinearLayout) bindings[3]
        );
        this.mDirtyFlags = -1;
        // Clears the tags on the four views that mapBindings located by tag.
        this.layoutHome.setTag(null);
        this.layoutContent.setTag(null);
        this.layoutBookmarks.setTag(null);
        this.layoutSettings.setTag(null);
        setRootTag(root);
        // The number given to each listener is the source id sent back to onPositionClick: 1
        // home, 2 bookmarks, 3 settings.
        this.mSettingsClickListener = new PositionClickListener(this, 3);
        this.mBookmarksClickListener = new PositionClickListener(this, 2);
        this.mHomeClickListener = new PositionClickListener(this, 1);
        // Runs after the final listener fields are assigned, so the scheduled pass attaches real
        // listeners.
        invalidateAll();

    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Sets only bit 2. Example: a fresh binding has flags 2, 2 & 2 is nonzero, so the next
            // pass attaches all three listeners.
            mDirtyFlags = 2;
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
        // Id 1 is taken as the presenter, and a value of another type fails the cast with
        // ClassCastException. Any other id returns false, so the caller knows it was not consumed.
        switch(variableId) {
            case 1:
                setPresenter((Presenter)variable);
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public void setPresenter(final Presenter Presenter) {
        // onPositionClick reads this field directly, so a new presenter takes effect on the next
        // tap without a rebind.
        this.presenter = Presenter;
        synchronized(this) {
            // ORs in bit 1, so a pending bit 2 from invalidateAll is kept.
            mDirtyFlags |= 1;
        }
        // Notifies property-change listeners with id 1, the same id that setVariable accepts for
        // the presenter.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under one lock: flags set after this point stay for the next pass
            // and are not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: after only setPresenter the snapshot is 1, and 1 & 2 is 0, so the listeners are
        // left as they are.
        if((dirtyFlags & 2) != 0)  {
            this.layoutHome.setOnClickListener(mHomeClickListener);
            this.layoutBookmarks.setOnClickListener(mBookmarksClickListener);
            this.layoutSettings.setOnClickListener(mSettingsClickListener);
        }
    }
    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }
    @Override
    public final void onPositionClick(final int sourceId , final android.view.View callbackArg_0) {
        switch(sourceId) {
            // Settings layout, source 3, calls onNext.
            case 3: {
                // Read into a local once, so the null check and the call use the same presenter
                // even if setPresenter runs in between.
                final Presenter presenterPresenter = presenter;

                if ((presenterPresenter != null) ? true: false) {
                    presenterPresenter.onNext();
                }
                break;
            }
            // Bookmarks layout, source 2, calls onDone.
            case 2: {
                final Presenter presenterPresenter = presenter;

                if ((presenterPresenter != null) ? true: false) {
                    presenterPresenter.onDone();
                }
                break;
            }
            // Home layout, source 1, calls onSkip.
            case 1: {
                final Presenter presenterPresenter = presenter;

                if ((presenterPresenter != null) ? true: false) {
                    presenterPresenter.onSkip();
                }
                break;
            }
            // Source ids other than 1, 2 and 3 are ignored.
            default: 
                break;
        }
    }
}
