/*
 * Tab strip built on the recycler tab layout. scrollToTab jumps to a position with zero offset and
 * no smooth scroll, and setViewPager only assigns the inherited pager field.
 */
package fo.vnexpress.eng.home.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class HorizontalTabView extends com.nshmura.recyclertablayout.RecyclerTabLayout {

    public HorizontalTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void scrollToTab(int position) {
        scrollToTab(position, 0, false);
    }

    public void setViewPager(ViewPager vp) {
        this.mViewPager = vp;
    }
}
