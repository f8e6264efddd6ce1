/*
 * Full-width placeholder with a three-bounce spinner centred horizontally, 12 dp below the top. In
 * full-screen mode it also reserves the screen height minus the title bar.
 */
package detail.eng.vnexpress.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;

import base.eng.vnexpress.util.AppUtils;
import base.eng.vnexpress.util.DeviceUtils;

import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.SpriteFactory;
import com.github.ybq.android.spinkit.Style;

import detail.eng.vnexpress.ViewIds;

public class LoadingView extends FrameLayout {

    public LoadingView(Context context, boolean isFullScreen) {
        super(context);

        setId(ViewIds.loading_view);
        setMinimumWidth((int) AppUtils.getScreenWidth());
        setPadding(0, AppUtils.dp2px(12), 0, 0);

        if (isFullScreen) {
            // In full-screen mode the context must be an Activity for this cast. For example, a
            // 1920 px screen with a 72 px title bar gives a 1848 px minimum.
            setMinimumHeight((int) AppUtils.getScreenHeight() - DeviceUtils.getTitleBarHeight((Activity) context));
        }

        SpinKitView spinner = new SpinKitView(context);
        spinner.setColor(Color.parseColor("#DDDDDD"));
        spinner.setIndeterminate(true);
        spinner.setIndeterminateDrawable(SpriteFactory.create(Style.THREE_BOUNCE));

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;

        addView(spinner, lp);
    }
}
