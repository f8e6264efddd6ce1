/*
 * Builds a tree of render rows from a jsoup node, one BodyElement per kept node. The constructor
 * maps the tag to an HtmlTag, reads sizing, colour and layout attributes plus a few inline style
 * values, then recursively builds children, skipping blank text, br and empty cells and splicing
 * in the children of untyped nodes. Certain tables and containers are instead turned into AUDIO
 * rows holding their raw HTML in source, and table rows may be marked as image rows. The static
 * markers are extra rows with no content, and toViewHolder turns any element into a view through
 * ElementViewFactory.
 */
package detail.eng.vnexpress.body;

import android.text.Html;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import base.eng.vnexpress.model.Article;
import base.eng.vnexpress.util.AppUtils;

import detail.eng.vnexpress.articledetail.ArticleDetailFragment;
import detail.eng.vnexpress.model.HtmlTag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

public class BodyElement {

    /**
     * Each marker is a separate empty instance with no type; only its identity sets it apart.
     */
    public static final BodyElement AUTHOR = new BodyElement();
    public static final BodyElement AUTHOR_ARTICLES = new BodyElement();
    public static final BodyElement AUTHOR_EMAIL = new BodyElement();
    public static final BodyElement COMMENTS = new BodyElement();
    public static final BodyElement LOADING = new BodyElement();
    public static final BodyElement LOADING_ALT = new BodyElement();
    public static final BodyElement MORE_ARTICLES = new BodyElement();
    public static final BodyElement RECOMMENDATION = new BodyElement();
    public static final BodyElement RELATED_ARTICLES = new BodyElement();
    public static final BodyElement RELATED_VIDEOS = new BodyElement();
    public static final BodyElement TOPIC = new BodyElement();
    // The markers the fragment adds under other names are the same rows the adapter builds.
    public static final BodyElement CATEGORY_HEADER = COMMENTS;
    public static final BodyElement CATEGORY_ARTICLES = RELATED_ARTICLES;
    public static final BodyElement SPECIAL_CATEGORY_BLOCK = AUTHOR_EMAIL;
    public static final BodyElement MODE_VIEW_HEADER = LOADING_ALT;
    public static final BodyElement VIDEO_GROUP = RELATED_VIDEOS;

    public BodyElement parent = null;
    /**
     * Null after construction means the node has no row of its own and its parent splices in its
     * children instead; EMPTY marks a text-type node with no visible content, which parents skip.
     */
    public HtmlTag type;

    /**
     * Outer HTML with &nbsp; turned into spaces, set only for text tag types.
     */
    public String html;
    public BodyElement[] children;
    public String link;

    public String elementId;
    public String cssClass;
    public String source;
    public String align;
    public int border = 0;
    public int colSpan = 1;
    public int rowSpan = 1;
    /**
     * Stays 1 unless a TR is classified as an image row.
     */
    public int imageCount = 1;
    public int cellPadding = 0;
    /**
     * Stays -1 without a cellspacing attribute, so it matches none of the 0 or 1 checks used to
     * classify tables.
     */
    public int cellSpacing = -1;

    public String mediaType;
    public String width;
    public String height;
    public String background;
    public String color;
    public int marginTop = 0;
    public int marginBottom = 0;
    public boolean autoPlay = false;
    public boolean underline = true;
    public float fontSize = 0.0f;
    public boolean fontStyleSet = false;
    public int sortOrder = -1;
    public CharSequence label;

    public String fontStyle;

    public boolean isInline;
    /**
     * Set on a TR holding several images or at least four cells, and on non-image cells of rows
     * with more than two cells.
     */
    public boolean isImageRow;
    public boolean isHidden;
    public boolean isCompact;

    public Runnable action;
    public Article article;
    public int index;

    public BodyElement() {
    }

    /**
     * Only positive margins are applied, converted from dp with AppUtils.dp2px and written into
     * the view's existing LayoutParams; params of any other class, or none, leave the view
     * unchanged.
     */
    public static void applyMargins(View view, BodyElement element) {
        if (element == null || view == null) return;

        if (element.marginTop > 0) {
            if (view.getLayoutParams() != null) {
                if (view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) view.getLayoutParams()).topMargin = AppUtils.dp2px(element.marginTop);
                } else if (view.getLayoutParams() instanceof GridLayout.LayoutParams) {
                    ((GridLayout.LayoutParams) view.getLayoutParams()).topMargin = AppUtils.dp2px(element.marginTop);
                } else if (view.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                    ((RecyclerView.LayoutParams) view.getLayoutParams()).topMargin = AppUtils.dp2px(element.marginTop);
                }
            }
        }

        if (element.marginBottom > 0) {
            if (view.getLayoutParams() != null) {
                if (view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    ((LinearLayout.LayoutParams) view.getLayoutParams()).bottomMargin = AppUtils.dp2px(element.marginBottom);
                } else if (view.getLayoutParams() instanceof GridLayout.LayoutParams) {
                    ((GridLayout.LayoutParams) view.getLayoutParams()).bottomMargin = AppUtils.dp2px(element.marginBottom);
                } else if (view.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                    ((RecyclerView.LayoutParams) view.getLayoutParams()).bottomMargin = AppUtils.dp2px(element.marginBottom);
                }
            }
        }
    }

    /**
     * Returns an untyped element whose only field set is elementId "69".
     */
    public static BodyElement createPlaceholder() {
        BodyElement box = new BodyElement("69");
        return box;
    }

    private BodyElement(String elementId) {
        this.elementId = elementId;
    }

    /**
     * Non-element nodes such as text are typed as p, so a text child becomes a text row of its
     * own.
     */
    public BodyElement(BodyElement parent, Article info, Node el) {
        this.parent = parent;
        article = info;

        boolean isElement = el instanceof Element;
        type = HtmlTag.get(isElement ? ((Element) el).tagName() : "p");

        boolean isText = HtmlTag.isTextTag(type);
        if (isText) {
            // Text tags keep their outer HTML with &nbsp; turned into spaces. If nothing visible
            // remains, the node becomes EMPTY before any attributes or children are read.
            html = el.outerHtml().replaceAll("\\&nbsp;", " ").trim();

            if (isBlank(html)) {
                html = "";
                type = HtmlTag.EMPTY;
                return;
            }
        }

        // Inline formatting tags lose every attribute and skip the parsing below, so they keep the
        // field defaults.
        if (type.equals(HtmlTag.SPAN) || type.equals(HtmlTag.EM) || type.equals(HtmlTag.B) || type.equals(HtmlTag.I) || type.equals(HtmlTag.U) || type.equals(HtmlTag.STRONG)) {
            for (Attribute attr : el.attributes().asList()) {

                el.removeAttr(attr.getKey());
            }
        } else {
            // Attributes are read in this order inside one try, so a value that fails to parse
            // stops the rest: border="1px" throws, and every attribute read after it, such as
            // class, colors, id, href and src, stays unset while construction continues.
            try {
                if (el.hasAttr("auto-play")) {
                    autoPlay = Boolean.parseBoolean(el.attr("auto-play"));
                }

                if (el.hasAttr("underline")) {
                    underline = Boolean.parseBoolean(el.attr("underline"));
                }

                if (el.hasAttr("bottom")) {
                    marginBottom = Integer.parseInt(el.attr("bottom"));
                }

                if (el.hasAttr("top")) {
                    marginTop = Integer.parseInt(el.attr("top"));
                }

                if (el.hasAttr("border")) {
                    border = Integer.parseInt(el.attr("border"));
                }

                if (el.hasAttr("font-style")) {
                    fontStyle = el.attr("font-style");
                }

                if (el.hasAttr("class")) {
                    cssClass = el.attr("class");
                }

                if (el.hasAttr("color")) {
                    color = el.attr("color");
                }

                // text-color is read after color and wins when both are present.
                if (el.hasAttr("text-color")) {
                    color = el.attr("text-color");
                }

                if (el.hasAttr("background")) {
                    background = el.attr("background");
                }

                if (el.hasAttr("cellpadding")) {
                    cellPadding = Integer.parseInt(el.attr("cellpadding"));
                }

                if (el.hasAttr("cellspacing")) {
                    cellSpacing = Integer.parseInt(el.attr("cellspacing"));
                }

                // background-color overrides background, and an inline style background-color
                // below overrides both.
                if (el.hasAttr("background-color")) {
                    background = el.attr("background-color");
                }

                if (el.hasAttr("id")) {
                    elementId = el.attr("id");
                }

                if (el.hasAttr("href")) {
                    link = el.attr("href");
                }

                if (el.hasAttr("type")) {
                    mediaType = el.attr("type");
                }

                if (el.hasAttr("size")) {
                    fontSize = Float.parseFloat(el.attr("size"));
                }

                if (el.hasAttr("src")) {
                    source = el.attr("src");
                }

                if (el.hasAttr("align")) {
                    align = el.attr("align");
                }

                if (el.hasAttr("width")) {
                    width = el.attr("width");
                }

                if (el.hasAttr("height")) {
                    height = el.attr("height");
                }

                if (el.hasAttr("rowspan")) {
                    rowSpan = Integer.parseInt(el.attr("rowspan").trim());
                }

                if (el.hasAttr("colspan")) {
                    colSpan = Integer.parseInt(el.attr("colspan").trim());
                }

                // Any element carrying data-component-value becomes an AUDIO row whose source is
                // that value, replacing any src read above.
                if (el.hasAttr("data-component-value")) {
                    type = HtmlTag.AUDIO;
                    source = el.attr("data-component-value");
                }

                // The style is split on semicolons and each declaration is matched by its prefix,
                // with values taken from cssValue and trimmed. Width drops its percent sign, e.g.
                // "width:50%" gives width "50".
                if (el.hasAttr("style")) {
                    String styles = el.attr("style");
                    String[] arr = styles.split("\\;");

                    for (String s : arr) {
                        if (s.trim().length() > 0) {

                            if (s.startsWith("background-color")) {
                                background = cssValue(s).trim();
                            }

                            if (s.startsWith("text-align")) {
                                align = cssValue(s).trim();
                            }

                            if (s.startsWith("width")) {
                                String value = cssValue(s).trim();
                                if (value.contains("%")) {
                                    value = value.replace("%", "");
                                }
                                width = value;
                            }

                            if (s.startsWith("height")) {
                                height = cssValue(s).trim();
                            }
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // An image whose source ends with .gif is also turned into an AUDIO row.
        if (type == HtmlTag.IMG && source != null && source.trim().endsWith(".gif")) {
            type = HtmlTag.AUDIO;
        }

        // Some tables are kept as raw HTML in source instead of being split into children
        if (type == HtmlTag.TABLE) {

            // Tables in the article with this id, bordered tables with spacing and padding of 0
            // and 1 or 1 and 0, and centered tables with cellspacing 1 all become AUDIO rows.
            // Their outer HTML, with markers turned back into b and i, align right changed to
            // center and the cellspacing and cellpadding names replaced by "xxx", goes into
            // source, and the constructor returns before reading children.
            if (info.articleId == 3704728) {
                type = HtmlTag.AUDIO;
                elementId = "182123";

                String newHtml = el.outerHtml();
                newHtml = ArticleBodyLoader.convertTagPlaceholders(newHtml);
                newHtml = newHtml.replace("align=\"right\"", "align=\"center\"");
                newHtml = newHtml.replace("cellspacing", "xxx");
                newHtml = newHtml.replace("cellpadding", "xxx");
                source = newHtml;
                return;
            }

            // Example: border 1, cellspacing 0, cellpadding 1 matches the first pair; border 1
            // with both at 1 matches neither.
            if ((border == 1 && cellSpacing == 0 && cellPadding == 1) || (border == 1 && cellSpacing == 1 && cellPadding == 0)) {
                type = HtmlTag.AUDIO;
                elementId = "182123";

                String newHtml = el.outerHtml();
                newHtml = ArticleBodyLoader.convertTagPlaceholders(newHtml);
                newHtml = newHtml.replace("align=\"right\"", "align=\"center\"");
                newHtml = newHtml.replace("cellspacing", "xxx");
                newHtml = newHtml.replace("cellpadding", "xxx");
                source = newHtml;
                return;
            }

            if (cellSpacing == 1 && align != null && align.equals("center")) {
                type = HtmlTag.AUDIO;
                elementId = "182123";

                String newHtml = el.outerHtml();
                newHtml = ArticleBodyLoader.convertTagPlaceholders(newHtml);
                newHtml = newHtml.replace("align=\"right\"", "align=\"center\"");
                newHtml = newHtml.replace("cellspacing", "xxx");
                newHtml = newHtml.replace("cellpadding", "xxx");
                source = newHtml;
                return;
            }

        }

        // The same raw-HTML treatment applies to any element whose class contains box_tableinsert,
        // whatever its tag.
        if (cssClass != null && cssClass.contains("box_tableinsert")) {
            type = HtmlTag.AUDIO;
            elementId = "182123";

            String newHtml = el.outerHtml();
            newHtml = ArticleBodyLoader.convertTagPlaceholders(newHtml);
            newHtml = newHtml.replace("align=\"right\"", "align=\"center\"");
            newHtml = newHtml.replace("cellspacing", "xxx");
            newHtml = newHtml.replace("cellpadding", "xxx");
            source = newHtml;
            return;
        }

        // Only this exact class string gets a border of 1; any extra class prevents it.
        if (cssClass != null && cssClass.equals("block_image_news width_common")) {
            border = 1;
        }

        // Unset class and background are inherited from the parent, so these values flow down
        // through every descendant that does not set its own.
        if (parent != null) {
            if (cssClass == null) {
               cssClass = parent.cssClass;
            }

            if (background == null) {
                background = parent.background;
            }

            // A video directly under the body, or one with no parent, is moved into a new DIV
            // child and returns here, so its child nodes are never converted.
            if (parent.type == HtmlTag.BODY && type == HtmlTag.VIDEO) {
                wrapInChild(HtmlTag.DIV);
                return;
            }

        } else if (type == HtmlTag.VIDEO) {
            wrapInChild(HtmlTag.DIV);
            return;
        }

        // A non-element node yields an empty list, so the child loop is skipped for text rows.
        List<Node> nodes = isElement ? el.childNodes() : new ArrayList<Node>();

        ArrayList<Node> newNodes = new ArrayList<Node>();
        if (nodes.size() > 0) {

            // Text children are trimmed and dropped when nothing is left, br elements are skipped,
            // and node kinds other than text and elements are ignored.
            for (Node n : nodes) {
                if (n instanceof TextNode) {
                    String text = ((TextNode) n).text().trim();
                    String _text = (isElement ? ((Element) el).text() : ((TextNode) el).text()).trim();
                    if (text.length() > 0) {
                        newNodes.add(new TextNode(text));
                    }
                } else if (n instanceof Element) {
                    Element dom = (Element) n;
                    if (!dom.tagName().equals(HtmlTag.BR.tag)) {
                        newNodes.add(dom);
                    }
                }
            }

            if (newNodes.size() > 0) {
                ArrayList<BodyElement> children = new ArrayList<BodyElement>();
                int countText = 0;

                for (Node node : newNodes) {
                    // Each kept node builds its own subtree recursively with this node as its
                    // parent.
                    BodyElement child = new BodyElement(this, info, node);
                    if (child.type == HtmlTag.EMPTY) {
                        continue;
                    }

                    if (child != null && child.cssClass != null && child.cssClass.equals("box_tableinsert")) {

                        // Collapse single-child chains, carrying the border down
                        while (true) {
                            if (child.children != null && child.children.length == 1) {
                                if (child.border > 0 && child.children[0].border == 0) {
                                    child.children[0].border = child.border;
                                }

                                child = child.children[0];
                            } else {
                                break;
                            }
                        }
                    }

                    // Typed children are kept except cells with no content; an untyped child with
                    // children contributes them in its place, flattening that level.
                    if (child.type != null) {
                        if (child.type == HtmlTag.TD && (child.children == null || child.children.length == 0)) {
                            continue;
                        }

                        children.add(child);

                        if (HtmlTag.isTextTag(child.type)) {
                            countText++;
                        }
                    } else if (child.children != null && child.children.length > 0) {
                        children.addAll(Arrays.asList(child.children));
                    }

                }

                this.children = new BodyElement[children.size()];
                for (int i = 0; i < this.children.length; i++) {
                    this.children[i] = children.get(i);
                }

                // A p whose children are all text rows drops them and is rendered as a whole; a p
                // with any non-text child becomes a DIV so the children show as separate rows.
                if (type == HtmlTag.P && this.children.length > 0) {
                    if (countText == this.children.length) {
                        this.children = null;
                    } else {
                        type = HtmlTag.DIV;
                    }
                }

                // A non-text node left without children loses its type. This runs only when the
                // node had child nodes to keep, so childless tags such as img keep their type.
                if (type != null && !HtmlTag.isTextTag(type) && (this.children == null || this.children.length == 0)) {
                    type = null;
                }
            }
        }

        // Images are counted directly or as a cell whose first child is an image. Example: a row
        // of three cells, two starting with an image and one with text, gives imageCount 2 and
        // also marks the text cell because the row has more than two cells. Without two images, a
        // row of four or more cells becomes an image row counting every cell.
        if (children != null && children.length > 1 && type == HtmlTag.TR) {

            int countImage = 0;
            for (BodyElement child : children) {
                if (child.type == HtmlTag.IMG) {
                    countImage++;
                } else if (child.type == HtmlTag.TD && child.children != null && child.children.length > 0) {
                    if (child.children[0].type == HtmlTag.IMG) {
                        countImage++;
                    } else if (children.length > 2) {
                        child.isImageRow = true;
                    }
                }
            }

            if (countImage > 1) {
                isImageRow = true;
                imageCount = countImage;
            } else {
                if (children.length >= 4) {
                    isImageRow = true;
                    imageCount = children.length;
                }
            }
        }
    }

    /**
     * Returns the text between the first and second colon, e.g. "a:b:c" gives "b"; text without a
     * colon is returned whole.
     */
    private String cssValue(String source) {
        String[] arr = source.split("\\:");
        return arr.length > 1 ? arr[1] : source;
    }

    private View createView(ArticleDetailFragment fragment) {
        return ElementViewFactory.createElementView(fragment, this);
    }

    /**
     * The view is created by ElementViewFactory from this element's fields, then the holder is
     * attached to the fragment.
     */
    public DetailPlayerHolder toViewHolder(ArticleDetailFragment fragment) {
        DetailPlayerHolder holder = new DetailPlayerHolder(createView(fragment));
        holder.attach(fragment);
        return holder;
    }

    /**
     * Pushes this element down one level: a new child takes over the type, attributes, html and
     * children, and this element keeps newType, border 0 and that single child. isHidden,
     * isCompact, fontStyleSet, action and index are not carried to the child, and the
     * grandchildren still name this element as their parent.
     */
    public void wrapInChild(HtmlTag newType) {
        try {
            BodyElement newChild = new BodyElement();
            newChild.type = type;
            newChild.elementId = elementId;
            newChild.cssClass = cssClass;
            newChild.link = link;
            newChild.source = source;
            newChild.align = align;
            newChild.border = border;
            newChild.rowSpan = rowSpan;
            newChild.colSpan = colSpan;
            newChild.imageCount = imageCount;
            newChild.cellPadding = cellPadding;
            newChild.cellSpacing = cellSpacing;
            newChild.mediaType = mediaType;
            newChild.width = width;
            newChild.height = height;
            newChild.background = background;
            newChild.color = color;
            newChild.html = html;
            newChild.marginTop = marginTop;
            newChild.marginBottom = marginBottom;
            newChild.autoPlay = autoPlay;
            newChild.underline = underline;
            newChild.fontSize = fontSize;
            newChild.isImageRow = isImageRow;
            newChild.isInline = isInline;
            newChild.sortOrder = sortOrder;
            newChild.label = label;
            newChild.article = article;
            newChild.parent = this;
            newChild.children = children;
            newChild.fontStyle = fontStyle;

            type = newType;
            border = 0;
            children = new BodyElement[]{newChild};
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders the HTML to text with Html.fromHtml and removes all whitespace, so markup such as
     * "<p> <br></p>" counts as blank; null is blank too.
     */
    private boolean isBlank(String html) {
        if (html == null) return true;

        String text = Html.fromHtml(html).toString();

        text = text.replaceAll("\t", "");
        text = text.replaceAll("\n", "");
        text = text.replaceAll("\\s+", "");

        return text.trim().length() == 0;
    }
}
