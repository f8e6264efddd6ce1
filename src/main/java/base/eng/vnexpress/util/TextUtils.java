/*
 * TextView helpers that wrap each call in a try/catch, so a failure such as a missing resource is
 * printed and ignored instead of thrown. Text sizes here are raw pixels, while line spacing is
 * given in dp.
 */
package base.eng.vnexpress.util;

import android.content.res.Resources;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public class TextUtils {

    public static void setLineSpacing(TextView textView, float spacing) {
        try {
            // Converts spacing from dp to pixels and adds it to each line; the multiplier 1 keeps
            // the font's normal line height. Example: 4 dp at density 2.0 adds 8 px.
            textView.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacing,
                    textView.getResources().getDisplayMetrics()), 1);

        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }

    public static void setTextSize(TextView textView, float textSize) {
        try {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }

    }

    public static void setTextSize(TextView textView, int resId) {
        try {
            Resources resources = textView.getResources();
            // getDimension already scales dp or sp resources to pixels, so PX keeps them from
            // being scaled twice.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(
                    resId));

        } catch (Exception ignore) {
            ignore.printStackTrace();
        }

    }

    public static void underlineView(View view) {
        try {
            // Views that are not TextViews are ignored; the underline flag is ORed in, so other
            // paint flags are kept.
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }

    }
}
