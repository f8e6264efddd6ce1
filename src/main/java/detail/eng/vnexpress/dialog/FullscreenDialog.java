package detail.eng.vnexpress.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows a web page's full-screen video (the WebChromeClient custom view) over the whole screen.
 */
public class FullscreenDialog extends Dialog {

    public FullscreenDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    /**
     * Back or any other dismiss runs onHidden, which gives the view back to the page.
     */
    public void showCustomView(View customView, final Runnable onHidden) {
        if (customView.getParent() != null) {
            ((ViewGroup) customView.getParent()).removeView(customView);
        }
        setContentView(customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onHidden.run();
            }
        });
        show();
    }
}
