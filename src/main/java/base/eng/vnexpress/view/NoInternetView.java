/*
 * A full-size offline placeholder: a light gray panel with a centered column holding a no-network
 * icon and a bold two-line message. When a reload action is given, tapping the column runs it and
 * the text asks the user to press. Otherwise the text only says to try again. showIn attaches the
 * panel to a parent using match-parent layout params of the matching type, and hide detaches it.
 */
package base.eng.vnexpress.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.eng.vnexpress.R;
import base.eng.vnexpress.util.AppUtils;
import base.eng.vnexpress.util.TextUtils;

public class NoInternetView extends FrameLayout {
    public NoInternetView(Context context, final Runnable action) {
        super(context);
        setBackgroundColor(Color.parseColor("#F5F5F5"));
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);

        ImageView image = new ImageView(context);
        image.setImageResource(R.drawable.ic_network_not_available);
        // Sizes go through dp2px: a 56 icon, a 16 gap below it, and 56 below the text.
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(AppUtils.dp2px(56), AppUtils.dp2px(56));
        imageParams.gravity = Gravity.CENTER_HORIZONTAL;
        imageParams.bottomMargin = AppUtils.dp2px(16);
        container.addView(image, imageParams);

        TextView txt = new TextView(context);
        txt.setTypeface(txt.getTypeface(), Typeface.BOLD);

        if (action != null) {
            txt.setText("No internet connection,\npress to reload!");
            // The listener sits on the centered column rather than the whole panel, so only taps
            // on the icon and text area run the action.
            container.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    action.run();
                }
            });
        } else {
            txt.setText("No internet connection,\nPlease try again!");
        }
        txt.setGravity(Gravity.CENTER);
        txt.setTextColor(Color.parseColor("#CECECE"));
        TextUtils.setTextSize(txt, R.dimen.text_size_7pt);
        TextUtils.setLineSpacing(txt, 2f);
        LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        txtParams.gravity = Gravity.CENTER_HORIZONTAL;
        // The 56 dp bottom margin is added to the column's wrap-content height, so the centered
        // icon and text sit above the panel's vertical middle.
        txtParams.bottomMargin = AppUtils.dp2px(56);
        container.addView(txt, txtParams);

        LayoutParams containerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        containerParams.gravity = Gravity.CENTER;
        addView(container, containerParams);
    }

    /**
     * Does nothing when the panel has no parent.
     */
    public void hide() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public void showIn(ViewGroup group) {
        if (group != null) {
            try {
                // Layout params must match the parent type. At most one branch can match because
                // none of these three classes extends another, and any other ViewGroup gets
                // nothing added. Adding a panel that is already attached throws an exception,
                // which is caught and printed, so call hide first to move the panel.
                if (group instanceof RelativeLayout) {
                    RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(-1, -1);
                    group.addView(this, p);
                }
                if (group instanceof FrameLayout) {
                    FrameLayout.LayoutParams p1 = new FrameLayout.LayoutParams(-1, -1);
                    group.addView(this, p1);
                }
                if (group instanceof LinearLayout) {
                    LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(-1, -1);
                    group.addView(this, p2);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
