/*
 * Span that draws and measures text with a given typeface and a color string. Styles the previous
 * typeface had but the new one lacks are simulated with fake bold or a skew.
 */
package base.eng.vnexpress.view;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {

    private final Typeface newType;

    private String color;

    public CustomTypefaceSpan(String family, Typeface type, String color) {
        super(family);
        newType = type;

        this.color = color;
    }


    /**
     * Styles the old typeface had and tf lacks are faked, e.g. old bold-italic (3) with new bold
     * (1) gives 3 & ~1 = 2, so italic is skewed by -0.25. The color string goes through
     * Color.parseColor on every call, which throws for unrecognized formats.
     */
    private static void applyCustomTypeFace(Paint paint, Typeface tf, String color) {
        Typeface old = paint.getTypeface();
        int oldStyle = old == null ? 0 : old.getStyle();
        int fake = oldStyle & ~tf.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }

        paint.setColor(Color.parseColor(color));
        paint.setTypeface(tf);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Drawing and measuring both apply the same typeface, so the measured widths match what is
        // drawn.
        applyCustomTypeFace(ds, newType, color);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyCustomTypeFace(paint, newType, color);
    }


}
