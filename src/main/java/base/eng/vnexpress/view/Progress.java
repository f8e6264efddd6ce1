/*
 * Keeps at most one non-cancelable, centered progress dialog in a static field, with an optional
 * message. open always closes the previous dialog before it shows a new one. Each dialog remembers
 * the class of the context that opened it, so close(Class) dismisses it only for that caller.
 */
package base.eng.vnexpress.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.eng.vnexpress.R;
import base.eng.vnexpress.font.FontUtils;
import base.eng.vnexpress.util.AppUtils;
import base.eng.vnexpress.util.ConfigUtils;

public class Progress extends Dialog {
    private static Progress instance;
    private TextView messageView;
    private Class parentClass;

    private Progress(Context context) {
        super(context, R.style.TransparentProgressDialog);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // 17 is Gravity.CENTER, which places the dialog window in the center of the screen.
        params.gravity = 17;
        getWindow().setAttributes(params);
        setTitle(null);
        setCancelable(false);
        setOnCancelListener(null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        // The layout variant is chosen once, at creation, by night mode.
        View view = LayoutInflater.from(context).inflate(ConfigUtils.isNightMode(getContext()) ? R.layout.dialog_progress_nm : R.layout.dialog_progress, null);
        this.messageView = (TextView) view.findViewById(R.id.message);
        this.parentClass = context.getClass();
        addContentView(view, layoutParams);
    }

    /**
     * Dismisses the dialog and clears the static reference.
     */
    public static void close() {
        Dialog dialog = instance;
        // The field is cleared before dismissing, so it ends up null even if dismiss throws.
        instance = null;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static void close(Class parentClazz) {
        try {
            // Here dismiss runs first; if it throws, the exception is printed and the field keeps
            // the old dialog.
            if (instance != null && instance.parentClass.equals(parentClazz)) {
                instance.dismiss();
                instance = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void open(Context context) {
        open(context, null);
    }

    public static void open(Context context, String message) {
        try {
            close();
            instance = new Progress(context);
            // A null message leaves the message view as the layout defines it; a given message is
            // shown and stretched to the screen width.
            if (message != null) {
                instance.messageView.setText(message);
                instance.messageView.getLayoutParams().width = (int) AppUtils.getScreenWidth();
                instance.messageView.setVisibility(View.VISIBLE);
                FontUtils.validateFonts(instance.messageView);
            }
            instance.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
