/*
 * Turns an article's stored HTML into a flat list of BodyElement rows for the detail screen.
 * loadBody parses the HTML with jsoup twice: the first pass strips attributes from inline tags,
 * then em and strong are swapped for plain-text TAG_* markers before re-parsing. The second pass
 * removes or rewrites spans, breaks, links and formatting tags. The cleaned body becomes a
 * BodyElement tree whose top level is the result, handed to the callback on the activity's UI
 * thread only while the activity is still alive. convertTagPlaceholders later turns the markers
 * back into b and i tags.
 */
package detail.eng.vnexpress.body;

import android.os.Build;

import base.eng.vnexpress.model.Article;
import base.eng.vnexpress.task.Action;
import base.eng.vnexpress.task.SimpleCallback;
import base.eng.vnexpress.task.Task;

import detail.eng.vnexpress.ActivityArticleDetail;
import detail.eng.vnexpress.articledetail.ArticleDetailFragment;
import detail.eng.vnexpress.model.HtmlTag;

import java.util.ArrayList;
import java.util.Arrays;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;

public class ArticleBodyLoader {

    /**
     * Reverses the markers written by loadBody, e.g. "TAG_B_STARTHiTAG_B_END" becomes "<b>Hi</b>";
     * null in gives null out.
     */
    public static String convertTagPlaceholders(String html) {
        if (html == null) return null;
        html = html.replaceAll("TAG_B_START", "<b>");
        html = html.replaceAll("TAG_B_END", "</b>");

        html = html.replaceAll("TAG_I_START", "<i>");
        html = html.replaceAll("TAG_I_END", "</i>");
        return html;
    }

    /**
     * The activity is read from the fragment once and captured by both callbacks; onRunning builds
     * the list and onResponse delivers it.
     */
    public static void loadBody(ArticleDetailFragment fragment, Article article, final SimpleCallback<ArrayList<BodyElement>> resultCallback) {
        final ActivityArticleDetail detailActivity = fragment.getDetailActivity();

        Task.submit(new Action<ArrayList<BodyElement>>() {

            @Override
            public ArrayList<BodyElement> onRunning() {
                ArrayList<BodyElement> result = new ArrayList<>();
                try {
                    String html = article.getFullHtml(detailActivity);

                    // Null and whitespace-only HTML both end in an empty list without parsing.
                    if (html == null) html = "";
                    if (html.trim().length() == 0) return result;

                    Document em = Jsoup.parse(html);

                    // Attribute names are copied into a list before removal so the attribute set
                    // is not changed while it is iterated. Stripping them lets the exact "<em>"
                    // and "<strong>" strings below match. A tag that contains an image is replaced
                    // by that image alone, dropping any text beside it.
                    ArrayList<Element> tags = em.select("em,strong,span,u");
                    if (tags != null) {
                        for (Element tag : tags) {
                            ArrayList<String> attrs = new ArrayList<>();
                            for (Attribute attr : tag.attributes()) {
                                attrs.add(attr.getKey());
                            }

                            for (String attr : attrs) {
                                tag.removeAttr(attr);
                            }
                            attrs.clear();

                            Element img = tag.selectFirst("img");
                            if (img != null) {
                                tag.replaceWith(img);
                            }
                        }
                    }

                    // Swap inline formatting tags for placeholders so they survive re-parsing
                    html = em.html();
                    html = html.replaceAll("<em>", "TAG_I_START");
                    html = html.replaceAll("</em>", "TAG_I_END");
                    html = html.replaceAll("<strong>", "TAG_B_START");
                    html = html.replaceAll("</strong>", "TAG_B_END");

                    // Spans are attribute-free by now, so their bare tags are deleted and their
                    // content stays in place.
                    html = html.replaceAll("<span>", "");
                    html = html.replaceAll("</span>", "");

                    em = Jsoup.parse(html);

                    tags = em.select("img");
                    if (tags != null)
                        for (Element tag : tags) {
                            // Images whose src contains "cleardot" are dropped before the element
                            // tree is built.
                            if (tag.hasAttr("src") && tag.attr("src").contains("cleardot")) {
                                tag.remove();
                            }
                        }

                    // The selection is made once, so elements replaced earlier in the loop are
                    // still visited from this list.
                    tags = em.select("span,em,strong,a,i,b,br");

                    if (tags != null)
                        for (Element tag : tags) {
                            String tagName = tag.tagName();

                            if (tagName.equals(HtmlTag.BR.tag)) {
                                // A break is kept only when its direct parent is a p whose style
                                // mentions "right"; every other br is removed.
                                if (tag.parent() != null && tag.parent().tagName() != null && tag.parent().tagName().equals("p")) {
                                    String style = tag.parent().attr("style");
                                    if (style != null && style.contains("right")) {
                                        continue;
                                    }
                                }

                                tag.remove();
                            } else if (tagName.equals(HtmlTag.SPAN.tag)) {
                                // A span with exactly one child element is replaced by its first
                                // child node, which may be text rather than that element. A span
                                // that is its parent's only child element replaces the parent only
                                // when both serialize to the same length. Otherwise its first node
                                // replaces it, unless that text begins with "&gt;&gt; " or
                                // "&gt;&gt;&nbsp;", in which case the whole span is removed.
                                if (tag.children() != null && tag.children().size() == 1) {
                                    tag.replaceWith(tag.childNode(0));
                                } else if (tag.parent() != null && tag.parent().children() != null &&
                                        tag.parent().children().size() == 1) {

                                    if (tag.parent().toString().length() == tag.toString().length()) {
                                        tag.parent().replaceWith(tag);
                                    }
                                } else {
                                    Node child = tag.childNode(0);

                                    if (!child.toString().startsWith("&gt;&gt; ") && !child.toString().startsWith("&gt;&gt;&nbsp;")) {
                                        tag.replaceWith(child);
                                    } else {
                                        tag.remove();
                                    }
                                }
                            } else if (tagName.equals(HtmlTag.EM.tag) || tagName.equals(HtmlTag.I.tag)) {
                                // Italics are rebuilt as a font element around marker text, e.g.
                                // <i>hi</i> becomes <font>TAG_I_STARThiTAG_I_END</font>, so the
                                // formatting travels as text until convertTagPlaceholders restores
                                // it.
                                tag.replaceWith(Jsoup.parse("<font>" + "TAG_I_START" + tag.html() + "TAG_I_END" + "</font>").selectFirst("font"));
                            } else if (tagName.equals(HtmlTag.STRONG.tag) || tagName.equals(HtmlTag.B.tag)) {
                                tag.replaceWith(Jsoup.parse("<font>" + "TAG_B_START" + tag.html() + "TAG_B_END" + "</font>").selectFirst("font"));
                            } else if (tagName.equals(HtmlTag.A.tag)) {
                                // Links without an image are left alone. A linked image replaces
                                // its a and receives the href as an attribute with & and quotes
                                // escaped, e.g. href a?x=1&y=2 becomes href="a?x=1&amp;y=2" on the
                                // img.
                                Element img = tag.selectFirst("img");
                                if (img == null) continue;

                                String link = null;
                                if (tag.hasAttr("href")) {
                                    link = tag.attr("href");
                                }

                                String html2 = img.outerHtml();
                                if (link != null) {
                                    html2 = html2.replace("<img ", "<img href=\"" + link.replace("&", "&amp;").replace("\"", "&quot;") + "\" ");
                                }
                                tag.replaceWith(Jsoup.parse(html2).selectFirst("img"));
                            }
                        }

                    // A null root type means the body kept no rows, leaving the list empty. When
                    // the root has a single child that itself has children, that inner level is
                    // returned instead, skipping one wrapper; a root without children is returned
                    // by itself.
                    BodyElement root = new BodyElement(null, article, em.body());

                    if (root.type != null) {

                        BodyElement[] arr = root.children;
                        if (arr != null && arr.length == 1 && arr[0].children != null && arr[0].children.length > 0) {
                            arr = arr[0].children;
                        }

                        if (arr == null) {
                            arr = new BodyElement[]{root};
                        }

                        result.addAll(Arrays.asList(arr));
                    }

                } catch (Exception e) {
                    // Any exception yields an empty list, since rows are only added at the very
                    // end.
                    e.printStackTrace();
                }

                return result;
            }


            @Override
            public void onResponse(final ArrayList<BodyElement> result) {

                // isDestroyed exists only from API 17, so older devices check for null alone. When
                // the activity is gone the callback is never called.
                if (Build.VERSION.SDK_INT < 17) {
                    if (detailActivity == null) {
                        return;
                    }
                } else {
                    if (detailActivity == null || detailActivity.isDestroyed()) {
                        return;
                    }
                }

                detailActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null callback is allowed and simply drops the result.
                        if (resultCallback != null)
                            resultCallback.onResponse(result);
                    }
                });
            }
        });
    }
}
