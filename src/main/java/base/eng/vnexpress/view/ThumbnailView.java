/*
 * Draws an article thumbnail and paints an overlay on top that marks its type. The overlay is a
 * photo, infographic or video icon in the lower left, and video articles also get a darkening
 * gradient plus either their duration or a video count. checkArticle and makeVideo set the state
 * that onDraw reads. onDraw rebuilds its icon bitmaps on every pass and recycles them before it
 * returns. On old platforms onMeasure also keeps the drawable's aspect ratio, and recycle releases
 * the bitmaps and paints the view holds.
 */
package base.eng.vnexpress.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import androidx.core.content.ContextCompat;

import base.eng.vnexpress.R;
import base.eng.vnexpress.model.Article;
import base.eng.vnexpress.model.ArticleType;
import base.eng.vnexpress.model.Category;
import base.eng.vnexpress.util.AppUtils;
import base.eng.vnexpress.video.VideoImages;
import base.eng.vnexpress.video.VideoUtils;

public class ThumbnailView extends AppCompatImageView {
    /**
     * The article's type, autoplay data and cellTag choose the overlay; a null article means the
     * plain image only.
     */
    private Article article;
    private Paint gradientPaint;
    /**
     * Main icon drawn at the lower left; it is rebuilt in each onDraw and recycled at the end of
     * that pass.
     */
    private Bitmap iconType;
    /**
     * Video-list icon, created only on the autoplay path when the article has more than one video.
     */
    private Bitmap iconType2;
    /**
     * Video flag that blocks the infographic icon on the autoplay path.
     */
    private boolean isVideo;
    private Paint paint;
    private Shader shader;

    public ThumbnailView(Context context) {
        super(context);
    }

    public ThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThumbnailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Stores the article and, when it is non-null, sets isVideo from its category id, falling back
     * to originalCate if there is no category object; a null article keeps the previous isVideo.
     */
    public void checkArticle(Article article) {
        this.article = article;
        if (article != null) {
            boolean z;
            if (article.category != null) {
                z = Category.isVideo(getContext(), article.category.categoryId);
            } else {
                z = Category.isVideo(getContext(), article.originalCate);
            }
            this.isVideo = z;
        }
    }

    /**
     * Sets the flag directly, replacing whatever checkArticle derived.
     */
    public void makeVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
            if (this.article != null) {
                boolean isInfographic = this.article.getArticleType() == ArticleType.INFOGRAPHIC;
                // Picks the icons. Galleries get a 30 by 25 dp photo icon. An article with
                // autoplay data whose cellTag id is neither 404 nor 405 gets the video icon and
                // gradient, unless it is a non-video infographic without a cellTag. Any other
                // infographic gets a 40 dp icon.
                if (this.article.getArticleType() == ArticleType.GALlERY) {
                    this.iconType = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_article_type_photo), AppUtils.dp2px(30), AppUtils.dp2px(25), true);
                } else if (this.article.getVideoAutoPlay() != null && !(this.article.cellTag != null && (this.article.cellTag.id == 404 || this.article.cellTag.id == 405))) {
                    if (isInfographic && this.article.cellTag == null && !this.isVideo) {
                        this.iconType = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_article_type_infographic), AppUtils.dp2px(35), AppUtils.dp2px(35), true);
                    } else {
                        this.iconType = Bitmap.createScaledBitmap(VideoImages.getIconVideo(), AppUtils.dp2px(36), AppUtils.dp2px(36), true);
                        if (this.article.getVideoSize() > 1) {
                            this.iconType2 = Bitmap.createScaledBitmap(VideoImages.getIconVideoList(), AppUtils.dp2px(24), AppUtils.dp2px(24), true);
                        }
                        // Vertical gradient from color 0 at the top to video_thumbnail_color at
                        // the bottom, mirrored beyond the view height.
                        this.shader = new LinearGradient(0.0f, 0.0f, 0.0f, (float) getHeight(), 0, ContextCompat.getColor(getContext(), R.color.video_thumbnail_color), Shader.TileMode.MIRROR);
                        this.gradientPaint = new Paint();
                        this.gradientPaint.setShader(this.shader);
                        // Clearing the flag routes the drawing step below to the gradient branch.
                        isInfographic = false;
                    }
                } else if (isInfographic) {
                    this.iconType = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_article_type_infographic), AppUtils.dp2px(40), AppUtils.dp2px(40), true);
                }
                // Icon-only overlay for live articles, articles without autoplay data,
                // infographics, or articles whose cellTag id is 404 or 405.
                if (this.article.isLive() || this.article.getVideoAutoPlay() == null || isInfographic || (this.article.cellTag != null && (this.article.cellTag.id == 404 || this.article.cellTag.id == 405))) {
                    if (this.iconType != null && !this.iconType.isRecycled()) {
                        // The icon sits 8 dp from the left and 8 dp above the bottom; with a 300
                        // px canvas, a 72 px icon and 16 px for 8 dp, y = 300 - 72 - 16 = 212.
                        canvas.drawBitmap(this.iconType, (float) AppUtils.dp2px(8), (float) ((canvas.getHeight() - this.iconType.getHeight()) - AppUtils.dp2px(8)), this.paint);
                    }
                } else {
                    // The video branch darkens the whole view with the gradient, then uses white
                    // (color -1) anti-aliased text for the time or count.
                    canvas.drawRect(0.0f, 0.0f, (float) getWidth(), (float) getHeight(), this.gradientPaint);
                    Paint textPaint = new Paint();
                    textPaint.setColor(-1);
                    textPaint.setAntiAlias(true);
                    textPaint.setTextSize(getResources().getDimension(R.dimen.text_size_7pt));
                    canvas.drawBitmap(this.iconType, (float) AppUtils.dp2px(8), (float) ((canvas.getHeight() - this.iconType.getHeight()) - AppUtils.dp2px(8)), this.paint);
                    String videoTime;
                    // The duration is drawn when there is at most one video or no usable list
                    // icon, and only if the duration is positive; otherwise the list icon and the
                    // count in parentheses are drawn near the lower right.
                    if (this.article.getVideoSize() <= 1 || this.iconType2 == null || this.iconType2.isRecycled()) {
                        if (this.article.getVideoAutoPlay().duration > 0) {
                            // duration is multiplied by 1000 before formatting, so a stored 75 is
                            // passed on as 75000.
                            videoTime = VideoUtils.stringToTime(this.article.getVideoAutoPlay().duration * 1000);
                            canvas.drawText(videoTime, (float) (canvas.getWidth() - AppUtils.dp2px(48)), (float) (canvas.getHeight() - AppUtils.dp2px(21)), textPaint);
                        }
                    } else {
                        canvas.drawBitmap(this.iconType2, (float) ((canvas.getWidth() - this.iconType2.getWidth()) - AppUtils.dp2px(36)), (float) (canvas.getHeight() - this.iconType2.getHeight() - AppUtils.dp2px(12)), this.paint);
                        canvas.drawText("(" + this.article.getVideoSize() + ")", (float) ((canvas.getWidth() - this.iconType2.getWidth()) - AppUtils.dp2px(5)), (float) (canvas.getHeight() - AppUtils.dp2px(19)), textPaint);
                    }
                }
            }
            // Because the icons are recycled after each draw, the next onDraw depends on the
            // selection step above to rebuild them.
            if (this.iconType != null && !this.iconType.isRecycled()) {
                this.iconType.recycle();
            }
            if (this.iconType2 == null || this.iconType2.isRecycled()) {
                return;
            }
            this.iconType2.recycle();
        } catch (Exception e) {
            // On an Exception the icons are still recycled and the failure is swallowed; any other
            // Throwable also recycles them but is rethrown.
            if (this.iconType != null && !this.iconType.isRecycled()) {
                this.iconType.recycle();
            }
            if (this.iconType2 != null && !this.iconType2.isRecycled()) {
                this.iconType2.recycle();
            }
        } catch (Throwable th) {
            if (this.iconType != null && !this.iconType.isRecycled()) {
                this.iconType.recycle();
            }
            if (this.iconType2 != null && !this.iconType2.isRecycled()) {
                this.iconType2.recycle();
            }
            throw th;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only on API 17 and below, and only with a drawable, is the non-exact side recomputed
        // from the drawable's aspect ratio.
        if (getDrawable() != null && Build.VERSION.SDK_INT <= 17) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int drawableWidth = getDrawable().getIntrinsicWidth();
            int drawableHeight = getDrawable().getIntrinsicHeight();
            // Clamping a non-positive intrinsic size to 1 keeps the aspect division finite.
            if (drawableWidth <= 0) {
                drawableWidth = 1;
            }
            if (drawableHeight <= 0) {
                drawableHeight = 1;
            }
            float desiredAspect = ((float) drawableWidth) / ((float) drawableHeight);
            // 1073741824 is MeasureSpec.EXACTLY, so only a side whose mode is not exact may be
            // resized.
            boolean resizeWidth = widthMode != 1073741824;
            boolean resizeHeight = heightMode != 1073741824;
            int widthSize = getMeasuredWidth();
            int heightSize = getMeasuredHeight();
            int widthPadding = (getPaddingLeft() + getPaddingRight());
            int heightPadding = (getPaddingTop() + getPaddingBottom());
            // When both sides or neither side may change, the measured size is kept as measured by
            // the superclass.
            if (resizeWidth && !resizeHeight) {
                setMeasuredDimension(((int) (((float) ((heightSize - getPaddingTop()) - getPaddingBottom())) * desiredAspect)) + widthPadding, heightSize);
            } else if (resizeHeight && !resizeWidth) {
                // Example: a 400 by 300 drawable gives an aspect of 1.333; with an exact width of
                // 360 px and no padding, the height becomes 360 / 1.333 = 270.
                setMeasuredDimension(widthSize, ((int) (((float) (widthSize - widthPadding)) / desiredAspect)) + heightPadding);
            }
        }
    }

    /**
     * Releases both icons, resets and drops the paints, and clears the shader; a later draw on the
     * video path rebuilds the gradient, and errors here are printed rather than thrown.
     */
    public void recycle() {
        try {
            if (this.iconType != null && !this.iconType.isRecycled()) {
                this.iconType.recycle();
            }
            if (this.iconType2 != null && !this.iconType2.isRecycled()) {
                this.iconType2.recycle();
            }
            if (this.gradientPaint != null) {
                this.gradientPaint.reset();
            }
            if (this.paint != null) {
                this.paint.reset();
            }
            this.paint = null;
            this.gradientPaint = null;
            this.iconType = null;
            this.iconType2 = null;
            this.shader = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
