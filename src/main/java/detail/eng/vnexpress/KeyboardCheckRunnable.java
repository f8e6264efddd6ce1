/*
 * Runs 100 ms after a KeyboardLayoutListener layout pass to check again whether the soft keyboard
 * is up, and writes the result into the activity. If the keyboard is down while the cover is fully
 * shown, commenting stops. The finally block re-adds the activity's saved listener, so watching
 * resumes even when a measurement throws.
 */
package detail.eng.vnexpress;

import android.graphics.Rect;
import android.view.View;

import base.eng.vnexpress.util.DeviceUtils;

class KeyboardCheckRunnable implements Runnable {
    final KeyboardLayoutListener listener;
    KeyboardCheckRunnable(KeyboardLayoutListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            final int rootViewHeight = listener.layout.getRootView().getHeight();

            Rect rect = new Rect();
            listener.layout.getWindowVisibleDisplayFrame(rect);

            if (DeviceUtils.hasSoftKeys(listener.activity.get())) {
                listener.activity.keyboardShown = rootViewHeight > rect.height() + listener.navBarOffset + listener.titleBarHeight;
            } else {
                listener.activity.keyboardShown = rootViewHeight > rect.bottom;
            }

            if (!listener.activity.keyboardShown && listener.coverView.getVisibility() == View.VISIBLE && listener.coverView.getAlpha() == 1.0f) {
                listener.activity.commentToolbar.stopCommenting();
            }
        } finally {
            listener.layout.getViewTreeObserver().addOnGlobalLayoutListener(listener.activity.keyboardListener);
        }
    }
}
