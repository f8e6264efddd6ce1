// Stand-in for com.scwang.smart.refresh.classics.ClassicsAbstract (SmartRefreshLayout 2.x): the
// base of the classic header, a centred column with a title line.
package com.scwang.smart.refresh.classics;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

public abstract class ClassicsAbstract<T extends ClassicsAbstract<?>> extends LinearLayout {
    protected final TextView mTitleText;
    protected SpinnerStyle mSpinnerStyle = SpinnerStyle.Translate;

    protected ClassicsAbstract(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        mTitleText = new TextView(context);
        mTitleText.setTextColor(Color.parseColor("#666666"));
        mTitleText.setTextSize(15);
        addView(mTitleText);
    }

    /**
     * This stub only stores the style. No code here reads it, and the layout always slides the
     * header, whereas in the library the style decides how the header moves.
     */
    @SuppressWarnings("unchecked")
    public T setSpinnerStyle(SpinnerStyle style) {
        mSpinnerStyle = style;
        return (T) this;
    }
}
