/*
 * An image view that draws status text or a zoom badge over its image and, on Android 4.2 and
 * older, adjusts its measured size to keep the drawable's aspect ratio. setError and setLoading
 * choose which text onDraw writes. Error wins over loading, and setting error clears loading. When
 * neither flag holds, a type of "zoom" makes onDraw decode, scale and draw an icon in the
 * top-right corner on each draw. The element field is only stored and returned.
 */
package detail.eng.vnexpress.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;

import androidx.appcompat.widget.AppCompatImageView;

import base.eng.vnexpress.util.AppUtils;

import detail.eng.vnexpress.DimenRes;
import detail.eng.vnexpress.DrawableRes;
import detail.eng.vnexpress.body.BodyElement;

public class StatusImageView extends androidx.appcompat.widget.AppCompatImageView {

    private BodyElement element;
    /**
     * In onDraw, error is checked first, so if both flags are set only the error text shows.
     */
    private boolean error, loading;

    /**
     * Only the value "zoom" has an effect; null or any other string draws nothing extra.
     */
    private String type;
    //Allows us to draw the Bitmap
    final Paint bitmapPaint=new Paint();

    public boolean isError() {
        return error;
    }

    public BodyElement getElement() {
        return element;
    }

    public StatusImageView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // The image is drawn first so the status text or icon lands on top of it.
            super.onDraw(canvas);
            Paint paint = new Paint();
            paint.setColor(Color.GRAY);
            paint.setAntiAlias(true);

            if (error) {
                final int width, height;
                Rect bounds = new Rect();
                // Width and height are taken from the clip area before bounds is overwritten by
                // getTextBounds, whose result is never read afterwards.
                canvas.getClipBounds(bounds);
                height = bounds.height();
                width = bounds.width();
                paint.setTextSize(getResources().getDimension(DimenRes.emptyPageText));
                paint.setTextAlign(Paint.Align.CENTER);
                String errorText = "Failed to load image.";
                paint.getTextBounds(errorText, 0, errorText.length(), bounds);
                // The two lines sit 12dp above and 12dp below the vertical center, 24dp apart;
                // center alignment makes the x value the horizontal middle.
                canvas.drawText(errorText, width / 2f, height / 2f - AppUtils.dp2px(12), paint);
                errorText = "Please click to reload!";
                paint.getTextBounds(errorText, 0, errorText.length(), bounds);
                canvas.drawText(errorText, width / 2f, height / 2f + AppUtils.dp2px(12), paint);
            } else if (loading) {
                final int width, height;
                Rect bounds = new Rect();
                canvas.getClipBounds(bounds);
                height = bounds.height();
                width = bounds.width();
                paint.setTextSize(getResources().getDimension(DimenRes.emptyPageText));
                paint.setTextAlign(Paint.Align.CENTER);
                String loadingText = "Image loading...";
                paint.getTextBounds(loadingText, 0, loadingText.length(), bounds);
                canvas.drawText(loadingText, width / 2f, height / 2f, paint);
            } else {
                if (type != null) {
                    if (type.equals("zoom")) {
                        // The icon is decoded and scaled on every draw, and each bitmap is
                        // recycled as soon as it has been used.
                        Bitmap bp = BitmapFactory.decodeResource(getContext().getResources(), DrawableRes.zoomIcon);
                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bp, AppUtils.dp2px(28), AppUtils.dp2px(28), true);
                        bp.recycle();
                        // An x of canvas width minus the 28dp icon width puts the icon flush with
                        // the right edge; the top padding sets its y.
                        canvas.drawBitmap(scaledBitmap, canvas.getWidth() - scaledBitmap.getWidth(), getPaddingTop(), bitmapPaint);
                        scaledBitmap.recycle();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while drawing is printed and otherwise ignored.
            e.printStackTrace();
        }
    }

    public void setElement(BodyElement element) {
        this.element = element;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Without a drawable there is no intrinsic ratio, so super's measurement stands.
        if (getDrawable() == null) {
            return; // nothing to do
        }
        // The ratio correction runs only on API 17 and below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int drawableWidth = getDrawable().getIntrinsicWidth();
            int drawableHeight = getDrawable().getIntrinsicHeight();
            // Non-positive intrinsic sizes count as 1. For example, a 400x200 drawable gives a
            // ratio of 2.0.
            float intrinsicRatio = (float) (drawableWidth <= 0 ? 1 : drawableWidth) / (drawableHeight <= 0 ? 1 : drawableHeight);
            boolean wrapWidth = widthMode != MeasureSpec.EXACTLY;
            boolean wrapHeight = heightMode != MeasureSpec.EXACTLY;
            // Get the padding of the view.
            int hPadding = getPaddingLeft() + getPaddingRight();
            int vPadding = getPaddingTop() + getPaddingBottom();
            // Get the measured size of the view.
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            // Example: with an exact height of 220, vertical padding of 20 and the 2.0 ratio,
            // width becomes 400 plus the horizontal padding.
            if (wrapWidth && !wrapHeight) {
                // Determine how the width should change to keep the aspect ratio. Then add the padding back in.
                width = (int) (intrinsicRatio * (height - vPadding)) + hPadding;
                setMeasuredDimension(width, height);
            } else if (wrapHeight && !wrapWidth) {
                // Determine how the height should change to keep the aspect ratio. Then add the padding back in.
                height = (int) ((width - hPadding) / intrinsicRatio) + vPadding;
                setMeasuredDimension(width, height);
            }
        }
    }

    public void setError(boolean error) {
        this.error = error;
        if (error) {
            this.loading = false;
        }
    }

    public void setLoading(boolean loading) {
        // Unlike setError, this leaves the other flag untouched, so an earlier error still takes
        // precedence.
        this.loading = loading;
    }


    public void setType(String type) {
        this.type = type;
    }
}
