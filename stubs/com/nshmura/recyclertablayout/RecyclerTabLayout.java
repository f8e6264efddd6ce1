// Stand-in for com.nshmura.recyclertablayout.RecyclerTabLayout (RecyclerTabLayout): a horizontal
// strip of tabs in a RecyclerView that keeps the tab of its ViewPager's page in view.
package com.nshmura.recyclertablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

public class RecyclerTabLayout extends RecyclerView {
    protected ViewPager mViewPager;

    public RecyclerTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Selects the page of the tab at position and scrolls that tab into view.
     */
    public void setCurrentItem(int position, boolean smoothScroll) {
        if (mViewPager != null) {
            mViewPager.setCurrentItem(position, smoothScroll);
            scrollToTab(mViewPager.getCurrentItem());
            return;
        }
        scrollToTab(position);
    }

    protected void scrollToTab(int position) {
        scrollToTab(position, 0, false);
    }

    /**
     * Centres the tab at position, moved on towards the next tab by positionOffset (0..1) of the
     * way. This strip draws no indicator, so fitIndicator changes nothing.
     */
    protected void scrollToTab(int position, float positionOffset, boolean fitIndicator) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        View tab = layoutManager.findViewByPosition(position);
        int offset = 0;
        if (tab != null) {
            offset = (getWidth() - tab.getWidth()) / 2;
            View next = layoutManager.findViewByPosition(position + 1);
            if (next != null && positionOffset > 0) {
                offset -= (int) ((tab.getWidth() + next.getWidth()) / 2f * positionOffset);
            }
        }
        layoutManager.scrollToPositionWithOffset(position, offset);
    }

    /**
     * Base of the tab adapters; tab i stands for page i of the ViewPager.
     */
    public static abstract class Adapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {
        protected ViewPager mViewPager;

        public Adapter(ViewPager viewPager) {
            mViewPager = viewPager;
        }
    }
}
