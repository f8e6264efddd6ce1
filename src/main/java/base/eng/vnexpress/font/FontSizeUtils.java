/*
 * Stores a text-size step as an int in private shared preferences and turns it into pixel sizes
 * and a web text zoom percentage. The step is read again on each call rather than cached, so a
 * value written by updateValue shows up in the next size or zoom call. Steps 0 to 3 pick one of
 * four dimension resources. Any other value, including the default of 1 used when nothing is
 * stored, gets the second.
 */
package base.eng.vnexpress.font;

import android.content.Context;
import android.content.SharedPreferences;

import base.eng.vnexpress.R;

public class FontSizeUtils {

    private static final String KEY_STORE = "text_size";
    private static final String KEY_VALUE = "key_index";

    public static int getBaseIndex(Context context) {
        SharedPreferences pref = context.getSharedPreferences(KEY_STORE, Context.MODE_PRIVATE);
        return pref.getInt(KEY_VALUE, 1);
    }

    public static float getBaseSize(Context context) {
        float baseSize;
        SharedPreferences pref = context.getSharedPreferences(KEY_STORE, Context.MODE_PRIVATE);
        switch (pref.getInt(KEY_VALUE, 1)) {
            case 0:
                baseSize = context.getResources().getDimension(R.dimen.text_size_dt_1pt);
                break;
            case 2:
                baseSize = context.getResources().getDimension(R.dimen.text_size_dt_3pt);
                break;
            case 3:
                baseSize = context.getResources().getDimension(R.dimen.text_size_dt_4pt);
                break;
            case 1:
            default:
                baseSize = context.getResources().getDimension(R.dimen.text_size_dt_2pt);
        }
        return baseSize;
    }

    /**
     * Grows the base size by pt tenths of itself: base 20 with pt 2 gives 20 + 4 = 24, and a
     * negative pt shrinks it.
     */
    public static float getBaseSize(Context context, float pt) {
        float baseSize = getBaseSize(context);
        return baseSize + (baseSize * pt) / 10;
    }

    private static int getBaseZoom(Context context) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        float density = context.getResources().getDisplayMetrics().density;
        // System font scale over screen density as a truncated percent: 1.15 gives 115, and an
        // unscaled font gives 100.
        return (int) (scaledDensity / density * 100f);
    }

    public static int getWebTextZoom(Context context) {
        int baseIndex = getBaseIndex(context);
        float baseSize = getBaseSize(context);
        if (baseIndex == 1) {
            return getBaseZoom(context);
        }
        // Scales the base zoom by the chosen size over the step-1 size: zoom 100, size 18 and
        // step-1 size 15 give 120.
        return (int) (baseSize * getBaseZoom(context) * 1f / context.getResources().getDimension(R.dimen.text_size_dt_2pt));
    }

    public static void updateValue(Context context, int index) {
        SharedPreferences pref = context.getSharedPreferences(KEY_STORE, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(KEY_VALUE, index);
        // apply writes asynchronously. There is no range check, so an out-of-range step is stored
        // and later sized like step 1.
        edit.apply();
    }
}
