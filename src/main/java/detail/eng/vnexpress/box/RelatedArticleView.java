/*
 * Shows related articles as side-by-side columns in a padded, night-mode aware box, each column an
 * image above three lines of text that opens its link when tapped. setElement stores the source
 * element and bind renders it: the first bind, while the box has no children, builds a column per
 * child, picks an image and a text item from each, and remembers the items for the first two image
 * and text views. Later binds only reload those remembered items into the existing views. Glide
 * loads the images and resizes each view to the picture's aspect ratio once it arrives.
 */
package detail.eng.vnexpress.box;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.eng.vnexpress.font.FontSizeUtils;
import base.eng.vnexpress.font.FontUtils;
import base.eng.vnexpress.image.ImageRatio;
import base.eng.vnexpress.util.AppUtils;
import base.eng.vnexpress.util.ConfigUtils;
import base.eng.vnexpress.util.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import detail.eng.vnexpress.DrawableRes;
import detail.eng.vnexpress.ImageHeightPrefs;
import detail.eng.vnexpress.StringRes;
import detail.eng.vnexpress.articledetail.ArticleDetailFragment;
import detail.eng.vnexpress.body.BodyElement;
import detail.eng.vnexpress.model.HtmlTag;

public class RelatedArticleView extends LinearLayout implements Bindable {
    /**
     * Source of the columns; its children are read only on the first bind.
     */
    private BodyElement element;

    private ImageView firstImage;
    private ImageView secondImage;

    private TextView firstText;
    private TextView secondText;

    /**
     * Items captured on the first bind, so later binds can reload the same content without
     * rebuilding the columns.
     */
    private BodyElement firstImageItem;
    private BodyElement secondImageItem;

    private BodyElement firstTextItem;
    private BodyElement secondTextItem;

    /**
     * Read once in the constructor; it sets both the box background and the text color.
     */
    private boolean nightMode;

    private ArticleDetailFragment host;

    public RelatedArticleView(ArticleDetailFragment host) {
        super(host.getActivity());

        this.host = host;

        setOrientation(HORIZONTAL);

        setMinimumWidth((int) AppUtils.getScreenWidth());

        nightMode = ConfigUtils.isNightMode(host.getActivity());

        setBackgroundResource(nightMode ? DrawableRes.boxBackgroundNight : DrawableRes.boxBackground);

        // 16dp padding on every side; bind subtracts the left and right parts (32dp) when working
        // out column width.
        int p = AppUtils.dp2px(16);

        setPadding(p, p, p, p);
    }

    /**
     * Does nothing when either argument is null. GIF sources load with Glide's default caching;
     * any other source also caches on disk with DiskCacheStrategy.ALL. Both listeners do the same
     * resize and return false, so Glide still puts the drawable into the view.
     */
    private void loadImage(final ImageView imageView, final BodyElement item) throws Exception {
        if (imageView == null || item == null) {
            return;
        }

        RequestBuilder request;
        RequestListener<Drawable> listener;

        if (item.source.endsWith("gif")) {
            request = Glide.with(getContext()).load(item.source);

            listener = new RequestListener<Drawable>() {

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (resource != null) {
                        try {
                            imageView.setBackgroundColor(Color.TRANSPARENT);

                            final int w = resource.getIntrinsicWidth();
                            final int h = resource.getIntrinsicHeight();

                            imageView.setMinimumHeight(0);

                            // Height follows the picture's aspect ratio at the view's measured
                            // width, plus vertical padding: a 600x360 image in a view 480px wide
                            // gets 480 * 360 / 600 = 288px before padding.
                            imageView.getLayoutParams().height = (int) (1f * imageView.getMeasuredWidth() * h / w) + imageView.getPaddingTop() + imageView.getPaddingBottom();

                            // The computed height is stored against the image URL through
                            // ImageHeightPrefs.
                            ImageHeightPrefs.saveImageHeight(getContext(), item.source, imageView.getLayoutParams().height);

                            imageView.requestLayout();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }
            };
        }
        else {
            request = Glide.with(getContext()).load(item.source).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL));

            listener = new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (resource != null) {
                        try {
                            imageView.setBackgroundColor(Color.TRANSPARENT);

                            final int w = resource.getIntrinsicWidth();
                            final int h = resource.getIntrinsicHeight();

                            imageView.setMinimumHeight(0);

                            imageView.getLayoutParams().height = (int) (1f * imageView.getMeasuredWidth() * h / w) + imageView.getPaddingTop() + imageView.getPaddingBottom();

                            ImageHeightPrefs.saveImageHeight(getContext(), item.source, imageView.getLayoutParams().height);

                            imageView.requestLayout();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }
            };
        }

        request.listener(listener);

        request.into(imageView);
    }

    /**
     * Sets the text half a step below the base font size and shows the item's HTML as plain text,
     * since toString drops the spans.
     */
    private void bindText(TextView textView, BodyElement item) throws Exception {
        if (textView == null || item == null) {
            return;
        }

        TextUtils.setTextSize(textView, FontSizeUtils.getBaseSize(getContext(), -0.5f));
        textView.setText(Html.fromHtml(item.html).toString());
    }

    @Override
    public void bind() {
        try {
            if (element != null) {
                // No children means this is the first bind, so the columns are built; otherwise
                // the else branch only reloads content.
                if (getChildCount() == 0) {
                    final int placeColor = Color.parseColor("#E4E4E4");

                    // Space left for columns after the 32dp of side padding and an 8dp gap between
                    // each pair: with two children, dp2px(32) of 96 and dp2px(8) of 24, a 1080px
                    // screen leaves 1080 - 96 - 24 = 960, so colWidth is 480.
                    final double composerSize = AppUtils.getScreenWidth() - AppUtils.dp2px(32) - (AppUtils.dp2px(8) * (element.children.length - 1));

                    final int colWidth = (int) (composerSize / element.children.length);

                    for (final BodyElement item : element.children) {
                        LinearLayout wrapper = new LinearLayout(getContext());

                        wrapper.setOrientation(VERTICAL);

                        BodyElement imageItem = null;
                        BodyElement textItem = null;

                        try {
                            // Reads the first part of the column's element. The loop keeps the
                            // last IMG and the last text element whose plain text, trimmed, is
                            // longer than 10 characters; a nine-character label such as Read more
                            // is skipped. A missing part or array throws, which is caught below
                            // and keeps the items found so far.
                            final BodyElement[] children = item.children[0].children;

                            for (BodyElement child : children) {
                                if (child.type == HtmlTag.IMG) {
                                    imageItem = child;
                                }

                                if (HtmlTag.isTextTag(child.type) && Html.fromHtml(child.html).toString().trim().length() > 10) {
                                    textItem = child;
                                }
                            }

                            // No usable text in the first part: take the first text element of the second part
                            if (textItem == null) {
                                final BodyElement[] children2 = item.children[1].children;

                                for (BodyElement child : children2) {
                                    if (HtmlTag.isTextTag(child.type)) {
                                        textItem = child;

                                        break;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        ImageView pictureImage = null;

                        // Only the first two columns get an image view and a text view; any later
                        // column gets an empty wrapper, and its items are not remembered.
                        if (firstImage == null) {
                            firstImageItem = imageItem;

                            firstImage = pictureImage = new ImageView(getContext());
                        }
                        else if (secondImage == null) {
                            secondImageItem = imageItem;

                            secondImage = pictureImage = new ImageView(getContext());
                        }

                        if (pictureImage != null) {
                            pictureImage.setBackgroundColor(placeColor);

                            pictureImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                            pictureImage.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                            wrapper.addView(pictureImage);

                            // An exception from loadImage is not caught inside this loop: it ends
                            // the whole build in the outer handler, so later columns are not
                            // added.
                            loadImage(pictureImage, imageItem);

                            ImageRatio.SIZE_5x3.load(pictureImage, colWidth);
                        }

                        TextView textView = null;

                        if (firstText == null) {
                            firstTextItem = textItem;

                            firstText = textView = new TextView(getContext());
                        }
                        else if (secondText == null) {
                            secondTextItem = textItem;

                            secondText = textView = new TextView(getContext());
                        }

                        if (textView != null) {
                            // Three fixed lines keep the columns level whatever the text length.
                            textView.setLines(3);

                            textView.setPadding(0, AppUtils.dp2px(8), 0, 0);

                            textView.setTextColor(nightMode ? Color.WHITE : Color.parseColor("#1C17F4"));

                            TextUtils.setLineSpacing(textView, 2);

                            wrapper.addView(textView);

                            bindText(textView, textItem);
                        }

                        // Zero width with weight 1 splits the row evenly across all columns.
                        addView(wrapper, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

                        String link = null;

                        // The text item's link wins over the image item's; either must start with
                        // http, otherwise the column gets no click listener.
                        if (textItem != null && textItem.link != null && textItem.link.startsWith("http")) {
                            link = textItem.link;
                        }
                        else if (imageItem != null && imageItem.link != null && imageItem.link.startsWith("http")) {
                            link = imageItem.link;
                        }

                        if (link != null) {
                            final String url = link;

                            wrapper.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    try {
                                        // With no network the tap only shows a toast; otherwise
                                        // the link opens with the utm_source=search_vne query
                                        // removed.
                                        if (!AppUtils.isNetworkAvailable(getContext())) {
                                            AppUtils.showToast(getContext(), getContext().getString(StringRes.noNetwork));

                                            return;
                                        }

                                        host.getDetailHelper().openLink(0, url.replace("?utm_source=search_vne", ""));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }

                    // Left padding on the last column makes the 8dp gap allowed for in
                    // composerSize.
                    if (getChildCount() > 0) {
                        getChildAt(getChildCount() - 1).setPadding(AppUtils.dp2px(8), 0, 0, 0);
                    }
                }
                else {
                    // Later binds reuse the remembered items; a null view or item is skipped
                    // inside loadImage and bindText.
                    loadImage(firstImage, firstImageItem);
                    loadImage(secondImage, secondImageItem);

                    bindText(firstText, firstTextItem);
                    bindText(secondText, secondTextItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every bind, even when element is null or an exception was caught, so fonts
            // are checked and layout requested each time.
            FontUtils.validateFonts(this);

            requestLayout();
        }
    }

    /**
     * Stores the element without binding; call bind afterwards. Once columns exist, bind ignores a
     * new element and reloads the items captured at the first build.
     */
    public void setElement(BodyElement element) {
        this.element = element;
    }
}
