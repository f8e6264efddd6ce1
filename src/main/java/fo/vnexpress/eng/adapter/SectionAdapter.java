/*
 * Lists categories in a RecyclerView. Each row is a header with the category name, followed by a
 * vertical list of TextViews, one for each child category. Tapping a header or a child sends a
 * tracking call and then slides targetView down by the screen height. When that slide ends, an
 * EventBus event carrying the category is posted and the activity is finished. Text colours depend
 * on night mode, which is read on each bind.
 */
package fo.vnexpress.eng.adapter;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import base.eng.vnexpress.International;
import base.eng.vnexpress.eventbus.EventBusDataTransfer;
import base.eng.vnexpress.font.FontUtils;
import base.eng.vnexpress.model.Category;
import base.eng.vnexpress.util.AppUtils;
import base.eng.vnexpress.util.ConfigUtils;
import base.eng.vnexpress.util.TextUtils;

import fo.vnexpress.eng.ActivityGridFolder;
import fo.vnexpress.eng.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SectionAdapter extends RecyclerView.Adapter<SectionAdapter.SectionViewHolder> {
    private ActivityGridFolder activity;
    private ArrayList<Category> sections;
    /**
     * The view slid off screen before the activity closes.
     */
    private View targetView;

    public SectionAdapter(ActivityGridFolder activity, ArrayList<Category> sections, View targetView) {
        this.activity = activity;
        this.sections = sections;
        this.targetView = targetView;
    }

    @Override
    public void onBindViewHolder(SectionViewHolder holder, int position) {
        if (sections == null) return;

        holder.bind(sections.get(position));
    }

    @Override
    public SectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the row's own root layout params are not applied, and
        // RecyclerView fills in default params instead.
        return new SectionViewHolder(activity.getLayoutInflater().inflate(R.layout.cell_section, null));
    }

    @Override
    public int getItemCount() {
        return sections == null ? 0 : sections.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position has its own view type, so a holder is only ever recycled for the same
        // position.
        return position;
    }

    public class SectionViewHolder extends RecyclerView.ViewHolder {
        private TextView header;
        private LinearLayout childContainer;

        SectionViewHolder(View view) {
            super(view);

            header = view.findViewById(R.id.header);
            childContainer = view.findViewById(R.id.views);
            FontUtils.validateFonts(header);
        }

        private void openCategory(Category category) {
            // The screen height is cast to int before use as the translation.
            targetView.animate().translationY((int) AppUtils.getScreenHeight()).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The event and the finish both wait for the slide to end, so the row stays on
                    // screen for the length of the animation. The event carries the tag
                    // "FragmentHome.class" along with the chosen category.
                    EventBus.getDefault().post(new EventBusDataTransfer<>("FragmentHome.class", category));
                    activity.finish();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }

        private void bind(Category category) {
            try {
                Context context = itemView.getContext();
                boolean nightMode = ConfigUtils.isNightMode(context);
                // The same 8 dp padding, converted to pixels, goes on all four sides of each child
                // TextView.
                int padding = AppUtils.dp2px(8);
                header.setText(category.cateName);
                header.setTextColor(Color.parseColor(nightMode ? "#BFBFBF" : "#333333"));
                header.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        International.trackingCategoriesScreenGTM(activity, category);
                        openCategory(category);
                    }
                });

                // Child views are cleared before they are added again, so a rebind does not stack
                // a second copy of the children under the header.
                childContainer.removeAllViews();
                if (category.children != null) {
                    for (Category child : category.children) {
                        TextView view = new TextView(context);
                        view.setTextColor(Color.parseColor(nightMode ? "#BFBFBF" : "#333333"));
                        view.setText(child.cateName);
                        view.setBackgroundResource(R.drawable.bg_cell_light);
                        // This later call decides the child's colour: #808080 in night mode and
                        // #333333 otherwise.
                        view.setTextColor(Color.parseColor(nightMode ? "#808080" : "#333333"));
                        view.setPadding(padding, padding, padding, padding);
                        TextUtils.setTextSize(view, R.dimen.text_size_7pt);
                        FontUtils.validateFonts(view);

                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                International.trackingCategoriesScreenGTM(activity, child);
                                openCategory(child);
                            }
                        });

                        // Each child fills the container's width and wraps its text height.
                        childContainer.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
