/*
 * Loads up to eight custom typefaces from app assets into static fields and applies them across
 * view trees. initCustomFonts must run first: it reads asset paths for two font families from
 * string resources. Until a family's regular face is loaded, the matching validate method leaves
 * views untouched. validateFonts and validateFont2s walk a view hierarchy depth first. Each
 * TextView gets the family's bold face if its current typeface is bold and a bold face exists, and
 * the regular face otherwise. The light, medium and extra-bold faces are reached only through
 * their getters, for callers to apply themselves.
 */
package base.eng.vnexpress.font;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import base.eng.vnexpress.R;

public class FontUtils {

    private static Typeface fontRegular;
    private static Typeface fontBold;
    private static Typeface fontLight;
    private static Typeface fontMedium;
    private static Typeface fontBoldExtra;

    private static Typeface font2BoldExtra;
    private static Typeface font2Bold;
    private static Typeface font2Regular;

    /**
     * Getters return the cached faces as they are. Each is null until initCustomFonts loads it,
     * and stays null if its resource string is empty or loading fails.
     */
    public static Typeface getFont2BoldExtra() {
        return font2BoldExtra;
    }

    public static Typeface getFont2Bold() {
        return font2Bold;
    }

    public static Typeface getFont2Regular() {
        return font2Regular;
    }

    public static Typeface getFontBoldExtra() {
        return fontBoldExtra;
    }

    public static Typeface getFontRegular() {
        return fontRegular;
    }

    public static Typeface getFontMedium() {
        return fontMedium;
    }

    public static Typeface getFontLight() {
        return fontLight;
    }

    public static Typeface getFontBold() {
        return fontBold;
    }

    public static void initCustomFonts(Context c) {
        // The first family is reloaded as a whole only while its regular or bold face is missing.
        // Once both exist, later calls skip it, so a failed light, medium or extra-bold face is
        // not retried.
        if (fontRegular == null || fontBold == null) {
            try {
                String customFontRegular = c.getString(R.string.custom_font_regular);
                // An empty resource string means that face is not used, and its field keeps
                // whatever it held.
                if (customFontRegular.length() > 0) {
                    fontRegular = Typeface.createFromAsset(c.getAssets(), customFontRegular);
                }

                String customFontBold = c.getString(R.string.custom_font_bold);
                if (customFontBold.length() > 0) {
                    fontBold = Typeface.createFromAsset(c.getAssets(), customFontBold);
                }

                String customFontBoldExtra = c.getString(R.string.custom_font_bold_extra);
                if (customFontBoldExtra.length() > 0) {
                    fontBoldExtra = Typeface.createFromAsset(c.getAssets(), customFontBoldExtra);
                }

                String customFontLight = c.getString(R.string.custom_font_light);
                if (customFontLight.length() > 0) {
                    fontLight = Typeface.createFromAsset(c.getAssets(), customFontLight);
                }

                String customFontMedium = c.getString(R.string.custom_font_medium);
                if (customFontMedium.length() > 0) {
                    fontMedium = Typeface.createFromAsset(c.getAssets(), customFontMedium);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (font2Regular == null || font2Bold == null) {
            try {
                String customFont2Regular = c.getString(R.string.custom_font2_regular);
                if (customFont2Regular.length() > 0) {
                    font2Regular = Typeface.createFromAsset(c.getAssets(), customFont2Regular);
                }

                String customFont2Bold = c.getString(R.string.custom_font2_bold);
                if (customFont2Bold.length() > 0) {
                    font2Bold = Typeface.createFromAsset(c.getAssets(), customFont2Bold);
                }

                String customFont2BoldExtra = c.getString(R.string.custom_font2_bold_extra);
                if (customFont2BoldExtra.length() > 0) {
                    font2BoldExtra = Typeface.createFromAsset(c.getAssets(), customFont2BoldExtra);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same walk as validateFonts, but it applies the second family's regular and bold faces and is
     * gated on font2Regular.
     */
    public static void validateFont2s(View view) {
        if (view == null) {
            return;
        }

        try {
            if (font2Regular == null) {
                return;
            }

            if (view instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) view;
                int childCount = vg.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    validateFont2s(vg.getChildAt(i));
                }
            } else if (view instanceof TextView) {
                TextView v = (TextView) view;
                Typeface v_typeface = v.getTypeface();
                if (v_typeface != null && v_typeface.isBold() && font2Bold != null) {
                    v.setTypeface(font2Bold);
                } else {
                    v.setTypeface(font2Regular);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void validateFonts(View view) {
        if (view == null) {
            return;
        }

        try {
            // Nothing is applied before the regular face is loaded, so calling this ahead of
            // initCustomFonts has no effect.
            if (fontRegular == null) {
                return;
            }

            // Groups are only recursed into. TextView subclasses such as buttons are restyled, and
            // other leaf views are skipped.
            if (view instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) view;
                int childCount = vg.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    validateFonts(vg.getChildAt(i));
                }
            } else if (view instanceof TextView) {
                TextView v = (TextView) view;
                Typeface v_typeface = v.getTypeface();
                // Only boldness of the current face carries over. A bold TextView falls back to
                // the regular face when no bold face was loaded.
                if (v_typeface != null && v_typeface.isBold() && fontBold != null) {
                    v.setTypeface(fontBold);
                } else {
                    v.setTypeface(fontRegular);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
