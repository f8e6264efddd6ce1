/*
 * Draws an overlay on top of a video thumbnail image, chosen by the display type. NORMAL draws
 * nothing extra. ERROR and NOT_FOUND draw a dark cover with centred messages. CENTER draws a play
 * icon and the saved resume time. BOTTOM_LEFT draws a gradient, a small icon, and either an item
 * count or the duration. setDisplayType triggers a relayout and redraw, while the video, player
 * and size setters only store values for the next onDraw. onMeasure adjusts one dimension to the
 * drawable's aspect ratio on API level 17 and below.
 */
package base.eng.vnexpress.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import androidx.core.content.ContextCompat;

import base.eng.vnexpress.R;
import base.eng.vnexpress.model.Video;
import base.eng.vnexpress.util.AppUtils;

public class VideoThumb extends AppCompatImageView {
    private static final String NETWORK_ERROR = "Network connection error.";
    private static final String NETWORK_ERROR2 = "Please check your network connection";
    private static final String NETWORK_ERROR3 = "to continue watching the video!";
    private static final String ERROR_TEXT = "Content cannot be viewed at this time.";
    private static final String ERROR_TEXT2 = "Please try again later!";
    private static final String NOT_FOUND_TEXT = "Video not found.";
    /**
     * Anti-aliased paint used for every icon bitmap drawn in onDraw.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Its colour is set just before each cover rectangle is drawn, so it is reused across display
     * types.
     */
    private final Paint paintCover = new Paint(Color.parseColor("#FF0000"));
    private Video video;
    private DisplayType displayType;
    private int videoSize;
    private VideoPlayer videoPlayer;

    public VideoThumb(Context context) {
        super(context);
        initialize();
    }

    public VideoThumb(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public VideoThumb(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    private void initialize() {
        // Forces a software layer on API level 18 and below.
        if (android.os.Build.VERSION.SDK_INT <= 18) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        displayType = DisplayType.NORMAL;
        // A size of 1 makes BOTTOM_LEFT show the duration rather than a count.
        videoSize = 1;
    }

    public enum DisplayType {
        NORMAL, ERROR, NOT_FOUND, CENTER, BOTTOM_LEFT
    }

    public DisplayType getDisplayType() {
        return displayType;
    }

    public void setDisplayType(DisplayType displayType) {
        this.displayType = displayType;
        requestLayout();
        invalidate();
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    public void setVideoPlayer(VideoPlayer videoPlayer) {
        this.videoPlayer = videoPlayer;
    }

    public void setVideoSize(int videoSize) {
        this.videoSize = videoSize;
    }

    /**
     * Scales by screen density and truncates. At density 2.75, an input of 12 gives 33 pixels.
     */
    private int dp2px(int px) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (px * density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // Any exception in the overlay code is printed and drawing simply stops, leaving
            // whatever was already drawn.
            super.onDraw(canvas);
            if (displayType == DisplayType.NORMAL) return;
            Paint p = new Paint();
            p.setColor(Color.WHITE);
            p.setAntiAlias(true);
            paint.setAntiAlias(true);
            switch (displayType) {
                case NOT_FOUND:
                    paintCover.setColor(Color.argb(215, 0, 0, 0));
                    // Alpha 215 of 255 gives a mostly opaque black cover over the whole canvas.
                    canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paintCover);

                    Rect rect = new Rect();
                    // The clip bounds supply the width and height used to centre the text.
                    // drawText's y is the baseline, so the baseline sits at the vertical centre.
                    canvas.getClipBounds(rect);
                    int cHeight = rect.height();
                    int cWidth = rect.width();
                    p.setTextSize(getResources().getDimension(R.dimen.text_size_7pt));
                    p.setTextAlign(Paint.Align.CENTER);
                    p.getTextBounds(NOT_FOUND_TEXT, 0, NOT_FOUND_TEXT.length(), rect);
                    canvas.drawText(NOT_FOUND_TEXT, cWidth / 2f, cHeight / 2f, p);
                    break;
                case ERROR:
                    paintCover.setColor(Color.argb(215, 0, 0, 0));
                    canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paintCover);

                    rect = new Rect();
                    canvas.getClipBounds(rect);
                    cHeight = rect.height();
                    cWidth = rect.width();
                    p.setTextSize(getResources().getDimension(R.dimen.text_size_7pt));
                    p.setTextAlign(Paint.Align.CENTER);

                    // Online, two lines are drawn 12 dp above and below the centre. Offline, three
                    // lines are drawn, the third 24 dp below the second.
                    if (AppUtils.isNetworkAvailable(getContext())) {
                        p.getTextBounds(ERROR_TEXT, 0, ERROR_TEXT.length(), rect);
                        canvas.drawText(ERROR_TEXT, cWidth / 2f, cHeight / 2f - dp2px(12), p);
                        p.getTextBounds(ERROR_TEXT2, 0, ERROR_TEXT2.length(), rect);
                        canvas.drawText(ERROR_TEXT2, cWidth / 2f, cHeight / 2f + dp2px(12), p);
                    } else {
                        p.getTextBounds(NETWORK_ERROR, 0, NETWORK_ERROR.length(), rect);
                        canvas.drawText(NETWORK_ERROR, cWidth / 2f, cHeight / 2f - dp2px(12), p);
                        p.getTextBounds(NETWORK_ERROR2, 0, NETWORK_ERROR2.length(), rect);
                        canvas.drawText(NETWORK_ERROR2, cWidth / 2f, cHeight / 2f + dp2px(12), p);
                        p.getTextBounds(NETWORK_ERROR3, 0, NETWORK_ERROR3.length(), rect);
                        canvas.drawText(NETWORK_ERROR3, cWidth / 2f, cHeight / 2f + dp2px(12) + dp2px(24), p);
                    }

                    break;
                case CENTER:
                    // CENTER dereferences video, so setVideo must have been called. getPosition
                    // returns 0 for anything under 1000, which formats as "00:00". In that case
                    // the lighter alpha-145 cover and the time text are both skipped.
                    int position = (int) VideoUtils.getPosition(getContext(), video.videoId);
                    boolean noNeedHintText = VideoUtils.stringToTime(position).equals("00:00");
                    if (!noNeedHintText) {
                        paintCover.setColor(Color.argb(145, 0, 0, 0));
                        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paintCover);
                    }
                    // The large icon is scaled to a 64 dp square, centred on the canvas, and
                    // recycled right after drawing.
                    Bitmap b = Bitmap.createScaledBitmap(VideoImages.getIconVideoLarge(), dp2px(64), dp2px(64), true);
                    canvas.drawBitmap(b, (canvas.getWidth() - b.getWidth()) / 2, (canvas.getHeight() - b.getHeight()) / 2, paint);
                    b.recycle();

                    if (!noNeedHintText) {
                        rect = new Rect();
                        String time = VideoUtils.stringToTime(position);
                        rect = new Rect();
                        canvas.getClipBounds(rect);
                        cHeight = rect.height();
                        cWidth = rect.width();
                        p.setTextSize(getResources().getDimension(R.dimen.text_size_9pt));
                        p.setTextAlign(Paint.Align.CENTER);
                        p.getTextBounds(time, 0, time.length(), rect);
                        // Puts the time's baseline 16 dp above the icon's top edge, measured from
                        // the vertical centre minus half the icon height.
                        canvas.drawText(time, cWidth / 2f, cHeight / 2f - b.getHeight() / 2f - dp2px(16), p);
                    }
                    break;
                case BOTTOM_LEFT:
                    Paint paint = new Paint();
                    // The gradient runs from transparent at the top to video_error_color at the
                    // bottom, spanning exactly the view height.
                    paint.setShader(new LinearGradient(0, 0, 0, getHeight(), Color.TRANSPARENT, ContextCompat.getColor(getContext(), R.color.video_error_color), Shader.TileMode.MIRROR));
                    canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
                    p.setTextSize(getResources().getDimension(R.dimen.text_size_7pt));
                    // A 36 dp icon is drawn 8 dp in from the left and bottom edges.
                    b = Bitmap.createScaledBitmap(VideoImages.getIconVideo(), dp2px(36), dp2px(36), true);
                    canvas.drawBitmap(b, dp2px(8), canvas.getHeight() - b.getHeight() -dp2px(8), this.paint);
                    b.recycle();

                    // With more than one video, a list icon and a count such as "(3)" are drawn
                    // near the right edge. Both are shifted left by the player's parent left
                    // padding, and videoPlayer must be set. Otherwise the video's duration is
                    // shown.
                    if (videoSize > 1) {
                        int right = 0;
                        View parent = (View) videoPlayer.getParent();
                        if (parent != null) right = parent.getPaddingLeft();
                        b = Bitmap.createScaledBitmap(VideoImages.getIconVideoList(), dp2px(24), dp2px(24), true);
                        canvas.drawBitmap(b, canvas.getWidth() - b.getWidth() - dp2px(36) - right, canvas.getHeight() - b.getHeight() - dp2px(12), this.paint);
                        b.recycle();
                        canvas.drawText("(" + videoSize + ")", canvas.getWidth() - b.getWidth() - dp2px(5) - right, canvas.getHeight() - dp2px(19), p);
                    } else if (video != null) {
                        // duration is multiplied by 1000 because stringToTime takes milliseconds.
                        // A duration of 95 gives "01:35".
                        String time = VideoUtils.stringToTime(video.duration * 1000);
                        // The duration text starts 48 dp in from the right edge, measured with
                        // AppUtils.dp2px rather than the local dp2px.
                        canvas.drawText(time, canvas.getWidth() - AppUtils.dp2px(48), canvas.getHeight() - dp2px(21), p);
                    }
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Without a drawable there is no aspect ratio, so the size from super stands.
        if (getDrawable() == null) {
            return;
        }

        if (android.os.Build.VERSION.SDK_INT <= 17) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            // A zero or negative intrinsic width, or a negative intrinsic height, is replaced by
            // 1.
            final int dWidth = getDrawable().getIntrinsicWidth() <= 0 ? 1 : getDrawable().getIntrinsicWidth();
            final int dHeight = getDrawable().getIntrinsicHeight() < 0 ? 1 : getDrawable().getIntrinsicHeight();
            final float desiredAspect = (float) dWidth / (float) dHeight;

            boolean resizeWidth = widthMode != MeasureSpec.EXACTLY;
            boolean resizeHeight = heightMode != MeasureSpec.EXACTLY;

            final int pL = getPaddingLeft();
            final int pR = getPaddingRight();
            final int pT = getPaddingTop();
            final int pB = getPaddingBottom();

            int widthSize = getMeasuredWidth();
            int heightSize = getMeasuredHeight();

            // Only when exactly one dimension is not EXACTLY is that dimension recomputed;
            // otherwise super's measurement is kept.
            if (resizeWidth && !resizeHeight) {
                widthSize = pL + pR + (int) (desiredAspect * (heightSize - pT - pB));
                setMeasuredDimension(widthSize, heightSize);
            } else if (resizeHeight && !resizeWidth) {
                // Example: width 400, no padding and a 1600x900 drawable give an aspect of about
                // 1.78, so the height becomes 225.
                heightSize = pT + pB + (int) ((widthSize - pL - pR) / desiredAspect);
                setMeasuredDimension(widthSize, heightSize);
            }
        }
    }
}
