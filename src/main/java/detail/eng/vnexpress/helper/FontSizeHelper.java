package detail.eng.vnexpress.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import base.eng.vnexpress.font.FontSizeUtils;
import base.eng.vnexpress.task.SimpleCallback;

/**
 * The text-size chooser of the detail toolbar. The chosen index, 0 to 3, is stored through
 * FontSizeUtils, which every text and web view of the detail reads.
 */
public final class FontSizeHelper {
    private static final String[] SIZES = {"Small", "Normal", "Large", "Extra large"};

    /**
     * The stored index is checked. A tap stores the new index at once, closes the chooser and
     * hands the new base size to the callback.
     */
    public static void showDialog(final Activity activity, final SimpleCallback<Float> callback) {
        new AlertDialog.Builder(activity)
                .setTitle("Text size")
                .setSingleChoiceItems(SIZES, FontSizeUtils.getBaseIndex(activity), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FontSizeUtils.updateValue(activity, which);
                        dialog.dismiss();
                        callback.onResponse(FontSizeUtils.getBaseSize(activity));
                    }
                })
                .show();
    }
}
