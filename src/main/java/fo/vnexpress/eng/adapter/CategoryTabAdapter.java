/*
 * Supplies the category tabs for a RecyclerTabLayout linked to a ViewPager. setCategories copies
 * the list and redraws the tabs. Each bind styles one tab as selected or not from the pager's
 * current page. A tap reports the category to the listener, moves the pager to that tab and
 * redraws every tab so that the highlight follows.
 */
package fo.vnexpress.eng.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import base.eng.vnexpress.model.Category;
import base.eng.vnexpress.util.AppUtils;

import fo.vnexpress.eng.home.view.CategoryTabView;
import fo.vnexpress.eng.home.view.TabViewHolder;

import java.util.ArrayList;

public class CategoryTabAdapter extends com.nshmura.recyclertablayout.RecyclerTabLayout.Adapter<TabViewHolder> {

    /**
     * Stays null until setCategories is called, which must happen before the adapter is laid out.
     */
    private ArrayList<Category> categories;
    private Context context;
    private ViewPager viewPager;
    private OnCategoryClickListener listener;

    public CategoryTabAdapter(Context context, ViewPager viewPager, OnCategoryClickListener listener) {
        super(viewPager);
        this.viewPager = viewPager;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        CategoryTabView topicTabView = new CategoryTabView(context);
        Category cat = categories.get(type);
        // The view type equals the position, so the tab view's id is the category's id.
        topicTabView.setId(cat.categoryId);
        return new TabViewHolder(topicTabView);
    }

    @Override
    public void onBindViewHolder(TabViewHolder holder, final int position) {
        final Category category = categories.get(position);
        int currentPosition = viewPager.getCurrentItem();
        boolean isSelected = (currentPosition == position ? true : false);

        // The first tab gets a wider start padding of 62dp.
        if (position == 0) {
            holder.getTabView().getTabTitleView().setPadding(AppUtils.dp2px(62), 0, AppUtils.dp2px(16), 0);
        }

        holder.getTabView().setCategory(category);
        holder.getTabView().highlightSelected(viewPager, category, true);

        // A selected tab is also given focus only when it is currently visible.
        boolean isFocusAfterClick = isSelected && holder.getTabView().isTabVisible();
        holder.getTabView().updateTitle(isSelected, isFocusAfterClick ? true : false);

        holder.getTabView().getTabTitleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the category at the position captured at bind time, then redraws all
                // tabs so that the highlight moves.
                listener.onCategoryClick(categories.get(position));
                holder.getTabView().updateTitle(true, false);
                viewPager.setCurrentItem(holder.getAdapterPosition());
                notifyDataSetChanged();
            }
        });
    }

    // Every position is its own view type, so onCreateViewHolder can look the category up by it
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public void setCategories(ArrayList<Category> categories) {
        // Copies the given list, so later changes to the caller's list do not affect the tabs.
        this.categories = new ArrayList<>();
        this.categories.addAll(categories);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public interface OnCategoryClickListener {

        void onCategoryClick(Category category);
    }
}
