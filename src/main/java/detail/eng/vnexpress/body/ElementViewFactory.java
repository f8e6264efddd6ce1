/*
 * Turns parsed article body elements into Android views, choosing the view by each element's tag
 * type. Text tags become styled TextViews, images become sized StatusImageViews, and videos become
 * VideoPlayers whose tracking categories are resolved first. Iframes and audio become web views,
 * ad elements reuse a view already in the activity, and table and div containers become
 * LinearLayouts built by calling the same method on each child. Styling depends on the activity's
 * night-mode setting and on a country lookup combined with the paywall state. Unhandled types, ads
 * whose view is not found, and any exception all yield an empty View.
 */
package detail.eng.vnexpress.body;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import base.eng.vnexpress.font.FontUtils;
import base.eng.vnexpress.image.ImageRatio;
import base.eng.vnexpress.model.Category;
import base.eng.vnexpress.model.YourIPAddressEntity;
import base.eng.vnexpress.myvne.MyVnExpress;
import base.eng.vnexpress.page.ActivityWebView;
import base.eng.vnexpress.util.AppUtils;
import base.eng.vnexpress.util.ConfigUtils;
import base.eng.vnexpress.util.ViewUtils;
import base.eng.vnexpress.video.VideoPlayer;

import detail.eng.vnexpress.ActivityArticleDetail;
import detail.eng.vnexpress.ColorIds;
import detail.eng.vnexpress.DrawableRes;
import detail.eng.vnexpress.ImageHeightPrefs;
import detail.eng.vnexpress.LayoutRes;
import detail.eng.vnexpress.ViewIds;
import detail.eng.vnexpress.articledetail.ArticleDetailFragment;
import detail.eng.vnexpress.model.HtmlTag;
import detail.eng.vnexpress.model.LinkListener;
import detail.eng.vnexpress.model.UrlRouter;
import detail.eng.vnexpress.view.ArticleWebContainer;
import detail.eng.vnexpress.view.StatusImageView;

public class ElementViewFactory {

    /**
     * Shorter of the screen height and width, cast to int, used as a width or height floor for
     * several element types.
     */
    private static int getMinScreenSide() {
        return (int) Math.min(AppUtils.getScreenHeight(), AppUtils.getScreenWidth());
    }

    /**
     * Returns one view per element and recurses for container tags. It never returns null: if a
     * case breaks out or throws, the exception is printed and a blank View is returned instead.
     * The fragment must already be attached to its detail activity, because every branch uses that
     * activity as its context.
     */
    public static View createElementView(ArticleDetailFragment fragment, BodyElement element) {
        final ActivityArticleDetail activity = fragment.getDetailActivity();
        try {
            // 8dp in pixels; text padding and bordered containers use multiples of it.
            int margin = AppUtils.dp2px(8);
            switch (element.type) {
                case P:
                case SPAN:
                case FONT:
                case A:
                case U:
                case I:
                case B:
                case EM:
                case STRONG:
                case H1:
                case H2:
                case H3:
                case H4:
                case H5:
                case H6: {
                    // When the IP lookup reports the United States, the paywall is not active and
                    // the element is compact, a blocked-content layout replaces the text. A null
                    // lookup result skips this gate.
                    YourIPAddressEntity country = MyVnExpress.getYourIpAdress(activity);
                    if (country != null && country.countryName.equals("United States") && !activity.isPaywallActive()) {
                        if (element.isCompact) {
                            LayoutInflater inflate = activity.getLayoutInflater();
                            return inflate.inflate(LayoutRes.blockedContent, null);
                        }
                    }

                    // Text colour is decided in three layers, and the last one wins: a link
                    // colour, then the night-mode grey, then the element's own hex colour or
                    // #333333.
                    TextView textView = new TextView(activity);
                    if (!element.isHidden) textView.setVisibility(View.INVISIBLE);
                    FontUtils.validateFont2s(textView);

                    // Reserves height before the text is laid out: integer division gives 24 units
                    // per full 30 characters, so 100 characters gives 3 * 24 = 72 before dp2px.
                    if (element.html == null || element.html.trim().length() == 0) {
                        // Empty or whitespace-only html produces a GONE view. Returning here also
                        // keeps the length-based height and the click handlers away from blank
                        // text.
                        textView.setVisibility(View.GONE);
                        return textView;
                    }
                    textView.setMinimumHeight(AppUtils.dp2px(element.html.length() / 30 * 24));

                    // Text with both a media type and a source opens that source in a web page
                    // titled "Author: " plus the html's plain text with "|" removed and trimmed.
                    if (element.mediaType != null && element.source != null) {
                        textView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                ActivityWebView.show(activity, element.source, "Author: " + Html.fromHtml(element.html.replace("|", "")).toString().trim());
                            }

                        });
                    }

                    // 16dp horizontal and 8dp vertical padding; a bordered element later replaces
                    // this with 8dp on all sides.
                    textView.setPadding(margin * 2, margin, margin * 2, margin);
                    // Adds 4dp of extra line spacing, converted to pixels with the display
                    // metrics, and keeps the spacing multiplier at 1.
                    textView.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, activity.getResources().getDisplayMetrics()), 1);
                    // A colour is only parsed when it starts with "#"; a malformed hex value
                    // throws, and the outer catch then returns a blank View.
                    textView.setTextColor(element.color != null && element.color.startsWith("#") ? Color.parseColor(element.color) : Color.parseColor("#333333"));

                    if (ConfigUtils.isNightMode(activity))
                        textView.setTextColor(Color.parseColor("#CCCCCC"));

                    // A linked element replaces any earlier colour and any earlier click handler.
                    // In night mode it is white, otherwise it uses the day background colour; it
                    // is always underlined.
                    if (element.link != null) {

                        if (ConfigUtils.isNightMode(activity)) {
                            textView.setTextColor(Color.WHITE);
                        } else {
                            textView.setTextColor(ContextCompat.getColor(textView.getContext(), ColorIds.dayBackgroundColor));
                        }


                        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);


                        textView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The click asks the activity's current detail model to route the
                                // link, passing the owning article's id.
                                UrlRouter urlRouter = activity.getCurrentDetailModel();
                                urlRouter.openLink(element.article.articleId,element.link);

                            }

                        });
                    }


                    if (element.align != null) {
                        // Aligned text gets at least the shorter screen side as its width, so the
                        // gravity has room to take effect. Only "right" and "center" change the
                        // gravity; any other value keeps the default.
                        textView.setMinWidth(getMinScreenSide());
                          if (element.align.equals("right"))
                            textView.setGravity(Gravity.RIGHT);
                        if (element.align.equals("center"))
                            textView.setGravity(Gravity.CENTER);
                    }

                    if (element.html == null || element.html.trim().length() == 0) {
                        textView.setVisibility(View.GONE);
                    }

                    // A border swaps in the day or night border drawable.
                    if (element.border > 0) {
                        if (ConfigUtils.isNightMode(textView.getContext()))
                            textView.setBackgroundResource(DrawableRes.borderBoxNight);
                        else
                            textView.setBackgroundResource(DrawableRes.borderBox);
                        textView.setPadding(margin, margin, margin, margin);
                    }

                    return textView;
                }

                case IMG: {
                    // Image placeholders start in the loading state. Their minimum width and type
                    // are set only when the element has a media type.
                    StatusImageView statucImageView = new StatusImageView(activity);
                    if (element.mediaType != null) {
                        statucImageView.setMinimumWidth(getMinScreenSide());
                    }
                    statucImageView.setLoading(true);
                    if (element.mediaType != null) {
                        statucImageView.setType(element.mediaType);
                    }
                    if (element.source != null) {
                        // The reserved height comes from preferences keyed by the image source. A
                        // stored -2 is replaced by half the shorter screen side, so 1080 becomes
                        // 540.
                        int height = ImageHeightPrefs.getImageHeight(activity, element.source);
                        if (height == -2) height = getMinScreenSide() / 2;

                        statucImageView.setMinimumHeight(height);
                    }
                    return statucImageView;
                }

                case VIDEO: {
                    VideoPlayer videoPlayer = new VideoPlayer(activity);
                    videoPlayer.setId(ViewIds.videoPlayer);

                    // Resolves the category to show. If the article's category differs from the
                    // top-level id of its original category, or its id is 1003888 or lower, it is
                    // re-read from that top-level id. Otherwise the activity's category is used,
                    // and the site id is the last choice when the result is still null or equals
                    // 1003888.
                    Category category = element.article.category;
                    int cateId = Category.getTopLevelId(fragment.getContext(), element.article.originalCate);
                    if (category != null) {
                        if (cateId != category.categoryId || category.categoryId <= 1003888) {
                            category = Category.getCategory(fragment.getContext(), cateId);
                        }
                    } else {
                        category = Category.getCategory(fragment.getContext(), cateId);
                    }
                    if (category == null) {
                        if (fragment.getDetailActivity() != null) {
                            category = fragment.getDetailActivity().getCategory();
                        }
                    }
                    if (category == null || category.categoryId == 1003888) {
                        if (element.article.siteId != 1003888) {
                            category = Category.getCategory(fragment.getContext(), element.article.siteId);
                        }
                    }
                    // The subcategory is the article's own category when it has one, otherwise the
                    // resolved category. Both values, plus the embed label, are written onto the
                    // shared article before it is handed to the player.
                    Category subCategory = element.article.category;
                    if (subCategory == null) subCategory = category;
                    element.article.trackingCategory = category;
                    element.article.trackingSubCategory = subCategory;
                    element.article.itemEmbed = "Video Article";
                    videoPlayer.setArticle(element.article);
                    videoPlayer.setAutoPlay(element.autoPlay);
                    // Passes the shorter screen side to the 16x9 ratio loader to size the player.
                    ImageRatio.SIZE_16x9.load(videoPlayer, getMinScreenSide());
                    // An element without a position (-1) takes the nearest ancestor's sortOrder
                    // and stores it on the element. If no ancestor has one, it stays -1. For
                    // example, a parent at -1 under a grandparent at 4 gives 4.
                    if (element.sortOrder == -1) {
                        BodyElement parent = element.parent;
                        while (parent != null) {
                            if ((element.sortOrder = parent.sortOrder) != -1) break;
                            parent = parent.parent;
                        }
                    }
                    videoPlayer.setPositionInList(element.sortOrder);
                    return videoPlayer;
                }

                case IFRAME:

                    ArticleWebContainer container = new ArticleWebContainer(activity, element.article);
                    container.setFragmentArticleDetail(fragment);

                    // The container gets the current holder's non-focus view, the same one the
                    // holder returns for this purpose.
                    container.setRecyclerView(activity.getCurrentHolder().getNonFocusView());

                    container.setTag(element);
                    container.getWebView().setTag(element);

                    container.getWebView().setId(ViewIds.webView);
                    // Full width and a full screen height as the initial size.
                    container.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, (int) AppUtils.getScreenHeight()));
                    // Console messages starting with "photo_id=" open the article gallery at the
                    // id that follows. This callback runs outside the outer try, so it catches its
                    // own exceptions.
                    container.setConsoleListener(new LinkListener() {
                        @Override
                        public void onLink(String link) {
                            try {
                                if (link != null && link.startsWith("photo_id=")) {
                                    element.article.showGallery(activity, link.replace("photo_id=", ""));
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                    return container;
                case AUDIO:
                    // Audio becomes a JavaScript-enabled WebView with no scroll bars that does not
                    // act as a scroll container and takes no focus in touch mode. No URL is set
                    // here; the element is stored as its tag.
                    WebView player = new WebView(activity);
                    player.setId(ViewIds.webView);
                    player.setMinimumWidth(getMinScreenSide());
                    player.getSettings().setJavaScriptEnabled(true);
                    player.setVerticalScrollBarEnabled(false);
                    player.setHorizontalScrollBarEnabled(false);
                    player.setScrollContainer(false);
                    player.setFocusableInTouchMode(false);
                    player.setTag(element);
                    return player;

                case TABLE:
                case TBODY:
                case TR:
                case TD:
                case DIV: {
                    // Same compact-content gate as for text tags.
                    YourIPAddressEntity country = MyVnExpress.getYourIpAdress(activity);
                    if (country != null && country.countryName.equals("United States") && !activity.isPaywallActive()) {
                        if (element.isCompact) {
                            LayoutInflater inflate = activity.getLayoutInflater();
                            return inflate.inflate(LayoutRes.blockedContent, null);
                        }
                    }

                    final boolean nightMode = ConfigUtils.isNightMode(activity);
                    // This single table id gets a bordered layout of stacked horizontal rows whose
                    // cells all share equal width at a fixed height.
                    if (element.type == HtmlTag.TABLE && element.elementId != null && element.elementId.equals("182123")) {
                        // Rows are added at once, but each cell is built in a posted Runnable, so
                        // cells appear later in the order they were posted. Width 0 with weight 1
                        // splits each row equally, at a fixed height of 32dp.
                        final LinearLayout layout = new LinearLayout(activity);
                        layout.setOrientation(LinearLayout.VERTICAL);
                        if (nightMode) layout.setBackgroundResource(DrawableRes.borderBoxNight);
                        else layout.setBackgroundResource(DrawableRes.borderBox);
                        layout.setPadding(AppUtils.dp2px(9), AppUtils.dp2px(9), AppUtils.dp2px(9), AppUtils.dp2px(9));

                        for (final BodyElement row : element.children) {
                            final LinearLayout rowLayout = new LinearLayout(activity);
                            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                            rowLayout.setTag(row);
                            for (final BodyElement cell : row.children) {
                                rowLayout.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        final View view = ElementViewFactory.createElementView(fragment, cell);
                                        if (nightMode) view.setBackgroundResource(DrawableRes.tableCellNight);
                                        else view.setBackgroundResource(DrawableRes.tableCell);
                                        view.setPadding(1, 1, 1, 1);
                                        rowLayout.addView(view, new LinearLayout.LayoutParams(0, AppUtils.dp2px(32), 1));
                                    }

                                });
                            }
                            layout.addView(rowLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        }
                        return layout;
                    }

                    if (element.type == HtmlTag.TBODY) {
                        // once a cell spanning several columns has been seen, the following rows are laid out horizontally
                        boolean isImageRow = false;
                        // The flag is never reset, so every row after the first spanning cell is
                        // marked. A row's imageCount is its number of cells. The row holding the
                        // spanning cell is not marked unless a narrower cell follows the span
                        // within it.
                        for (BodyElement row : element.children) {
                            for (BodyElement cell : row.children) {
                                if (cell.colSpan > 1) {
                                    isImageRow = true;
                                    break;
                                }
                                if (isImageRow) {
                                    row.isImageRow = true;
                                    row.imageCount = row.children.length;
                                    break;
                                }
                            }
                        }
                    }

                    LinearLayout layout = new LinearLayout(activity);
                    layout.setTag(element);
                    // A TR marked by its TBODY parent is laid out horizontally; everything else
                    // stacks vertically.
                    layout.setOrientation(element.isImageRow ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);

                    // Bordered containers get the border drawable and 9dp of padding on every
                    // side.
                    if (element.border > 0) {
                        if (nightMode) layout.setBackgroundResource(DrawableRes.borderBoxNight);
                        else layout.setBackgroundResource(DrawableRes.borderBox);
                        layout.setPadding(AppUtils.dp2px(9), AppUtils.dp2px(9), AppUtils.dp2px(9), AppUtils.dp2px(9));
                    }

                    if (element.children != null && element.children.length > 0) {
                        for (BodyElement child : element.children) {
                            // Each child is built recursively. TextView, VideoPlayer and WebView
                            // children are tagged with their element, image views receive it
                            // through setElement, and LinearLayouts already tagged themselves.
                            View childView = ElementViewFactory.createElementView(fragment, child);
                            if (childView instanceof TextView || childView instanceof VideoPlayer || childView instanceof WebView)
                                childView.setTag(child);
                            else if (childView instanceof StatusImageView)
                                ((StatusImageView) childView).setElement(child);

                            if (element.isImageRow) {
                                // Images and nested layouts get a fixed share of the screen width
                                // minus the child's horizontal padding and dp2px(18). For example,
                                // 1080 - 2 - 54 over 2 images gives 512. Other views share the row
                                // by weight.
                                if (childView instanceof StatusImageView || childView instanceof LinearLayout)
                                    layout.addView(childView, new LinearLayout.LayoutParams((int) (AppUtils.getScreenWidth() - ViewUtils.getTotalHorizontalPadding(childView) - AppUtils.dp2px(18)) / element.imageCount, LinearLayout.LayoutParams.WRAP_CONTENT));
                                else
                                    layout.addView(childView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f / element.imageCount));

                            } else {
                                layout.addView(childView);
                            }
                            // Cell backgrounds and 1px padding are applied only in image rows with
                            // more than one child, so a single-cell row stays plain.
                            if (element.isImageRow && element.children.length > 1) {
                                if (nightMode)
                                    childView.setBackgroundResource(DrawableRes.tableCellNight);
                                else
                                    childView.setBackgroundResource(DrawableRes.tableCell);
                                childView.setPadding(1, 1, 1, 1);
                            }
                        }
                    }

                    return layout;
                }
                case AD: {
                    if (element.elementId != null) {
                        // The element id is parsed as a view id within the activity; a non-numeric
                        // id throws, and the outer catch then returns a blank View. An existing
                        // view is detached first because a view can have only one parent, then
                        // given full-width, wrap-content RecyclerView params.
                        View view = activity.findViewById(Integer.parseInt(element.elementId));
                        if (view != null) {
                            if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
                            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                            return view;
                        }
                    }
                    // No id or no matching view falls through to the blank View below.
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Blank placeholder for unmatched types, missing ads and any caught exception, so callers
        // always get a non-null view.
        return new View(activity);
    }

}
