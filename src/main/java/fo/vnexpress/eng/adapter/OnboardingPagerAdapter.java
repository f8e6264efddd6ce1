/*
 * Supplies a ViewPager with one page per ItemBoarding. Each page inflates cell_on_boarding, shows
 * the item's image resource and sizes the image to a fixed width that keeps the drawable's aspect
 * ratio. The pager calls instantiateItem to build and attach a page and destroyItem to detach it.
 * The page view itself is the key object, so isViewFromObject just compares identity.
 */
package fo.vnexpress.eng.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import base.eng.vnexpress.model.ItemBoarding;
import base.eng.vnexpress.util.AppUtils;

import fo.vnexpress.eng.R;

public class OnboardingPagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * Page count comes from this array's length, so it must be non-null, and each position indexes
     * it directly.
     */
    private ItemBoarding[] boardingItems;

    public OnboardingPagerAdapter(Context context, ItemBoarding[] boardingItems) {
        this.context = context;
        this.boardingItems = boardingItems;
    }

    @Override
    public int getCount() {
        return boardingItems.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated with no parent, so the cell root's own layout params are not applied here;
        // container.addView attaches the view afterwards.
        @SuppressLint("InflateParams") View itemView = layoutInflater.inflate(R.layout.cell_on_boarding, null);
        ImageView imageView = itemView.findViewById(R.id.image);
        imageView.setImageResource(boardingItems[position].imageRes);
        int height, width;
        // Width is the screen width less dp2px(80), and height keeps the drawable's aspect ratio.
        // For example, width 1000 with a 400×300 drawable gives height 750. This needs a positive
        // intrinsic width.
        width = (int) (AppUtils.getScreenWidth() - AppUtils.dp2px(80));
        height = (int) (width * 1f * imageView.getDrawable().getIntrinsicHeight() / imageView.getDrawable().getIntrinsicWidth());
        imageView.getLayoutParams().width = width;
        imageView.getLayoutParams().height = height;
        // The returned view is the key the pager later hands to destroyItem and isViewFromObject.
        container.addView(itemView, 0);
        return itemView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
