/*
 * Builds the update prompt once, in the constructor: night mode picks the background and message
 * colors, a 12 dp padding sizes the cell and the button, and the app font is applied only after
 * both texts are added.
 */
package base.eng.vnexpress.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.eng.vnexpress.International;
import base.eng.vnexpress.R;
import base.eng.vnexpress.config.DynamicConfig;
import base.eng.vnexpress.config.model.UpdateConfig;
import base.eng.vnexpress.config.model.UpdateHolder;
import base.eng.vnexpress.font.FontUtils;
import base.eng.vnexpress.util.AppUtils;
import base.eng.vnexpress.util.ConfigUtils;
import base.eng.vnexpress.util.TextUtils;

/**
 * List cell asking to update the app: the message of the update config and an "Update" button
 * that opens the store listing. The same cell serves every slot the config gives.
 */
public class UpdateAppView extends LinearLayout {
    public UpdateAppView(Context context, UpdateHolder holder) {
        super(context);
        // Night mode is read only here, so the cell keeps these colors if the mode changes later.
        boolean nightMode = ConfigUtils.isNightMode(context);
        // One value drives the layout: with 12 dp at density 3, padding is 36 px, the button's top
        // margin is 36 px and its vertical padding 18 px.
        int padding = AppUtils.dp2px(12);
        setOrientation(VERTICAL);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(nightMode ? International.DEFAULT_NIGHT_MODE_COLOR : Color.WHITE);

        // An empty or missing message falls back to a fixed text.
        UpdateConfig config = DynamicConfig.getUpdateConfig(context);
        String message = config != null ? config.getMessage() : null;
        TextView messageView = new TextView(context);
        messageView.setText(message == null || message.length() == 0 ? "A new version of the app is available." : message);
        messageView.setTextColor(nightMode ? International.TITLE_SCREEN_COLOR : International.DARK_COLOR);
        TextUtils.setTextSize(messageView, R.dimen.text_size_8pt);
        addView(messageView);

        TextView button = new TextView(context);
        button.setText("Update");
        button.setGravity(Gravity.CENTER);
        button.setPadding(padding, padding / 2, padding, padding / 2);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(International.DEFAULT_COLOR);
        TextUtils.setTextSize(button, R.dimen.text_size_8pt);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = padding;
        // END gravity within the vertical layout pushes the button to the trailing edge, which is
        // the right edge in a left-to-right locale.
        params.gravity = Gravity.END;
        addView(button, params);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openAppInGooglePlayStore(getContext());
            }
        });
        // Called last so both text views, already attached under this cell, get the app font.
        FontUtils.validateFonts(this);
    }
}
