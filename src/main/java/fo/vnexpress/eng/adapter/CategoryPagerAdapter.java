/*
 * Supplies one fragment per category to a ViewPager. Position 0 gets a TopStoriesFragment and
 * every other position gets a FolderFragment that is also given its position. instantiateItem and
 * destroyItem keep a position-keyed record of the live fragments, and setPrimaryItem remembers the
 * fragment now on screen. saveState returns null, so the adapter adds nothing to the pager's saved
 * state.
 */
package fo.vnexpress.eng.adapter;

import android.os.Parcelable;
import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import base.eng.vnexpress.model.Category;

import fo.vnexpress.eng.folder.FolderFragment;
import fo.vnexpress.eng.folder.TopStoriesFragment;

import java.util.ArrayList;

public class CategoryPagerAdapter extends FragmentStatePagerAdapter {
    private FragmentManager fragmentManager;
    private ArrayList<Category> categories;
    /**
     * An entry is added in instantiateItem and removed in destroyItem, keyed by page position.
     */
    private SparseArray<Fragment> fragments = new SparseArray<>();
    private Fragment currentFragment;

    public CategoryPagerAdapter(FragmentManager fragmentManager, ArrayList<Category> categories) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        this.categories = categories;
    }

    @Override
    public Fragment getItem(int position) {
        Category category = categories.get(position);
        // categories must hold an entry at every position that getCount reports, or get throws.
        return position == 0 ? TopStoriesFragment.newInstance(category) : FolderFragment.newInstance(category, position);
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The fragment is removed in its own transaction, committed with commitAllowingStateLoss
        // so the commit does not throw after state has been saved. Any failure is only printed,
        // and super.destroyItem runs either way.
        try {
            fragments.remove(position);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove((Fragment) object);
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        // A null category list gives an empty pager.
        return categories == null ? 0 : categories.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The field changes only when a different page becomes primary, and it holds the fragment
        // object the pager passes in.
        if (getCurrentFragment() != object) {
            currentFragment = ((Fragment) object);
        }
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public Parcelable saveState() {
        // Returning null means no saved fragment states or fragment list are added to the pager's
        // saved state.
        return null;
    }
}
