package fo.vnexpress.eng.page;

import base.eng.vnexpress.ui.BaseActivity;

/**
 * A screen that hosts one category page on its own; FolderFragment auto-plays its videos when it
 * is hosted here.
 */
public class FolderActivity extends BaseActivity {

    @Override
    protected void checkNavigationBar(int height) {
    }
}
