/*
 * Decides what happens when a link in an article is followed. detectType classifies the URL with
 * an ordered series of prefix, suffix and substring checks. routeUrl then acts on that type
 * through the host fragment: it opens a photo gallery, fetches another article in place, sends
 * mail, opens a browser, switches category, or shows the page in an in-app web view. A true result
 * means the link was handled here. False comes back for blank URLs, a missing article, a few
 * types, and part 1 of the article already shown.
 */
package detail.eng.vnexpress.model;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import base.eng.vnexpress.model.Article;
import base.eng.vnexpress.model.Category;
import base.eng.vnexpress.page.ActivityWebView;
import base.eng.vnexpress.util.AppUtils;
import base.eng.vnexpress.video.VideoUtils;
import detail.eng.vnexpress.articledetail.ArticleDetailFragment;

public class UrlRouter {
    /**
     * data is the text detectType matches for that constant; PHOTO_HTTP is only a pattern and is
     * reported as PHOTO.
     */
    public enum LinkType {
        DEFAULT(""),
        VITALK("http://vitalk.vn"),
        ARTICLE_LINK("e.vnexpress.net"),
        CATEGORY("http://english_"),
        AUTHOR_DETAIL("https://vnexpress.net/tac-gia"),
        PHOTO("photo-"),
        PHOTO_HTTP("http://photo-"),
        TOPIC("topic-"),
        AUTHOR("http://vnexpress.net/detail/mailauthor"),
        ERROR("error.html"),
        INDEX("index.html"),
        MAIL("mailto:"),
        PDF(".pdf"),
        VIEW_APP("view=app"),
        CONTACT_US("contactus"),
        SCRIPT("script"),
        POST_CONTENT("gui-bai-viet"),
        POST_ARTICLE("postarticle"),
        MAIL_AUTHOR("mailauthor");

        public final String data;
        LinkType(String data) {
            this.data = data;
        }

        public String removeData(String url) {
            return url.replace(data, "").replace("/", "");
        }
    }
    private ArticleDetailFragment host;
    public UrlRouter(ArticleDetailFragment controller) {
        this.host = controller;
    }

    /**
     * First match wins, so order decides overlaps. A URL on the article host ending in index.html
     * is INDEX, not ARTICLE_LINK. A URL starting with AUTHOR's mailauthor prefix is AUTHOR, not
     * MAIL_AUTHOR.
     */
    private LinkType detectType(String url) {
        if (url.startsWith(LinkType.AUTHOR_DETAIL.data)) {
            return LinkType.AUTHOR_DETAIL;
        }
        if (url.startsWith(LinkType.PHOTO.data) || url.startsWith(LinkType.PHOTO_HTTP.data)) {
            return LinkType.PHOTO;
        }
        if (url.startsWith(LinkType.CATEGORY.data)) {
            return LinkType.CATEGORY;
        }
        if (url.startsWith(LinkType.VITALK.data)) {
            return LinkType.VITALK;
        }
        if (url.startsWith(LinkType.AUTHOR.data)) {
            return LinkType.AUTHOR;
        }
        if (url.startsWith(LinkType.MAIL.data)) {
            return LinkType.MAIL;
        }
        if (url.endsWith(LinkType.PDF.data)) {
            return LinkType.PDF;
        }
        if (url.endsWith(LinkType.VIEW_APP.data)) {
            return LinkType.VIEW_APP;
        }
        if (url.endsWith(LinkType.INDEX.data)) {
            return LinkType.INDEX;
        }
        if (url.contains(LinkType.TOPIC.data)) {
            return LinkType.TOPIC;
        }
        if (url.contains(LinkType.CONTACT_US.data)) {
            return LinkType.CONTACT_US;
        }
        if (url.contains(LinkType.ERROR.data)) {
            return LinkType.ERROR;
        }
        if (url.contains(LinkType.SCRIPT.data)) {
            return LinkType.SCRIPT;
        }
        if (url.contains(LinkType.POST_ARTICLE.data)) {
            return LinkType.POST_ARTICLE;
        }
        if (url.contains(LinkType.MAIL_AUTHOR.data)) {
            return LinkType.MAIL_AUTHOR;
        }
        if (url.contains(LinkType.ARTICLE_LINK.data)) {
            return LinkType.ARTICLE_LINK;
        }
        if (url.contains(LinkType.POST_CONTENT.data)) {
            return LinkType.POST_CONTENT;
        }
        return LinkType.DEFAULT;
    }

    /**
     * Passes no WebView, so the fallback in routeUrl's catch always goes to the in-app web view.
     */
    public boolean openLink(int articleId, String url) {
        return routeUrl(null, articleId, url);
    }

    public boolean routeUrl(WebView webView, int currentId, String url) {
        try {
            if (url == null || url.trim().length() == 0) {
                return false;
            }
            // Drops any fragment, so "a.html#top" becomes "a.html".
            if (url.contains("#")) {
                url = url.split("\\#")[0];
            }
            final LinkType type = detectType(url);
            final Article article = host.getArticle();
            final Activity activity = host.getDetailActivity();
            if (article == null) {
                return false;
            }
            switch (type) {
                case PHOTO:
                    String id = url.replace("http://", "")
                            .replace("/", "")
                            .replace("photo-", "");
                    article.showGallery(activity, id);
                    return true;
                case ERROR:
                case SCRIPT:
                case VIEW_APP:
                    return false;
                // Handled with no action, and routeUrl returns true.
                case AUTHOR_DETAIL:
                    break;
                case MAIL_AUTHOR:
                    ActivityWebView.show(activity, url);
                    break;
                case MAIL:
                    AppUtils.sendMail(activity, url.replace(type.data, ""));
                    return true;
                case CONTACT_US:
                    // Loaded by name at run time. If the class is absent, the exception falls to
                    // the catch below and the URL opens in the web view.
                    Class actClass = Class.forName("fo.vnexpress.post.page.ActivityPostMail");
                    activity.startActivity(new Intent(activity, actClass));
                    return true;
                case PDF:
                    AppUtils.openBrowser(activity, url);
                    return true;
                case CATEGORY:
                    // The numeric id after the marker is mapped to its top-level category and
                    // saved as JSON, then the detail screen is closed.
                    Category parent = Category.getCategory(activity, Category.getTopLevelId(activity, Integer.parseInt(type.removeData(url))));
                    VideoUtils.saveCategory(activity, AppUtils.GSON.toJson(parent));
                    activity.finish();
                    return true;
                case INDEX: {
                    // The second-to-last path segment carries the id after its last hyphen:
                    // ".../some-title-4567890/index.html" gives 4567890, fetched as part 1.
                    String[] pieces = url.split("\\/");
                    String idIndex = pieces[pieces.length - 2];
                    pieces = idIndex.split("\\-");
                    int _dId = Integer.parseInt(pieces[pieces.length - 1]);
                    host.fetchArticle(_dId, 1, LoadMode.FROM_OTHER, null);
                    return true;
                }
                case TOPIC:
                    ActivityWebView.show(activity, url);
                    return true;
                case ARTICLE_LINK:
                    if (url.contains(LinkType.POST_CONTENT.data)) {
                        ActivityWebView.show(activity, url);
                        return true;
                    }
                    // Query, "/index.html" and ".html" are removed, then the rest is split on
                    // hyphens. "...-title-4567890.html" gives id 4567890, part 1.
                    // "...-title-4567890-p2.html" ends in "p2", so the id comes from the piece
                    // before it and the part is 2.
                    String[] pieces = url.split("\\?")[0].replace("/index.html", "").replace(".html", "").split("-");
                    int child = 1;
                    int articleId = 0;
                    String partId = pieces[pieces.length - 1];
                    String aid = pieces[pieces.length - 1];
                    if (aid.contains("p")) {
                        aid = pieces[pieces.length - 2];
                        child = Integer.valueOf(partId.replace("p", ""));
                    }
                    articleId = Integer.valueOf(aid.replace("?utm_source=search_vne", "").replace("&night_mode=1", ""));
                    // Part 1 of the article already shown is left to the caller by returning
                    // false.
                    if (articleId == currentId && child == 1) {
                        return false;
                    }
                    // Only a positive id whose text is longer than four characters is fetched in
                    // place; anything else opens in the web view.
                    if (articleId > 0 && aid.length() > 4) {
                        host.fetchArticle(articleId, child, LoadMode.FROM_OTHER, null);
                    } else {
                        ActivityWebView.show(activity, url);
                    }
                    return true;
                default: {
                    ActivityWebView.show(activity, url);
                    return true;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            if (webView != null && (url.contains("vnexpress.net/interactive") || url.contains("vnexpress.net/projects"))) {
                webView.loadUrl(url);
                return true;
            }
            ActivityWebView.show(host.getDetailActivity(), url);
        }
        return false;
    }
}
