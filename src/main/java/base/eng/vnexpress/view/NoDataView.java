/*
 * A centered "No data" text view whose color follows night mode; callers place it once in a
 * FrameLayout with addIntoView and then toggle it with show.
 */
package base.eng.vnexpress.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import base.eng.vnexpress.International;
import base.eng.vnexpress.R;
import base.eng.vnexpress.font.FontUtils;
import base.eng.vnexpress.util.ConfigUtils;
import base.eng.vnexpress.util.TextUtils;

public class NoDataView extends AppCompatTextView {
    public NoDataView(Context context) {
        super(context);
        initialize(context);
    }

    public NoDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public NoDataView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    private void initialize(Context context) {
        // The night-mode color set at the end of initialize overrides this one.
        setTextColor(International.DARK_COLOR);
        TextUtils.setTextSize(this, R.dimen.text_size_8pt);
        // Gravity 17 is Gravity.CENTER, which centers the text on both axes.
        setGravity(17);
        setText("No data");
        setTextColor(ConfigUtils.isNightMode(getContext()) ? International.TITLE_SCREEN_COLOR : Color.BLACK);
        FontUtils.validateFonts(this);
    }

    public void addIntoView(FrameLayout fr) {
        try {
            setVisibility(View.GONE);
            // Detaching from any previous parent first avoids the exception that addView throws
            // for a view that already has one.
            if (getParent() != null) {
                ((ViewGroup) getParent()).removeView(this);
            }
            // -1 is MATCH_PARENT, so the message fills the frame; it stays hidden until
            // show(true).
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
            fr.addView(this, params);
        } catch (Exception ie) {
            ie.printStackTrace();
        }
    }

    public void show(boolean show) {
        setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
