/*
 * Dialog that shows a SheetAdapter's rows as a padded white list docked to the bottom of the
 * window. The static show method builds a fresh dialog and displays it. The adapter receives the
 * dialog before content is added, and the list's height comes from the adapter's total height.
 */
package base.eng.vnexpress.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import base.eng.vnexpress.R;
import base.eng.vnexpress.util.AppUtils;
import base.eng.vnexpress.util.DeviceUtils;
import base.eng.vnexpress.view.model.SheetAdapter;

public class BottomSheetView extends Dialog {

    private BottomSheetView(Context context, SheetAdapter adapter) {
        super(context, R.style.BottomSheetDialog);
        // The adapter gets a reference to this dialog so its rows can act on it.
        if (adapter != null) {
            adapter.setSheetView(this);
        }

        // Without a window the constructor stops here, and the dialog is shown with no list.
        if (getWindow() == null) {
            return;
        }


        WindowManager.LayoutParams attr = getWindow().getAttributes();
        attr.gravity = Gravity.BOTTOM;
        getWindow().setAttributes(attr);

        setTitle(null);
        setOnCancelListener(null);

        ListView listView = new ListView(context);
        int padding = AppUtils.dp2px(12);
        listView.setPadding(0, padding, 0, padding);

        listView.setBackgroundColor(Color.WHITE);
        listView.setDividerHeight(0);
        listView.setDivider(null);

        // The width is the screen height in landscape and the screen width otherwise. The height
        // is the adapter's total height plus 24dp, matching the 12dp top and bottom padding, or
        // just 24dp with no adapter.
        addContentView(listView,
                new LinearLayout.LayoutParams(
                        (int) (DeviceUtils.isLandscape(context) ? AppUtils.getScreenHeight() : AppUtils.getScreenWidth()),
                        (adapter != null ? adapter.getTotalHeight() : 0) + (AppUtils.dp2px(24))
                ));


        listView.setAdapter(adapter);
    }

    public static void show(Context context, SheetAdapter adapter) {
        BottomSheetView sheetView = new BottomSheetView(context, adapter);
        sheetView.show();
    }

}
