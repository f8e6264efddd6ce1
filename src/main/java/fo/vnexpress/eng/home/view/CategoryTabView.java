/*
 * Shows one top-level category as a tab: a title, plus a row of child-category labels inflated
 * into a container whose parent view (the wrapper) can be hidden. setCategory fills that row once.
 * updateTitle styles the title for selected or unselected and shows the wrapper only for a
 * selected tab that has children. highlightSelected marks one child as chosen and gives every
 * other child a click handler that pushes the choice into the pager's current FolderFragment and
 * then highlights again. Colours are picked from the night-mode setting, which is read again on
 * every call.
 */
package fo.vnexpress.eng.home.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import base.eng.vnexpress.International;
import base.eng.vnexpress.font.FontUtils;
import base.eng.vnexpress.model.Category;
import base.eng.vnexpress.util.AppUtils;
import base.eng.vnexpress.util.ConfigUtils;
import base.eng.vnexpress.util.TextUtils;
import base.eng.vnexpress.video.VideoUtils;

import fo.vnexpress.eng.R;
import fo.vnexpress.eng.adapter.CategoryPagerAdapter;
import fo.vnexpress.eng.folder.FolderFragment;

public class CategoryTabView extends FrameLayout {
    private LayoutInflater inflater;
    /**
     * Top-level category shown by this tab; while it is null, updateTitle returns without change,
     * and it is passed as the parent category in folder tracking.
     */
    private Category category;

    private TextView title;
    private LinearLayout container;
    /**
     * Parent of the child-label container, so hiding it hides the whole sub-row; isTabVisible
     * reports its visibility.
     */
    private View wrapper;
    private ImageView wallImage;

    public CategoryTabView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        inflater = LayoutInflater.from(context);
        // Inflating with this view as root attaches the layout directly, which is why the
        // findViewById calls below can find its views.
        inflater.inflate(R.layout.tab_home_folder, this);
        title = (TextView) findViewById(R.id.tabTitle);
        container = (LinearLayout) findViewById(R.id.tabContainer);
        wrapper = (View) container.getParent();
        wallImage = findViewById(R.id.iv_two_wall);
        FontUtils.validateFonts(this);
        // Only the initial background; updateTitle sets it again every time the tab state changes.
        findViewById(R.id.tabTitle)
                .setBackgroundColor(ConfigUtils.isNightMode(context) ? International.DEFAULT_NIGHT_MODE_COLOR : Color.WHITE);
    }

    /**
     * Walks every child label and compares its tag's categoryId with cate; the match gets bold
     * text, the accent colour, no click listener, tracking and a saved selection, and every other
     * label gets plain grey text and a listener. A null cate sends all labels down the unselected
     * branch.
     */
    public void highlightSelected(final ViewPager pager, Category cate, boolean clearChild) {
        if (container.getChildCount() > 0) {
            for (int i = 0; i < container.getChildCount(); i++) {
                final View view = container.getChildAt(i);
                final TextView subTitle = (TextView) view.findViewById(R.id.tabSubTitle);
                final ImageView childWall = view.findViewById(R.id.im_wall);
                // The tag is the child Category set in setCategory, and it is read back here for
                // each label.
                final Category cate2 = (Category) view.getTag();
                // Matching is by categoryId, not by object identity, so a Category built elsewhere
                // with the same id still selects the label.
                if (cate != null && cate.categoryId == cate2.categoryId) {
                    subTitle.setText(Html.fromHtml("<b>" + cate2.cateName + "</b>"));
                    subTitle.setTextColor(ConfigUtils.isNightMode(getContext()) ? Color.WHITE : International.DEFAULT_COLOR);
                    // Removing the listener makes a tap on the already selected label do nothing.
                    subTitle.setOnClickListener(null);
                    International.trackingOpenFolderGTM(getContext(), "Category", this.category, cate2);
                    VideoUtils.saveCategorySelected(getContext(), AppUtils.GSON.toJson(cate2));
                } else {
                    subTitle.setText(cate2.cateName);
                    subTitle.setTextColor(ConfigUtils.isNightMode(getContext()) ? Color.parseColor("#666666") : Color.parseColor("#444444"));
                    subTitle.setOnClickListener(new OnClickListener() {
                        // On a tap, saves and tracks the child, hands it to the current folder
                        // fragment, then highlights again with clearChild false so the parent
                        // title is dimmed.
                        @Override
                        public void onClick(View v) {
                            VideoUtils.saveCategorySelected(getContext(), AppUtils.GSON.toJson(cate2));
                            International.trackingHeaderGTM(getContext(), cate2.cateName);
                            // Assumes the pager's adapter is a CategoryPagerAdapter whose current
                            // fragment is a FolderFragment; when that fragment is null only the
                            // update is skipped, and the highlight still runs.
                            FolderFragment folder = (FolderFragment) ((CategoryPagerAdapter) pager.getAdapter()).getCurrentFragment();
                            if (folder != null) {
                                folder.setCategory2((Category) view.getTag());
                            }

                            highlightSelected(pager, (Category) view.getTag(), false);
                        }
                    });
                }

                wallImage.setBackgroundColor(ConfigUtils.isNightMode(getContext()) ? International.DEFAULT_NIGHT_MODE_COLOR : Color.WHITE);
                if (wallImage != null) {
                    wallImage.setColorFilter(ConfigUtils.isNightMode(getContext()) ? Color.parseColor("#666666") : Color.parseColor("#444444"), PorterDuff.Mode.SRC_IN);
                }
                subTitle.setBackgroundColor(ConfigUtils.isNightMode(getContext()) ? International.DEFAULT_NIGHT_MODE_COLOR : Color.WHITE);
                childWall.setBackgroundColor(ConfigUtils.isNightMode(getContext()) ? International.DEFAULT_NIGHT_MODE_COLOR : Color.WHITE);
                // SRC_IN tints the child's image with the grey for the current mode.
                childWall.setColorFilter(ConfigUtils.isNightMode(getContext()) ? Color.parseColor("#666666") : Color.parseColor("#444444"), PorterDuff.Mode.SRC_IN);
            }
            // Unless clearChild is set, the parent title gets the fixed grey, whatever the
            // night-mode setting.
            if (!clearChild) {
                title.setTextColor(Color.parseColor("#444444"));
            }
        }
    }

    // Horizontal offset of the given child, counted from the start of the title.
    public int getChildOffset(View child) {
        // Gives 0 for a null child or an empty row; otherwise starts from the title width and adds
        // each earlier child's width. Example: title 100 and children 40, 60, 50 give 200 for the
        // third child, and 250 (the full width) for a view not in the row.
        if (child == null || container.getChildCount() == 0) {
            return 0;
        }
        int width = title.getMeasuredWidth();
        for (int i = 0; i < container.getChildCount(); i++) {
            final View view = container.getChildAt(i);
            if (view.equals(child)) {
                return width;
            }
            width += view.getMeasuredWidth();
        }
        return width;
    }

    /**
     * A null category clears the field but leaves the view id and any existing labels as they are.
     */
    public void setCategory(Category cate) {
        this.category = cate;
        if (cate == null)
            return;

        this.setId(cate.categoryId);
        // Labels are built only while the container is empty, so calling again with another
        // category keeps the first category's labels.
        if (container.getChildCount() == 0) {
            if (cate.children != null)
                for (int i = 0; i < cate.children.length; i++) {
                    // With a null root, the layout's own layout parameters are not applied, and
                    // addView gives the container's default parameters.
                    View view = inflater.inflate(R.layout.tab_sub_folder, null);
                    final TextView subTitle = (TextView) view.findViewById(R.id.tabSubTitle);
                    final ImageView sub_wall = (ImageView) view.findViewById(R.id.im_wall);
                    view.setTag(cate.children[i]);
                    view.setId(cate.children[i].categoryId);
                    subTitle.setText(cate.children[i].cateName);
                    container.addView(view);
                    FontUtils.validateFonts(view);
                    // The last label's im_wall image is hidden, so only labels followed by another
                    // label keep it.
                    if (i == cate.children.length - 1) {
                        sub_wall.setVisibility(GONE);
                    }

                }
        }
    }

    public boolean isTabVisible() {
        return wrapper.getVisibility() == VISIBLE;
    }

    /**
     * Selected gives a bold, accent-coloured title at 9pt, and the wrapper is shown only when
     * hasChild is true and the category has at least one child. Unselected gives a grey title at
     * 8pt with the wrapper hidden. Any exception is printed and swallowed.
     */
    public void updateTitle(boolean isSelected, boolean hasChild) {
        try {
            if (this.category == null)
                return;

            if (isSelected) {
                title.setText(Html.fromHtml("<b>" + this.category.cateName + "</b>"));
                title.setTextColor(ConfigUtils.isNightMode(getContext()) ? Color.WHITE : International.DEFAULT_COLOR);
                title.setBackgroundColor(ConfigUtils.isNightMode(getContext()) ? International.DEFAULT_NIGHT_MODE_COLOR : Color.WHITE);
                TextUtils.setTextSize(title, R.dimen.text_size_9pt);
                wrapper.setVisibility(hasChild && category.children != null && category.children.length > 0 ? VISIBLE : GONE);
            } else {
                title.setText(this.category.cateName);
                title.setTextColor(Color.parseColor(ConfigUtils.isNightMode(getContext()) ? "#666666" : "#444444"));
                title.setBackgroundColor(ConfigUtils.isNightMode(getContext()) ? International.DEFAULT_NIGHT_MODE_COLOR : Color.WHITE);
                TextUtils.setTextSize(title, R.dimen.text_size_8pt);
                wrapper.setVisibility(GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the same title view whose measured width getChildOffset uses as its starting offset.
     */
    public TextView getTabTitleView() {
        return title;
    }
}
