/*
 * Watches the activity's root layout for the soft keyboard. Each layout pass measures the root
 * view height minus the visible frame bottom and the navigation bar height, and gives that to the
 * comment toolbar as the keyboard height. When the visible bottom moves on a vote article, the
 * window pans while its web view has focus and resizes otherwise. The listener then removes itself
 * and posts KeyboardCheckRunnable 100 ms later, which adds it back; layout passes in that gap are
 * not seen.
 */
package detail.eng.vnexpress;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import base.eng.vnexpress.util.DeviceUtils;

import detail.eng.vnexpress.articledetail.ArticleDetailFragment;

class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final int navBarOffset;
    final View coverView;
    final ActivityArticleDetail activity;
    final FrameLayout layout;
    final int titleBarHeight;
    int previousBottom;

    KeyboardLayoutListener(ActivityArticleDetail activity, FrameLayout rootView, int navBarHeight, int titleBarHeight, View coverView) {
        this.activity = activity;
        this.layout = rootView;
        this.navBarOffset = navBarHeight;
        this.titleBarHeight = titleBarHeight;
        this.coverView = coverView;
        previousBottom = 0;
    }

    @Override
    public void onGlobalLayout() {
        final int rootViewHeight = layout.getRootView().getHeight();

        Rect rect = new Rect();
        layout.getWindowVisibleDisplayFrame(rect);
        boolean resized = previousBottom != rect.bottom;
        previousBottom = rect.bottom;
        // Example: a root height of 2000, a visible bottom of 1100 and a navigation bar of 100
        // give a keyboard height of 800.
        int heightDifference = rootViewHeight - rect.bottom - activity.navigationBarHeight;

        activity.commentToolbar.setKeyboardHeight(heightDifference);

        if (resized) {
            final ArticleDetailFragment holder = activity.getCurrentHolder();
            if (holder != null && holder.getNonFocusView() != null && holder.getArticle() != null) {
                if (holder.getArticle().isVote()) {
                    WebView webView = (WebView) holder.getNonFocusView().findViewById(R.id.web_view);
                    if (webView != null) {
                        if (webView.isFocused())
                            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                        else
                            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    }
                }
            }
        }

        if (DeviceUtils.hasSoftKeys(activity.get())) {
            // With soft keys, the keyboard counts as shown when the visible height plus the offset
            // and title bar falls short of the root height; without soft keys, only the visible
            // bottom is compared.
            activity.keyboardShown = rootViewHeight > rect.height() + navBarOffset + titleBarHeight;
        } else {
            activity.keyboardShown = rootViewHeight > previousBottom;
        }

        layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        layout.postDelayed(new KeyboardCheckRunnable(KeyboardLayoutListener.this), 100);
    }
}
