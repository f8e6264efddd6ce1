package fo.vnexpress.eng.view.listener;

import android.view.View;

/**
 * Click listener that stores a position when built and on every click passes that position and the
 * clicked view to one callback, so a single callback can tell many views apart.
 */
public final class PositionClickListener implements View.OnClickListener {
    final PositionCallback callback;
    final int position;

    public PositionClickListener(PositionCallback callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The callback must not be null, or each click throws NullPointerException.
        callback.onPositionClick(position, v);
    }

    public interface PositionCallback {
        void onPositionClick(int position, View view);
    }
}
