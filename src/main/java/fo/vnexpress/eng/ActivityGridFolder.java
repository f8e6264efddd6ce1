/*
 * Shows the default categories in a two-column staggered grid under a title bar, coloured for
 * night or day mode. onCreate inflates the layout through data binding, moves the content below
 * the title bar and sends the on-screen back button through the same exit path as the system back
 * key. It then fills the grid, applies colours and fonts, and calls loadAfterInit. Leaving slides
 * the content off the bottom and closes the activity only once that animation ends, followed by a
 * fade transition.
 */
package fo.vnexpress.eng;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import base.eng.vnexpress.International;
import base.eng.vnexpress.font.FontUtils;
import base.eng.vnexpress.model.Category;
import base.eng.vnexpress.ui.BaseActivity;
import base.eng.vnexpress.util.AppUtils;
import base.eng.vnexpress.util.ConfigUtils;
import base.eng.vnexpress.util.DeviceUtils;

import fo.vnexpress.eng.adapter.SectionAdapter;
import fo.vnexpress.eng.binding.ActivitySectionBinding;

import java.util.ArrayList;

public class ActivityGridFolder extends BaseActivity {
    /**
     * Set in onCreate, and every other method reaches its views through it, so none of them may
     * run before setContentView.
     */
    private ActivitySectionBinding binding;

    @Override
    protected void checkNavigationBar(int height) {
        // Pads the root's bottom by the given navigation bar height so the last grid row is not
        // drawn under that bar.
        findViewById(R.id.root).setPadding(0, 0, 0, height);
    }

    @Override
    public void onBackPressed() {
        // Slide the content off the bottom of the screen before closing
        binding.contentLayout.animate()
                .translationY((int) AppUtils.getScreenHeight())
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Runs in the animation's end action, so the activity closes only after
                        // the slide completes; calling it directly would cut the slide short.
                        ActivityGridFolder.super.onBackPressed();
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_section);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) binding.contentLayout.getLayoutParams();
        // Pushes the content down by the title bar height so the grid starts below it.
        layoutParams.topMargin = DeviceUtils.getTitleBarHeight(this);

        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the animated exit rather than finishing the activity directly.
                onBackPressed();
            }
        });
        ArrayList<Category> arr = Category.getDefaults(this);

        // Two spans, each stacking its items vertically, so items of different heights pack
        // without row gaps.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(new SectionAdapter(this, arr, binding.contentLayout));
        // Must follow setAdapter, because applyNightMode ends by calling notifyDataSetChanged on
        // the adapter, which would be null before it.
        applyNightMode();
        FontUtils.validateFonts(findViewById(android.R.id.content));
        loadAfterInit();
    }

    /**
     * Each view asks ConfigUtils for the mode separately and takes the night value when it is on,
     * else the day value.
     */
    private void applyNightMode() {
        binding.titleView.setBackgroundColor(
                ConfigUtils.isNightMode(this)
                        ? International.BG_TOP_OF_SCREEN
                        : Color.WHITE
        );
        binding.titleView.setTextColor(
                ConfigUtils.isNightMode(this)
                        ? International.TITLE_SCREEN_COLOR
                        : International.DARK_COLOR
        );

        binding.topBar.setBackgroundColor(
                ConfigUtils.isNightMode(this)
                        ? International.BG_TOP_OF_SCREEN
                        : International.TITLE_SCREEN_COLOR
        );

        binding.divider.setBackgroundColor(Color.parseColor(ConfigUtils.isNightMode(this)
                ? "#4d4d4d"
                : "#EDEDED")
        );

        binding.recyclerView.setBackgroundColor(
                ConfigUtils.isNightMode(this)
                        ? International.DEFAULT_NIGHT_MODE_COLOR
                        : Color.WHITE
        );

        binding.backgroundView.setBackgroundColor(
                ConfigUtils.isNightMode(this)
                        ? International.DEFAULT_NIGHT_MODE_COLOR
                        : Color.WHITE
        );

        binding.backButton.setColorFilter(Color.parseColor(ConfigUtils.isNightMode(this)
                ? "#cccccc"
                : "#999999"), PorterDuff.Mode.SRC_IN);

        // Rebinds all grid items after the views around them have been recoloured.
        binding.recyclerView.getAdapter().notifyDataSetChanged();
    }
}
