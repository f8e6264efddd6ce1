/*
 * Binds parsed article body elements (BodyElement) to the Android views that show them: styled
 * text, images, videos, embedded web pages and a subscription panel. updateChildren walks a
 * LinearLayout tree and sends each child to the bind method that matches its view type. It reads
 * the element from the view's tag, or from StatusImageView.getElement for images. Text binding and
 * image loading are posted to the view's message queue, so they run after the current pass on the
 * UI thread, and text binding writes resolved style values back into the BodyElement. Web elements
 * either get an ArticleWebViewClient that loads the element's source, or, for audio elements whose
 * view carries a tag, a small HTML page built here.
 */
package detail.eng.vnexpress.body;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import base.eng.vnexpress.font.FontSizeUtils;
import base.eng.vnexpress.font.FontUtils;
import base.eng.vnexpress.image.ImageRatio;
import base.eng.vnexpress.model.Article;
import base.eng.vnexpress.model.Video;
import base.eng.vnexpress.util.AppUtils;
import base.eng.vnexpress.util.ConfigUtils;
import base.eng.vnexpress.util.TextUtils;
import base.eng.vnexpress.video.VideoPlayer;
import base.eng.vnexpress.video.VideoThumb;
import base.eng.vnexpress.view.CustomTypefaceSpan;

import detail.eng.vnexpress.ActivityArticleDetail;
import detail.eng.vnexpress.MiscResIds;
import detail.eng.vnexpress.StringRes;
import detail.eng.vnexpress.ViewIds;
import detail.eng.vnexpress.model.HtmlTag;
import detail.eng.vnexpress.model.TextStyle;
import detail.eng.vnexpress.model.UrlSpan;
import detail.eng.vnexpress.view.StatusImageView;
import detail.eng.vnexpress.view.ArticleWebContainer;

/**
 * All members are static and the class has no fields, so each bind works only from the view and
 * the BodyElement it is given.
 */
public class ArticleBodyHelper {

    /**
     * The image load is posted rather than run directly, so ImageLoadTask runs later on the UI
     * thread, once parent padding and layout params are in place. RetryClickListener calls this
     * again to restart a failed load.
     */
    public static void postImageLoad(StatusImageView view, BodyElement body) {
        view.post(new ImageLoadTask(view, body));
    }

    /**
     * Rebinds every child of a body container, recursing into nested LinearLayouts so a whole
     * subtree is refreshed. Because one try wraps the whole loop, an exception from one child
     * stops the pass for the children after it.
     */
    public static void updateChildren(LinearLayout linearLayout) {
        try {
            // The container's height goes back to wrap-content so it can follow the size of the
            // rebound children.
            if (linearLayout.getLayoutParams() != null) {
                linearLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            for (int k = 0; k < linearLayout.getChildCount(); k++) {
                View consView = linearLayout.getChildAt(k);
                if (consView instanceof TextView) {
                    ArticleBodyHelper.bindTextElement((TextView) consView, (BodyElement) consView.getTag());
                } else if (consView instanceof StatusImageView) {
                    // Image views keep their element on the view itself (getElement), not in the
                    // tag.
                    ArticleBodyHelper.postImageLoad((StatusImageView) consView, ((StatusImageView) consView).getElement());
                } else if (consView instanceof VideoPlayer) {
                    ArticleBodyHelper.bindVideoElement((VideoPlayer) consView, (BodyElement) consView.getTag());
                } else if (consView instanceof LinearLayout) {
                    ArticleBodyHelper.updateChildren((LinearLayout) consView);
                } else if (consView instanceof WebView) {
                    ArticleBodyHelper.bindWebElement((WebView) consView, (BodyElement) consView.getTag());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void bindSubscriptionViews(View view, BodyElement body){
        if(view == null) return;
        try {
            // The view must have been inflated with an ActivityArticleDetail as its context; any
            // other context throws ClassCastException, the outer catch prints it, and nothing is
            // bound.
            ActivityArticleDetail context = (ActivityArticleDetail) view.getContext();

            final TextView textView = view.findViewById(ViewIds.tvContent);
            TextView tv_link_recover_subscription = view.findViewById(ViewIds.tv_link_recover_subscription);

            // Both fonts are read from assets on every call; a missing asset throws and skips the
            // rest of the panel.
            Typeface typefaceReg = Typeface.createFromAsset(context.getAssets(), "fonts/montserrat_regular.otf");
            Typeface typefaceBold = Typeface.createFromAsset(context.getAssets(), "fonts/montserrat_bold.otf");

            // The price line is built from three pieces so that span boundaries can be taken from
            // their lengths: regular dark text, then the price in bold and a second colour, then
            // regular dark text. Example: a start piece of 10 characters and a price of 5 give
            // spans over 0–10, 10–15 and 15 to the end.
            String priceTmpStart = context.getResources().getString(StringRes.price_20_sub)+" ";
            String priceTmpCenter = "$1.99";
            String priceTmpEnd = " "+context.getResources().getString(StringRes.price_20_sub_1);

            String sTextPrice20 = priceTmpStart + priceTmpCenter + priceTmpEnd;
            SpannableStringBuilder strBuild = new SpannableStringBuilder(sTextPrice20);
            String fontReg = "#222222";
            String fontBold = "#9F224E";

            // SPAN_EXCLUSIVE_INCLUSIVE lets each span grow with any text inserted at its end.
            strBuild.setSpan(new CustomTypefaceSpan("", typefaceReg, fontReg), 0, priceTmpStart.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            strBuild.setSpan(new CustomTypefaceSpan("", typefaceBold, fontBold), priceTmpStart.length(), priceTmpStart.length() + priceTmpCenter.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            strBuild.setSpan(new CustomTypefaceSpan("", typefaceReg, fontReg), priceTmpStart.length() + priceTmpCenter.length(), sTextPrice20.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            TextView price20Tv = view.findViewById(ViewIds.price_20);
            price20Tv.setText(strBuild);

            // The restore line uses the same three-piece pattern, all bold, with only the middle
            // piece in a different colour.
            String tmpStart = context.getResources().getString(StringRes.recover_subscription)+" ";
            String tmpCenter = context.getResources().getString(StringRes.restore_purchases);
            String tmpEnd = " "+context.getResources().getString(StringRes.here);

            String sTextRecoverSubs = tmpStart + tmpCenter + tmpEnd;

            SpannableStringBuilder strBuild2 = new SpannableStringBuilder(sTextRecoverSubs);

            strBuild2.setSpan(new CustomTypefaceSpan("", typefaceBold, "#222222"), 0, tmpStart.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            strBuild2.setSpan(new CustomTypefaceSpan("", typefaceBold, "#076DB6"), tmpStart.length(), tmpStart.length() + tmpCenter.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            strBuild2.setSpan(new CustomTypefaceSpan("", typefaceBold, "#222222"), tmpStart.length() + tmpCenter.length(), sTextRecoverSubs.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            tv_link_recover_subscription.setText(strBuild2);

            // A click opens a fixed subscription page. setPackage pins the intent to one browser
            // package, and FLAG_ACTIVITY_NEW_TASK starts it as its own task.
            tv_link_recover_subscription.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://account.example/en/subscription/international"));
                    browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    browserIntent.setPackage("com.android.chrome");
                    context.startActivity(browserIntent);
                }
            });

            // The intro text and the after-8-days notice each get one span over their whole text:
            // regular dark for the intro, bold in its own colour for the notice.
            String introString  = context.getResources().getString(StringRes.des_intro);

            SpannableStringBuilder strIntro = new SpannableStringBuilder(introString);
            SpannableStringBuilder strTR = new SpannableStringBuilder();
            strIntro.setSpan(new CustomTypefaceSpan("", typefaceReg, "#222222"), 0, introString.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            strTR.append(strIntro);

            TextView tvContent = view.findViewById(ViewIds.tvIntro);
            tvContent.setText(strTR);

            String s8destring = context.getResources().getString(StringRes.after_8days);
            SpannableStringBuilder strTR2 = new SpannableStringBuilder();
            SpannableStringBuilder strSubDes = new SpannableStringBuilder(s8destring);

            strSubDes.setSpan(new CustomTypefaceSpan("", typefaceBold, "#C60A0A"), 0, s8destring.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            strTR2.append(strSubDes);

            tvContent = view.findViewById(ViewIds.tvAfter8day);
            tvContent.setText(strTR2);

            // Posts the same text binding that bindTextElement performs, here applied to the
            // tvContent view with this panel's BodyElement; that method carries the step-by-step
            // rules.
            view.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Style values resolved here are written into body, so they stay on the
                        // element for later binds.
                        TextStyle style = TextStyle.fromName(body.cssClass);
                        if (style != null) {
                            if (context.isNightMode()) {
                                if (style.linkColor != null) body.background = style.linkColor;
                                if (style.dividerColor != null) body.color = style.dividerColor;
                            } else {
                                if (style.backgroundColor != null) body.background = style.backgroundColor;
                                if (style.textColor != null) body.color = style.textColor;
                            }
                            if (style.fontSize > 0) {
                                ArticleBodyHelper.setBottomMargin(textView, AppUtils.dp2px(style.fontSize));
                            }
                            if (TextStyle.isMediaStyle(style.name.toLowerCase())) {
                                textView.setMinWidth((int) AppUtils.getScreenWidth());
                            }
                            if (style.styleName != null) body.fontStyle = style.styleName;
                        }
                        TextUtils.setTextSize(textView, FontSizeUtils.getBaseSize(context, body.fontSize + (style == null ? 0f : style.letterSpacing)));
                        if (body.fontStyle != null) {
                            if (body.fontStyle.equals("regular"))
                                textView.setTypeface(FontUtils.getFontRegular());
                            else if (body.fontStyle.equals("light"))
                                textView.setTypeface(FontUtils.getFontLight());
                            else if (body.fontStyle.equals("medium"))
                                textView.setTypeface(FontUtils.getFontMedium());
                            else if (body.fontStyle.equals("bold"))
                                textView.setTypeface(FontUtils.getFontBold());
                            else if (body.fontStyle.equals("bold2"))
                                textView.setTypeface(FontUtils.getFont2Bold());
                        }

                        SpannableStringBuilder stringBuilder;
                        // A prebuilt label skips HTML parsing. It must be a
                        // SpannableStringBuilder, or the cast throws and the view keeps its old
                        // text.
                        if (body.label != null) {
                            stringBuilder = (SpannableStringBuilder) body.label;
                        } else {
                            stringBuilder = new SpannableStringBuilder();
                            body.html = ArticleBodyLoader.convertTagPlaceholders(body.html);
                            if (body.html != null) {
                                String trimmedString = body.html;
                                trimmedString = trimmedString.replaceAll("<p", "<font");
                                trimmedString = trimmedString.replaceAll("</p>", "</font>");
                                trimmedString = trimSpaces(trimmedString);
                                if (trimmedString.contains("<a") && trimmedString.contains("<h3")) {
                                    trimmedString = trimmedString.replaceAll("<h3", "<p").replaceAll("</h3>", "</p>");
                                }
                                stringBuilder.append(Html.fromHtml(trimmedString));
                                for (URLSpan span : stringBuilder.getSpans(0, stringBuilder.length(), URLSpan.class)) {
                                    int spanStart = stringBuilder.getSpanStart(span);
                                    int spanEnd = stringBuilder.getSpanEnd(span);
                                    int foreColor = Color.WHITE;
                                    try {
                                        if (body.color != null)
                                            foreColor = Color.parseColor(body.color);
                                        else if (style == null && body.color == null)
                                            foreColor = Color.parseColor(ConfigUtils.isNightMode(context) ? "#f2f2f2" : "#333333");
                                        UrlSpan clickableSpan = new UrlSpan(context);
                                        clickableSpan.setUrl(span.getURL());
                                        clickableSpan.setColor(foreColor);
                                        clickableSpan.setUnderline(body.underline);
                                        stringBuilder.setSpan(clickableSpan, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        stringBuilder.removeSpan(span);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        if (body.background != null && body.background.startsWith("#"))
                            textView.setBackgroundColor(Color.parseColor(body.background));
                        if (body.color != null && body.color.startsWith("#"))
                            textView.setTextColor(Color.parseColor(body.color));
                        textView.setText(stringBuilder, TextView.BufferType.SPANNABLE);
                        textView.setMovementMethod(LinkMovementMethod.getInstance());
                        BodyElement.applyMargins(textView, body);
                        if (body.align != null && body.align.trim().length() > 0) {
                            textView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        }
                        if (body.width != null) {
                            textView.setMinimumWidth(Integer.parseInt(body.width));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs even after a failure above, so the view is always shown with its
                        // minimum height cleared.
                        if (textView != null) {
                            if (body != null && body.article != null && body.article.isVideoGroup) {
                                textView.setMinimumWidth((int) AppUtils.getScreenWidth());
                            }
                            textView.setMinimumHeight(0);
                            textView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders one text element into a TextView on the UI thread. It resolves the CSS class into
     * colours, margin, width and font, and builds a spannable from the element's label or HTML. It
     * then swaps plain link spans for UrlSpan and applies colours, margins and size. Failures are
     * printed, not thrown, and the view is still made visible.
     */
    public static void bindTextElement(TextView textView, BodyElement body){
        try {
            // Everything below runs later on the view's message queue; the caller returns before
            // any of it happens.
            textView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (textView == null) return;
                        // Casting the context requires the view to live in an
                        // ActivityArticleDetail.
                        ActivityArticleDetail context = (ActivityArticleDetail) textView.getContext();
                        // When no style is found (null), every style-dependent step below is
                        // skipped and links use the default day or night colour.
                        TextStyle style = TextStyle.fromName(body.cssClass);
                        if (style != null) {
                            // In night mode the style's linkColor and dividerColor become body's
                            // background and text colour; in day mode backgroundColor and
                            // textColor do. Only non-null values overwrite what body already
                            // holds.
                            if (context.isNightMode()) {
                                if (style.linkColor != null) body.background = style.linkColor;
                                if (style.dividerColor != null) body.color = style.dividerColor;
                            } else {
                                if (style.backgroundColor != null) body.background = style.backgroundColor;
                                if (style.textColor != null) body.color = style.textColor;
                            }
                            // A positive style fontSize is converted from dp to pixels and applied
                            // as the bottom margin, not as a text size.
                            if (style.fontSize > 0) {
                                ArticleBodyHelper.setBottomMargin(textView, AppUtils.dp2px(style.fontSize));
                            }
                            // Media styles stretch the view to at least the screen width;
                            // style.name must be non-null here or the call throws.
                            if (TextStyle.isMediaStyle(style.name.toLowerCase())) {
                                textView.setMinWidth((int) AppUtils.getScreenWidth());
                            }
                            if (style.styleName != null) body.fontStyle = style.styleName;
                        }
                        // The base size is body.fontSize plus the style's letterSpacing, or plus 0
                        // with no style; e.g. a fontSize of 17 and a letterSpacing of 1 give 18.
                        TextUtils.setTextSize(textView, FontSizeUtils.getBaseSize(context, body.fontSize + (style == null ? 0f : style.letterSpacing)));
                        // Only the five names listed set a typeface, compared case-sensitively;
                        // any other fontStyle leaves the current typeface as it is.
                        if (body.fontStyle != null) {
                            if (body.fontStyle.equals("regular"))
                                textView.setTypeface(FontUtils.getFontRegular());
                            else if (body.fontStyle.equals("light"))
                                textView.setTypeface(FontUtils.getFontLight());
                            else if (body.fontStyle.equals("medium"))
                                textView.setTypeface(FontUtils.getFontMedium());
                            else if (body.fontStyle.equals("bold"))
                                textView.setTypeface(FontUtils.getFontBold());
                            else if (body.fontStyle.equals("bold2"))
                                textView.setTypeface(FontUtils.getFont2Bold());
                        }

                        SpannableStringBuilder stringBuilder;
                        if (body.label != null) {
                            stringBuilder = (SpannableStringBuilder) body.label;
                        } else {
                            stringBuilder = new SpannableStringBuilder();
                            // The converted markup is stored back into body.html, so the element
                            // keeps it for later binds.
                            body.html = ArticleBodyLoader.convertTagPlaceholders(body.html);
                            if (body.html != null) {
                                String trimmedString = body.html;
                                // Html.fromHtml gives <p> block breaks. Turning every tag that
                                // begins with <p into <font, and the closing tags to match, keeps
                                // that text inline without the extra paragraph spacing.
                                trimmedString = trimmedString.replaceAll("<p", "<font");
                                trimmedString = trimmedString.replaceAll("</p>", "</font>");
                                // Only leading and trailing space characters are removed; the
                                // markup inside is unchanged.
                                trimmedString = trimSpaces(trimmedString);
                                // When the fragment holds both a link and an h3, the headings
                                // become paragraphs, so fromHtml renders them as plain blocks
                                // instead of larger bold heading text.
                                if (trimmedString.contains("<a") && trimmedString.contains("<h3")) {
                                    trimmedString = trimmedString.replaceAll("<h3", "<p").replaceAll("</h3>", "</p>");
                                }
                                // Html.fromHtml turns each <a href> into a URLSpan, which the loop
                                // below replaces.
                                stringBuilder.append(Html.fromHtml(trimmedString));
                                // The span array is fetched once before the loop, so the UrlSpan
                                // objects added inside it are not visited.
                                for (URLSpan span : stringBuilder.getSpans(0, stringBuilder.length(), URLSpan.class)) {
                                    int spanStart = stringBuilder.getSpanStart(span);
                                    int spanEnd = stringBuilder.getSpanEnd(span);
                                    // The colour is body.color when set; with no style and no
                                    // colour, a light grey at night or a dark grey by day; with a
                                    // style but no colour, white. An unparseable body.color throws
                                    // inside this try, and that link keeps its original URLSpan.
                                    int foreColor = Color.WHITE;
                                    try {
                                        if (body.color != null)
                                            foreColor = Color.parseColor(body.color);
                                        else if (style == null && body.color == null)
                                            foreColor = Color.parseColor(ConfigUtils.isNightMode(context) ? "#f2f2f2" : "#333333");
                                        UrlSpan clickableSpan = new UrlSpan(context);
                                        clickableSpan.setUrl(span.getURL());
                                        clickableSpan.setColor(foreColor);
                                        clickableSpan.setUnderline(body.underline);
                                        // The new span goes over the range read before the change,
                                        // and the old span is removed only after it is placed.
                                        stringBuilder.setSpan(clickableSpan, spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        stringBuilder.removeSpan(span);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        // Only values starting with '#' are parsed as colours; other values are
                        // ignored. A malformed '#' value throws and skips the remaining steps,
                        // though the finally block still shows the view.
                        if (body.background != null && body.background.startsWith("#"))
                            textView.setBackgroundColor(Color.parseColor(body.background));
                        if (body.color != null && body.color.startsWith("#"))
                            textView.setTextColor(Color.parseColor(body.color));
                        textView.setText(stringBuilder, TextView.BufferType.SPANNABLE);
                        // LinkMovementMethod is what makes the UrlSpan ranges respond to taps.
                        textView.setMovementMethod(LinkMovementMethod.getInstance());
                        BodyElement.applyMargins(textView, body);
                        // A non-blank align forces a wrap-content height; the view must already
                        // have layout params here.
                        if (body.align != null && body.align.trim().length() > 0) {
                            textView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        }
                        // width is parsed as a whole number of pixels; a non-numeric value throws
                        // into the catch.
                        if (body.width != null) {
                            textView.setMinimumWidth(Integer.parseInt(body.width));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs even when binding failed. Video-group articles get screen-wide
                        // text, the minimum height is reset to 0 and the view is made visible.
                        if (textView != null) {
                            if (body != null && body.article != null && body.article.isVideoGroup) {
                                textView.setMinimumWidth((int) AppUtils.getScreenWidth());
                            }
                            textView.setMinimumHeight(0);
                            textView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds a video element. When the element id names a video of the article, the player is sized
     * by aspect ratio against the shorter screen side and the video is loaded centred. The
     * element's bottom margin, given in dp, is applied last.
     */
    public static void bindVideoElement(VideoPlayer videoPlayer, BodyElement body){
        // Only a view with neither layout params nor a parent gets default match-parent width and
        // wrap-content height.
        if (videoPlayer.getLayoutParams() == null && videoPlayer.getParent() == null) {
            videoPlayer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        Article article = body.article;
        // This writes into the Article object that body references, not a copy.
        article.itemEmbed = "Video Article";
        videoPlayer.setArticle(article);

        if (body.elementId != null) {
            // elementId must be numeric. Integer.parseInt throws otherwise, and since nothing here
            // catches it, the exception reaches the caller; updateChildren catches it.
            Video video = body.article.getVideoById(Integer.parseInt(body.elementId));
            if (video != null) {
                // Videos default to 16:9 and switch to square only when the video reports is1x1.
                ImageRatio ratio = ImageRatio.SIZE_16x9;
                if (video.is1x1()) {
                    ratio = ImageRatio.SIZE_1x1;
                }
                ratio.load(videoPlayer, getMinScreenSide());
                videoPlayer.load(video, VideoThumb.DisplayType.CENTER);
            }
        }
        // marginBottom is converted from dp with dp2px; layout params of any other type get no
        // margin.
        if(videoPlayer.getLayoutParams() != null) {
            if (videoPlayer.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                ((RecyclerView.LayoutParams) videoPlayer.getLayoutParams()).bottomMargin = AppUtils.dp2px(body.marginBottom);
            }
            if (videoPlayer.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) videoPlayer.getLayoutParams()).bottomMargin = AppUtils.dp2px(body.marginBottom);
            }
        }
    }

    /**
     * Binds an embedded web element. Non-audio elements, and audio elements whose view has no tag,
     * get an ArticleWebViewClient and load body.source as a URL or as inline HTML. Audio elements
     * whose view carries a tag get a page built here instead: a styled article fragment for one
     * specific element id, an image page for .gif sources, or an audio player.
     */
    public static void bindWebElement(WebView webView, BodyElement body){
        // A null element leaves the view unchanged.
        if (body == null) return;
        final ActivityArticleDetail context = (ActivityArticleDetail) webView.getContext();
        final Article article = body.article;
        if(body.type != HtmlTag.AUDIO || webView.getTag() == null) {
            webView.getSettings().setTextZoom(FontSizeUtils.getWebTextZoom(context));
            // The raw loading template is handed to the client, which shows it when the source
            // host cannot be looked up or the connection times out.
            final String loadingTemplate = AppUtils.getRawData(context, MiscResIds.loadingText);
            webView.setWebViewClient(new ArticleWebViewClient(webView, article, context, body, loadingTemplate));
            webView.getSettings().setTextZoom(FontSizeUtils.getWebTextZoom(context));
            webView.requestLayout();
            // Inside an ArticleWebContainer, only the first bind loads content. The container is
            // marked loaded at once, so rebinding it refreshes the client and zoom without
            // reloading the page. Outside such a container every bind loads.
            boolean loadContent = true;
            if (webView.getParent() instanceof ArticleWebContainer) {
                loadContent = (!((ArticleWebContainer) webView.getParent()).isLoaded());
                ((ArticleWebContainer) webView.getParent()).setLoaded(true);
            }
            if (loadContent) {
                // Sources starting with http load as URLs with a night_mode flag appended after
                // '&', e.g. a source ending in ?id=5 becomes ?id=5&night_mode=1 at night. Any
                // other source is loaded as an HTML string.
                if(body.source.startsWith("http")) {
                    if (ConfigUtils.isNightMode(context)) {
                        webView.loadUrl(body.source + "&night_mode=1");
                    } else {
                        webView.loadUrl(body.source + "&night_mode=0");
                    }
                } else {
                    webView.loadData(body.source, "text/html; charset=utf-8", "UTF-8");
                }
            }

        } else {
            try {
                // This element id gets the article-style page and a touch listener that consumes
                // every touch, so the user cannot scroll or tap the page.
                if (body.elementId != null && body.elementId.equals("182123")) {
                    webView.getSettings().setTextZoom(FontSizeUtils.getWebTextZoom(context));
                    webView.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });
                    // buildArticleHtml wraps body.source with the asset font, a fixed text size
                    // and night colours.
                    final String html = buildArticleHtml(context, body.source);
                    // Non-network links such as mailto go to the system through ACTION_VIEW.
                    // Network links go through openLink only when body.source is not an http URL.
                    // The method returns true in every case, so the WebView never navigates on its
                    // own.
                    webView.setWebViewClient(new WebViewClient(){
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            if(url != null){
                                if(!URLUtil.isNetworkUrl(url)){
                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    context.startActivity(i);
                                }else if(!body.source.startsWith("http")) {
                                    context.getCurrentDetailModel().openLink(article.articleId, url);
                                }
                            }
                            return true;
                        }
                    });

                    webView.loadData(html, "text/html", "UTF-8");
                    webView.requestLayout();

                } else {
                    webView.getSettings().setTextZoom(FontSizeUtils.getWebTextZoom(context));
                    boolean isGif = false;
                    String html;
                    // Sources ending in .gif are shown as an image page with a content-sized
                    // height. Anything else becomes an audio player at a fixed AppUtils.dp2px(48)
                    // height.
                    if(body.source.endsWith(".gif")) {
                        isGif = true;
                        html = buildImageHtml(body.source);
                    } else {
                        html = buildAudioHtml(body.source);
                    }
                    // A plain WebViewClient keeps any navigation inside this view instead of
                    // passing it to another app.
                    webView.setWebViewClient(new WebViewClient());
                    webView.loadData(html, "text/html", "UTF-8");
                    if (!isGif) {
                        webView.getLayoutParams().height = AppUtils.dp2px(48);
                    }
                    webView.requestLayout();
                }
                // Clearing the tag makes any later bind of this same view take the first branch
                // above, even for audio.
                webView.setTag(null);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the bottom margin only for RecyclerView or LinearLayout params; any other params type,
     * or none at all, is left unchanged.
     */
    private static void setBottomMargin(TextView textView, int px) {
        try {
            if(textView.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                ((RecyclerView.LayoutParams) textView.getLayoutParams()).bottomMargin = px;
            } else if(textView.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                ((LinearLayout.LayoutParams) textView.getLayoutParams()).bottomMargin = px;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Strips the ' ' character from both ends, one at a time; tabs and newlines stay. Null comes
     * back as null, and a string of only spaces becomes empty. Example: "  <b>x</b> " gives
     * "<b>x</b>".
     */
    private static String trimSpaces(String string) {
        // trim leading spaces
        if (string != null) {
            while (string.startsWith(" ")) {
                string = string.substring(1, string.length());
            }
            // trim trailing spaces
            while (string.endsWith(" ")) {
                string = string.substring(0, string.length() - 1);
            }
        }
        return string;
    }


    /**
     * The shorter screen side, e.g. 1080 for a 1080×2340 screen in either orientation; images and
     * videos take their base width from it.
     */
    static int getMinScreenSide() {
        return (int) Math.min(AppUtils.getScreenHeight(), AppUtils.getScreenWidth());
    }

    /**
     * The longer screen side; ArticleWebViewClient sizes its fallback page from it.
     */
    static int getMaxScreenSide() {
        return (int) Math.max(AppUtils.getScreenHeight(), AppUtils.getScreenWidth());
    }

    /**
     * Wraps src in a centred audio element at 94% width. preload='none' means nothing is fetched
     * until playback starts. src is placed as given inside single quotes.
     */
    private static String buildAudioHtml(String src) {
        String body =
            "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" +
            "<html>" +
            "<head>" +
                "<style> html,body{padding:0px !important;margin:0px !important;max-width:100%;overflow-x:hidden;text-align:justify;} img{max-width:100% !important;height:auto !important;}" +
                "</style>" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no\"/>" +
            "</head>" +
            "<body>" +
            "<center><audio style='width:94%;' preload='none' controls=\"controls\"><source src='" + src + "' type='audio/mpeg'></audio></center>" +
            "</body>" +
            "</html>";
        return body;
    }

    /**
     * Uses the same page shell as the audio page, but shows the source as a full-width image whose
     * height follows its aspect ratio through the height:auto rule.
     */
    private static String buildImageHtml(String src) {
        String body =
                "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" +
                        "<html>" +
                        "<head>" +
                        "<style> html,body{padding:0px !important;margin:0px !important;max-width:100%;overflow-x:hidden;text-align:justify;} img{max-width:100% !important;height:auto !important;}" +
                        "</style>" +
                        "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no\"/>" +
                        "</head>" +
                        "<body>" +
                        "<center><img style='width:100%;' src='" + src + "'></img></center>" +
                        "</body>" +
                        "</html>";
        return body;
    }

    /**
     * Builds a full HTML page around an article fragment. It uses a font loaded from the app's
     * assets, 8px body padding, and a 19px size forced on common text tags. Dark background and
     * text colours are added when night mode is on.
     */
    private static String buildArticleHtml(Context context, String data) {
        // Every occurrence of the text data-natural-width is rewritten to xxx, so that attribute
        // name no longer appears in the markup.
        data = data.replace("data-natural-width", "xxx");
        String css =
                "<style type=\"text/css\">"
                        + "@font-face {"
                        + "font-family: MyFont;"
                        + "src: url(\"file:///android_asset/fonts/georgia_regular.ttf\")"
                        + "} html,body{padding:8px !important; margin:0px !important; max-width:100%; overflow-x:hidden;";
        // The night colours are added inside the html,body rule before the next line closes it.
        if (ConfigUtils.isNightMode(context)) {
            css += "background-color:#212121; color:#B4B4B4;";
        }
        css += "} div,p,strong,em,span,table,tbody,tr,td{font-family:MyFont !important; font-size:19px !important;}</style>";
        String header = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" +
                "<html>" +
                "<head>" +
                css +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=no\"/>" +
                "</head>" +
                "<body>";
        String footer = "</body></html>";
        return header + data + footer;
    }

}
