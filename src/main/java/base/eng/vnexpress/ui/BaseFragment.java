package base.eng.vnexpress.ui;

import android.view.View;

import androidx.fragment.app.Fragment;

import base.eng.vnexpress.font.FontUtils;

/**
 * Common base of the pager pages. The pager marks its current page visible through
 * setUserVisibleHint; a change of that hint is dispatched as activated or deactivated.
 */
public abstract class BaseFragment extends Fragment {
    private boolean activated;

    protected BaseFragment() {
    }

    /**
     * Re-fetches the content of the page. Pages without remote content do nothing.
     */
    public void reload() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only a change is dispatched, so repeated hints with the same value do nothing.
        if (isVisibleToUser == activated) {
            return;
        }
        activated = isVisibleToUser;
        if (activated) {
            dispatchFragmentActivated();
        } else {
            dispatchFragmentDeActivated();
        }
    }

    /**
     * Gives every TextView under root the app's first font family.
     */
    protected void applyFonts(View root) {
        FontUtils.validateFonts(root);
    }

    protected abstract void dispatchFragmentActivated();

    protected abstract void dispatchFragmentDeActivated();
}
