package fo.vnexpress.eng.page;

import android.os.Bundle;
import android.widget.FrameLayout;

import base.eng.vnexpress.model.Category;
import base.eng.vnexpress.ui.BaseActivity;

import fo.vnexpress.eng.R;
import fo.vnexpress.eng.folder.FolderFragment;

/**
 * Shows one category page on its own, outside the home pager. The category comes in the
 * "category" extra. Being the only page, its videos auto-play as soon as they are loaded.
 */
public class FolderActivity extends BaseActivity {

    @Override
    protected void checkNavigationBar(int height) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // A fixed id, so a page restored with the activity finds its container again.
        container.setId(R.id.container);
        setContentView(container);
        if (savedInstanceState == null) {
            Category category = getIntent().getParcelableExtra("category");
            getSupportFragmentManager().beginTransaction()
                    .replace(container.getId(), FolderFragment.newInstance(category, 0))
                    .commit();
        }
    }
}
