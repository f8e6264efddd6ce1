/*
 * Builds the pages of a ViewPager from a title array, one page per title. Page 0 is a
 * SavedArticlesView, page 1 is a ReadListView, and any further page is an empty View. Each page
 * object is the view itself, which is why isViewFromObject compares by identity.
 */
package fo.vnexpress.eng.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import extra.eng.vnexpress.readlist.ReadListView;
import extra.eng.vnexpress.readlist.SavedArticlesView;

public class ViewTabsAdapter extends PagerAdapter {
    /**
     * Set each time page 0 is created, so the getter gives null before that and the newest
     * instance after a rebuild.
     */
    private SavedArticlesView firstTabView;
    /**
     * Same rule as firstTabView, but for page 1.
     */
    private ReadListView secondTabView;

    private Context context;
    private String[] titles;

    public ViewTabsAdapter(Context context, String[] titles) {
        this.context = context;
        this.titles = titles;
    }

    public ReadListView getSecondTabView() {
        return secondTabView;
    }

    public SavedArticlesView getFirstTabView() {
        return firstTabView;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View) view);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        switch (position) {
            case 0:
                firstTabView = new SavedArticlesView(context);
                view = firstTabView;
                break;
            case 1:
                secondTabView = new ReadListView(context);
                view = secondTabView;
                break;
            default:
                view = new View(context);
                break;
        }
        // The new page is added at child index 0 of the container; the page itself is returned as
        // the pager's key object.
        container.addView(view, 0);
        return view;
    }
}
