package fo.vnexpress.eng.home.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class HorizontalTabView extends c.e.a.c_2 {

    public HorizontalTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Overrides the inherited method to always pass 0 and false along with the position.
     */
    @Override
    public void A1(int position) {
        B1(position, 0, false);
    }

    public void setViewPager(ViewPager vp) {
        this.Y0 = vp;
    }
}
