/*
 * Runnable that prepares a StatusImageView for one image element and starts its load with Glide.
 * It sets the width to the shorter screen side minus parent padding, divided by the column count,
 * then applies margins, a grey placeholder and a RetryClickListener. GIF sources load directly and
 * take their height from the drawable's aspect ratio. Other sources load a resized thumbnail URL
 * through PhotoImageListener, or InfographicImageListener for infographic articles, each with
 * RemoteImageListener as its retry delegate. Afterwards a 12 dp top margin goes on the view or its
 * container.
 */
package detail.eng.vnexpress.body;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import base.eng.vnexpress.image.ImageResize;
import base.eng.vnexpress.model.ArticleType;
import base.eng.vnexpress.util.AppUtils;

import com.bumptech.glide.request.RequestOptions;

import detail.eng.vnexpress.ActivityArticleDetail;
import detail.eng.vnexpress.ImageHeightPrefs;
import detail.eng.vnexpress.model.HtmlTag;
import detail.eng.vnexpress.model.ImageLoadListener;
import detail.eng.vnexpress.view.StatusImageView;

final class ImageLoadTask implements Runnable {

    /**
     * Both fields are read by the listener classes through their task reference.
     */
    final StatusImageView view;
    final BodyElement body;

    ImageLoadTask(StatusImageView view, BodyElement body) {
        this.view = view;
        this.body = body;
    }

    public void run() {
        // With no context the task returns before anything is touched, including the margins set
        // in the finally block.
        if (view.getContext() == null) return;
        final ActivityArticleDetail context = (ActivityArticleDetail) view.getContext();
        try {
            int padding = 0;
            // The parent's left and right padding is taken off the available width.
            if (view.getParent() != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                padding = parent.getPaddingLeft() + parent.getPaddingRight();
            }
            // Inherit the column count from an enclosing table cell or row.
            if (body.imageCount == 1) {
                // Example: an image with count 1 in a TD with count 1, inside a TR with count 3,
                // takes 3; a TD with count 2 would give 2 directly. The result is written into
                // body.
                BodyElement parent = body.parent;
                if (parent != null && parent.type == HtmlTag.TD) {
                    if (parent.imageCount > 1) {
                        this.body.imageCount = parent.imageCount;
                    } else if (parent.parent != null && parent.parent.type == HtmlTag.TR) {
                        this.body.imageCount = parent.parent.imageCount;
                    }
                }
            }
            // Example: a 1080 px short side, 32 px of parent padding and 2 columns give
            // (1080−32)/2 = 524 px. The height is left to the listeners.
            view.getLayoutParams().width = (int)((ArticleBodyHelper.getMinScreenSide() - padding) * 1f / body.imageCount);
            BodyElement.applyMargins(view, body);
            view.setBackgroundColor(Color.parseColor("#E1E1E1"));
            view.setScaleType(ImageView.ScaleType.FIT_START);
            view.setAdjustViewBounds(true);
            // The listener holds this task, so a retry reuses the same view and element.
            view.setOnClickListener(new RetryClickListener(this, context));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            final String realUrl = body.source;
            // Any source ending in "gif" takes this path. An img-blank gif hides the view, and the
            // finally block still sets its margin.
            if (realUrl.endsWith("gif")) {
                if (realUrl.contains("img-blank")) {
                    view.setVisibility(View.GONE);
                    return;
                }
                // The GIF load has its own inline listener and no retry chain.
                com.bumptech.glide.Glide.with(context).load(realUrl).listener(new ImageLoadListener() {
                    @Override
                    public boolean logError(Exception error) {
                        view.setError(true);
                        view.requestLayout();
                        return false;
                    }

                    @Override
                    public boolean handleReady(final Drawable target) {
                        if (target != null) {
                            try {
                                view.setError(false);
                                view.setLoading(false);
                                view.setBackgroundColor(Color.TRANSPARENT);
                                int contentWidth = target.getIntrinsicWidth();
                                int contentHeight = target.getIntrinsicHeight();
                                view.setMinimumHeight(0);
                                // Height is the measured width × intrinsic height ÷ intrinsic
                                // width, plus vertical padding; e.g. 600 px wide and a 400×300 gif
                                // give 450 plus padding. A view not yet measured has width 0 and
                                // gets only its padding.
                                view.getLayoutParams().height = (int)(1f * view.getMeasuredWidth() * contentHeight / contentWidth) + view.getPaddingTop() + view.getPaddingBottom();
                                // The height is stored under the original source URL.
                                ImageHeightPrefs.saveImageHeight(context, realUrl, view.getLayoutParams().height);
                                view.requestLayout();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        return false;
                    }
                }).into(view);

            } else {
                // RemoteImageListener is built first as the retry delegate and keeps the original
                // source URL; the photo and infographic listeners get the resized URL.
                RemoteImageListener loadListener = new RemoteImageListener(this, context, realUrl);
                String url = ImageResize.OTHER.getThumbnailUrl(realUrl);
                // Infographics load at half size through sizeMultiplier(0.5f).
                if (body.article.articleType == ArticleType.INFOGRAPHIC.getId()) {
                    com.bumptech.glide.Glide.with(context).load(url).apply(new RequestOptions().dontTransform().dontAnimate().sizeMultiplier(0.5f)).listener(new InfographicImageListener(this, context, url, loadListener)).into(view);
                } else {
                    com.bumptech.glide.Glide.with(context).load(url).apply(new RequestOptions().dontTransform().dontAnimate()).listener(new PhotoImageListener(this, context, url, loadListener)).into(view);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The 12 dp top margin goes on the view itself when its params are RecyclerView
            // params, or on its container when the view sits in a LinearLayout.
            try {
                if (view.getLayoutParams() != null) {
                    if (view.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                        ((RecyclerView.LayoutParams) view.getLayoutParams()).topMargin = AppUtils.dp2px(12);
                    }
                    if (view.getLayoutParams() instanceof LinearLayout.LayoutParams && view.getParent() != null) {
                        View container = (View) view.getParent();
                        if (container.getLayoutParams() != null) {
                            if (container.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                                ((RecyclerView.LayoutParams) container.getLayoutParams()).topMargin = AppUtils.dp2px(12);
                            }
                            if (container.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                                ((LinearLayout.LayoutParams) container.getLayoutParams()).topMargin = AppUtils.dp2px(12);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
