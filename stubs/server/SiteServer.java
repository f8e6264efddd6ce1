/*
 * Stand-in for the site's servers, which can't be had here: the news API (home feed, category
 * lists, search, article detail), accounts (register, login, forgot-password, JWT and its
 * renewal), saved articles, reading counts, billing (always unpaid), comments (posting, totals and
 * the comment page), notification registration, tracking hits, the IP look-up and the outside
 * pages that articles link to. One JDK HTTP
 * server on the loopback address answers the requests of the app's ApiAdapter, CommentUtils,
 * Article.getCommentUrl, PushHolder, EClick and TrackUtils, computed from site-data.json. The app
 * reaches it when the system property "site.server" holds getUrl() (see AppUtils.toServer).
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public class SiteServer {
    public static final String DATA = "stubs/server/site-data.json";
    /** The salt the app signs its comments with (CommentUtils). */
    private static final String SIGN_SALT = "YOUR_COMMENT_SIGN_SALT";
    private static final long JWT_SECONDS = 3600;
    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final HttpServer http;
    private final JsonObject data;
    private final String url;
    private final long startTime = System.currentTimeMillis() / 1000;
    private final byte[] image = png();
    /** Articles in list form, newest first. */
    private final List<JsonObject> articles = new ArrayList<>();
    private final Map<Integer, JsonObject> sources = new HashMap<>();
    /** Accounts by email (or social token), each {key, id, email, name, password, session, type}. */
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** JWT -> {account key, expiry in epoch seconds} (tests may move an expiry into the past); refresh token -> account key. */
    public final Map<String, String[]> jwts = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    /** User id -> saved article id -> saved time (epoch seconds), oldest first. */
    private final Map<String, LinkedHashMap<Integer, Long>> saved = new HashMap<>();
    /** "user:id" or "device:id" -> ids of the articles counted. */
    private final Map<String, Set<String>> reads = new HashMap<>();
    private final Map<String, List<JsonObject>> comments = new HashMap<>();
    /** Packages and transactions by user id: none here, so every reader is unpaid; only tests add any. */
    public final Map<String, JsonObject> packages = new HashMap<>();
    public final Map<String, List<JsonObject>> transactions = new HashMap<>();
    /** Push registrations by device id, and the tracking hits taken. */
    public final Map<String, Map<String, String>> devices = new HashMap<>();
    public final List<String> hits = new ArrayList<>();
    private int nextUserId = 1000001, nextCommentId = 1;

    private SiteServer(int port, String dataPath) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataPath)), StandardCharsets.UTF_8)).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        url = "http://" + http.getAddress().getAddress().getHostAddress() + ":" + http.getAddress().getPort();
        JsonArray list = data.getAsJsonArray("articles");
        for (int i = 0; i < list.size(); i++) {
            JsonObject source = list.get(i).getAsJsonObject();
            sources.put(source.get("id").getAsInt(), source);
            articles.add(listArticle(source, startTime - 2700L * (i + 1)));
        }
        http.createContext("/", exchange -> {
            try {
                answer(exchange);
            } catch (Exception e) {
                e.printStackTrace();
                exchange.close();
            }
        });
        http.start();
    }

    /**
     * Starts on the loopback address; port 0 takes a free one.
     */
    public static SiteServer start(int port, String dataPath) throws IOException {
        return new SiteServer(port, dataPath);
    }

    public static SiteServer start() throws IOException {
        return start(0, DATA);
    }

    public String getUrl() {
        return url;
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * The tokens a push about the article goes to: the devices registered for all categories ("0")
     * or for one the article is in; "" registers for none.
     */
    public synchronized List<String> push(int articleId) {
        List<String> tokens = new ArrayList<>();
        for (Map<String, String> device : devices.values()) {
            List<String> wanted = Arrays.asList(device.getOrDefault("categories", "").split(","));
            boolean send = wanted.contains("0");
            for (int id = find(articleId).get("original_cate").getAsInt(); id != 0 && !send; id = parent(id)) send = wanted.contains("" + id);
            if (send) tokens.add(device.get("token"));
        }
        return tokens;
    }

    public static void main(String[] args) throws IOException {
        SiteServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : DATA);
        System.out.println("Serving on " + server.getUrl() + "; run the app with -Dsite.server=" + server.getUrl());
    }

    private synchronized void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> p = params(exchange);
        Object answer = route(exchange, path, p);
        byte[] body;
        String type = "application/json; charset=utf-8";
        int status = 200;
        if (answer instanceof byte[]) {
            body = (byte[]) answer;
            type = path.startsWith("/video/") ? "video/mp4" : "image/png";
        } else if (answer instanceof String) {
            body = ((String) answer).getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            if (answer == null) {
                status = 404;
                answer = fail("Not found");
            }
            body = answer.toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private Object route(HttpExchange exchange, String path, Map<String, String> p) {
        switch (path) {
            case "/api/article/home":
                return ok(obj("configCount", data.get("home_config_count"), "article", articles));
            case "/api/article/category":
                return ok(page(inCategory(number(p, "category_id")), p));
            case "/api/article/search":
                List<JsonObject> found = search(p.getOrDefault("q", ""));
                JsonObject answer = ok(page(found, p));
                answer.addProperty("total", found.size());
                return answer;
            case "/api/article/detail":
                JsonObject source = sources.get(number(p, "article_id"));
                return source == null ? fail("Article not found") : ok(detail(source));
            case "/api/ip":
                String ip = exchange.getRemoteAddress().getAddress().getHostAddress();
                for (JsonElement entry : data.getAsJsonArray("ip")) {
                    if (entry.getAsJsonObject().get("ip").getAsString().equals(ip)) return ok(entry);
                }
                return fail("Unknown address " + ip);
            case "/api/user/login":
                return login(p);
            case "/api/user/register":
                return register(p);
            case "/api/user/forgot-password":
                String email = p.getOrDefault("email", "").trim().toLowerCase();
                return users.containsKey(email) ? obj("error", 0, "message", "A link to reset your password has been sent to " + email)
                        : fail("This email is not registered");
            case "/api/user/renew-jwt":
                String key = refreshTokens.get(p.get("refresh_token"));
                return key == null ? obj("status", "error", "message", "Invalid refresh token") : obj("status", "success", "jwt_token", jwt(key));
            case "/api/user/personal":
                return obj("error", 0, "message", "Tracked");
            case "/api/user/reading":
                return reading(p);
            case "/api/push/register":
                devices.put(p.getOrDefault("device_id", ""), p);
                return obj("error", 0, "message", "Registered");
            case "/index/total":
                return ok(comments.getOrDefault(p.get("objectid"), new ArrayList<>()).size());
            case "/index/add":
                return postComment(p);
            case "/widget/mcomment":
                return commentPage(p);
        }
        if (path.startsWith("/api/user/saved") || path.equals("/api/user/package") || path.equals("/api/user/transaction")) {
            String header = exchange.getRequestHeaders().getFirst("Authorization");
            String[] jwt = header == null ? null : jwts.get(header.replaceFirst("^Bearer ", ""));
            if (jwt == null) return fail("Invalid JWT");
            if (Long.parseLong(jwt[1]) < System.currentTimeMillis() / 1000) return fail("JWT expired");
            return account(path, users.get(jwt[0]), p);
        }
        if (path.startsWith("/img/") || path.startsWith("/video/")) return image;
        if (path.matches("/page/\\d+")) {
            // The outside page an article's "link" points to: plain HTML titled with the link's text.
            JsonObject linked = sources.get(Integer.parseInt(path.substring(6)));
            if (linked == null || !linked.has("link")) return null;
            String title = escape(linked.get("link").getAsString());
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1></body></html>";
        }
        // Tracking (EClick LA2 "/app" and LA3 events, TrackUtils video logs): taken and kept.
        if (path.matches(".*/(app|pageview/|read/|comment/|save/|fbshare/|errorlog|videolog|media/video)")) {
            hits.add(path + "?" + exchange.getRequestURI().getRawQuery());
            return obj("error", 0);
        }
        return null;
    }

    private Object account(String path, JsonObject user, Map<String, String> p) {
        String userId = user.get("id").getAsString();
        LinkedHashMap<Integer, Long> mine = saved.computeIfAbsent(userId, k -> new LinkedHashMap<>());
        List<Integer> ids = new ArrayList<>(mine.keySet());
        Collections.reverse(ids);
        int articleId = number(p, "article_id");
        switch (path) {
            case "/api/user/saved/ids":
                return ok(page(ids, p));
            case "/api/user/saved":
                List<JsonObject> list = new ArrayList<>();
                for (int id : ids) {
                    JsonObject article = find(id);
                    if (number(p, "type") == 0 || article.get("article_type").getAsInt() == number(p, "type")) {
                        article = article.deepCopy();
                        article.addProperty("user_saved_time", mine.get(id));
                        list.add(article);
                    }
                }
                return ok(page(list, p));
            case "/api/user/saved/add":
                if (find(articleId) == null) return fail("Article not found");
                mine.put(articleId, System.currentTimeMillis() / 1000);
                return obj("error", 0, "message", "Saved");
            case "/api/user/saved/remove":
                return mine.remove(articleId) == null ? fail("This article is not saved") : obj("error", 0, "message", "Removed");
        }
        if (!userId.equals(p.get("user_id"))) return fail("Wrong user");
        if (path.equals("/api/user/package")) return obj("error", 0, "message", packages.get(userId));
        List<JsonObject> items = transactions.getOrDefault(userId, new ArrayList<>());
        int from = Math.min(items.size(), number(p, "page") * 20);
        return obj("error", 0, "message", obj("items", items.subList(from, Math.min(items.size(), from + 20)), "total", "" + items.size()));
    }

    private JsonObject login(Map<String, String> p) {
        String token = p.containsKey("facebookToken") ? p.get("facebookToken") : p.get("googleToken");
        JsonObject user;
        if (token != null) {
            // A social token stands for its account; the first login creates it, named after its
            // network (there is no profile here to read the name from).
            if (token.isEmpty()) return fail("Invalid token");
            String key = (p.containsKey("facebookToken") ? "facebook:" : "google:") + token;
            user = users.containsKey(key) ? users.get(key) : newUser(key, p.containsKey("facebookToken") ? "Facebook reader" : "Google reader", "", p.containsKey("facebookToken") ? 2 : 3);
        } else {
            user = users.get(p.getOrDefault("username", "").trim().toLowerCase());
            if (user == null) return fail("This account does not exist");
            if (!digest("SHA-256", p.getOrDefault("password", "")).equals(user.get("password").getAsString())) return fail("Wrong password");
        }
        return session(user, "Logged in successfully");
    }

    private JsonObject register(Map<String, String> p) {
        String email = p.getOrDefault("email", "").trim().toLowerCase();
        String password = p.getOrDefault("password", "");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]{2,}")) return fail("Invalid email address");
        if (users.containsKey(email)) return fail("This email has already been registered");
        if (password.length() < 6 || password.length() > 15) return fail("Password must be between 6 and 15 characters");
        return session(newUser(email, p.getOrDefault("fullname", ""), digest("SHA-256", password), 1), "Registered successfully");
    }

    private JsonObject newUser(String key, String name, String password, int type) {
        JsonObject user = obj("key", key, "id", "" + nextUserId++, "email", key.contains(":") ? "" : key, "name", name,
                "password", password, "session", token(), "type", type);
        users.put(key, user);
        return user;
    }

    private JsonObject session(JsonObject user, String message) {
        String key = user.get("key").getAsString();
        String refresh = token();
        refreshTokens.put(refresh, key);
        String id = user.get("id").getAsString();
        String avatar = url + "/img/avatar-" + id + ".jpg";
        JsonObject profile = obj("user_id", id, "user_email", user.get("email").getAsString(), "user_fullname", user.get("name").getAsString(),
                "user_fullname_original", user.get("name").getAsString(), "user_avatar", avatar, "user_avatar_original", avatar,
                "user_login_type", user.get("type").getAsInt(), "user_session", user.get("session").getAsString(),
                "token", user.get("session").getAsString(), "user_profile_status", 1);
        return obj("error", 0, "message", message, "profile", profile, "jwt_token", jwt(key), "jwt_refresh_token", refresh);
    }

    private String jwt(String key) {
        // The token is 48 random hex characters, not a JWT as the standard defines one (base64url
        // header, payload and signature joined by dots). Its account and expiry are not inside the
        // token; they are kept only in the jwts map.
        String jwt = token();
        jwts.put(jwt, new String[]{key, "" + (System.currentTimeMillis() / 1000 + JWT_SECONDS)});
        return jwt;
    }

    /**
     * Counts a new article for the user or device while free reads remain; can_view tells whether
     * this article is among the counted ones.
     */
    private JsonObject reading(Map<String, String> p) {
        String articleId = p.getOrDefault("article_id", "");
        Set<String> read = reads.computeIfAbsent(("true".equals(p.get("logged")) ? "user:" : "device:") + p.get("user_id"), k -> new LinkedHashSet<>());
        int free = data.get("free_articles").getAsInt();
        if (!read.contains(articleId) && read.size() < free) read.add(articleId);
        return ok(obj("user_id", p.get("user_id"), "remaining", free - read.size(), "can_view", read.contains(articleId) ? 1 : 0, "article_id", read));
    }

    private JsonObject postComment(Map<String, String> p) {
        JsonObject user = null;
        for (JsonObject candidate : users.values()) {
            if (candidate.get("id").getAsString().equals(p.get("userid"))) user = candidate;
        }
        if (user == null || !user.get("session").getAsString().equals(p.get("user_session"))) return fail("Invalid session");
        if (!digest("MD5", SIGN_SALT + p.get("objectid") + p.get("objecttype") + p.get("siteid") + p.get("categoryid")).equals(p.get("sign"))) {
            return fail("Invalid sign");
        }
        if (p.getOrDefault("content", "").trim().isEmpty()) return fail("Empty comment");
        comments.computeIfAbsent(p.get("objectid"), k -> new ArrayList<>()).add(obj("comment_id", nextCommentId++,
                "parent_id", number(p, "parentid"), "author_name", p.getOrDefault("fullname", ""),
                "author_avatar", url + "/img/avatar-" + user.get("id").getAsString() + ".jpg", "content", p.get("content")));
        return obj("error", 0, "message", "Comment posted");
    }

    /**
     * The comment list of an article, with reply links of the form the app's comment views read.
     */
    private String commentPage(Map<String, String> p) {
        List<JsonObject> list = comments.getOrDefault(p.get("objectid"), new ArrayList<>());
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"></head><body");
        html.append("1".equals(p.get("night_mode")) ? " style=\"background:#1A1A1A;color:#CCCCCC\">" : ">");
        if (list.isEmpty()) html.append("<p>No comments yet.</p>");
        for (JsonObject comment : list) {
            int id = comment.get("comment_id").getAsInt();
            if (comment.get("parent_id").getAsInt() != 0) continue;
            html.append(commentHtml(comment, id));
            for (JsonObject reply : list) {
                if (reply.get("parent_id").getAsInt() == id) {
                    html.append("<div style=\"margin-left:16px\">").append(commentHtml(reply, id)).append("</div>");
                }
            }
        }
        return html.append("</body></html>").toString();
    }

    private String commentHtml(JsonObject comment, int parentId) {
        String link = data.get("comment_link_base").getAsString() + "mcommentdetail?parentid=" + parentId
                + "&commentid=" + comment.get("comment_id").getAsInt() + "&author_name=" + encode(comment.get("author_name").getAsString())
                + "&author_avatar=" + encode(comment.get("author_avatar").getAsString()) + "&content=" + encode(comment.get("content").getAsString());
        return "<div><b>" + escape(comment.get("author_name").getAsString()) + "</b><p>" + escape(comment.get("content").getAsString())
                + "</p><a href=\"" + escape(link) + "\">Reply</a></div>";
    }

    private List<JsonObject> inCategory(int categoryId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject article : articles) {
            for (int id = article.get("original_cate").getAsInt(); id != 0; id = parent(id)) {
                if (id == categoryId) {
                    list.add(article);
                    break;
                }
            }
        }
        return list;
    }

    /**
     * Articles whose title has every word of the query.
     */
    private List<JsonObject> search(String query) {
        List<JsonObject> list = new ArrayList<>();
        List<String> words = Arrays.asList(query.toLowerCase().trim().split("[^a-z0-9]+"));
        for (JsonObject article : articles) {
            List<String> title = Arrays.asList(article.get("title").getAsString().toLowerCase().split("[^a-z0-9]+"));
            if (!query.trim().isEmpty() && title.containsAll(words)) list.add(article);
        }
        return list;
    }

    private JsonObject listArticle(JsonObject source, long time) {
        int id = source.get("id").getAsInt(), type = source.get("type").getAsInt(), cate = source.get("cate").getAsInt();
        String title = source.get("title").getAsString();
        JsonObject article = obj("article_id", id, "article_type", type, "original_cate", cate, "site_id", 1003888,
                "cate_parent", category(cate), "title", title, "lead", source.get("lead").getAsString(),
                "short_lead", source.get("lead").getAsString(), "thumbnail_url", url + "/img/" + id + ".jpg",
                "share_url", "https://news.example/" + title.toLowerCase().replaceAll("[^a-z0-9]+", "-") + "-" + id + ".html",
                "publish_time", time, "update_time", time, "iscomment", 1, "privacy", source.has("privacy") ? source.get("privacy").getAsInt() : 0);
        if (source.has("duration")) {
            String file = url + "/video/" + id + ".mp4";
            JsonObject video = obj("video_id", id, "caption", title, "description", source.get("lead").getAsString(),
                    "duration", source.get("duration").getAsInt(), "thumbnail_url", url + "/img/" + id + ".jpg", "url", file,
                    "size_format", obj("240", file + "?q=240", "360", file + "?q=360", "480", file + "?q=480", "720", file + "?q=720"));
            // The subtitle travels as a JSON string inside the video.
            if (source.has("subtitle")) video.addProperty("subtitle", source.get("subtitle").toString());
            article.add("video_auto_play", video);
            article.add("list_video", GSON.toJsonTree(new JsonObject[]{video}));
            article.add("check_object", obj("video", id, "video_autoplay", obj("" + id, video)));
            article.add("list_object_type", obj("200", new int[]{id}));
        }
        return article;
    }

    /**
     * The full article: body, photos, author, comment total and the related lists.
     */
    private JsonObject detail(JsonObject source) {
        int id = source.get("id").getAsInt();
        JsonObject article = find(id).deepCopy();
        // The video that a "video-<id>" marker of the body stands for.
        if (source.has("video")) article.add("list_video", find(source.get("video").getAsInt()).get("list_video"));
        StringBuilder content = new StringBuilder();
        JsonArray photos = new JsonArray();
        JsonArray captions = source.has("photos") ? source.getAsJsonArray("photos") : new JsonArray();
        for (int i = 0; i < captions.size(); i++) {
            String image = url + "/img/" + (id * 10 + i) + ".jpg", caption = captions.get(i).getAsString();
            photos.add(obj("photo_id", id * 10 + i, "type", 0, "caption", caption, "thumbnail_url", image, "thumbnail_url2", image));
        }
        int words = 0;
        if (source.has("body")) {
            for (JsonElement paragraph : source.getAsJsonArray("body")) {
                // An entry already in HTML (a quote, a video marker, a paragraph with links) goes in as it is.
                String text = paragraph.getAsString();
                content.append(text.startsWith("<") ? text : "<p class=\"Normal\">" + escape(text) + "</p>");
                words += paragraph.getAsString().split("\\s+").length;
                // The first photo follows the first paragraph, marked as the site marks a photo.
                if (captions.size() > 0 && content.indexOf("<table") < 0) {
                    content.append("<table class=\"tplCaption\"><tr><td><img id=\"photo-").append(id * 10).append("\" src=\"").append(photos.get(0).getAsJsonObject().get("thumbnail_url").getAsString())
                            .append("\"/></td></tr><tr><td><p class=\"Image\">").append(escape(captions.get(0).getAsString())).append("</p></td></tr></table>");
                }
            }
        }
        if (source.has("link")) {
            content.append("<p class=\"Normal\"><a href=\"").append(url).append("/page/").append(id).append("\">")
                    .append(escape(source.get("link").getAsString())).append("</a></p>");
        }
        article.addProperty("content", content.toString());
        article.add("photos", photos);
        article.addProperty("wcount_content", words);
        article.addProperty("time_to_read", Math.max(10000, words * 300));
        article.addProperty("total_comment", comments.getOrDefault("" + id, new ArrayList<>()).size());
        JsonObject author = null;
        for (JsonElement candidate : data.getAsJsonArray("authors")) {
            if (candidate.getAsJsonObject().get("author_id").getAsInt() == source.get("author").getAsInt()) author = candidate.getAsJsonObject().deepCopy();
        }
        author.addProperty("share_url", "https://news.example/author/" + author.get("author_id").getAsInt());
        author.addProperty("thumbnail_url", url + "/img/author-" + author.get("author_id").getAsInt() + ".jpg");
        author.addProperty("lastest_post", articles.get(0).get("publish_time").getAsLong());
        article.add("list_object", obj("25", new JsonObject[]{author}, "26", new JsonObject[]{author}));
        List<JsonObject> byAuthor = new ArrayList<>(), sameTop = new ArrayList<>(), others = new ArrayList<>(), topic = new ArrayList<>();
        for (JsonObject other : articles) {
            int otherId = other.get("article_id").getAsInt();
            if (otherId == id) continue;
            JsonObject otherSource = sources.get(otherId);
            if (otherSource.get("author").equals(source.get("author"))) byAuthor.add(other);
            if (top(otherSource.get("cate").getAsInt()) == top(source.get("cate").getAsInt())) sameTop.add(other);
            else others.add(other);
            if (source.has("topic") && source.get("topic").equals(otherSource.get("topic"))) topic.add(other);
        }
        article.add("author_article", GSON.toJsonTree(byAuthor.subList(0, Math.min(4, byAuthor.size()))));
        article.add("list_reference_seemore", GSON.toJsonTree(sameTop.subList(0, Math.min(3, sameTop.size()))));
        article.add("recommend_articles", GSON.toJsonTree(others.subList(0, Math.min(4, others.size()))));
        for (JsonElement candidate : data.getAsJsonArray("topics")) {
            JsonObject detail = candidate.getAsJsonObject().deepCopy();
            if (!detail.get("topic_id").equals(source.get("topic"))) continue;
            detail.addProperty("share_url", "https://news.example/topic/" + detail.get("topic_id").getAsInt());
            detail.addProperty("thumbnail_url", url + "/img/topic-" + detail.get("topic_id").getAsInt() + ".jpg");
            detail.addProperty("update_time", startTime);
            article.add("topic_article", obj("topic_detail", new JsonObject[]{detail}, "article", obj(detail.get("topic_id").getAsString(), topic)));
            article.add("tag_detail", GSON.toJsonTree(new JsonObject[]{obj("tag_id", detail.get("topic_id").getAsInt(), "tag_name", detail.get("title").getAsString())}));
        }
        return article;
    }

    private JsonObject find(int id) {
        for (JsonObject article : articles) {
            if (article.get("article_id").getAsInt() == id) return article;
        }
        return null;
    }

    private JsonObject category(int id) {
        String name = data.getAsJsonObject("categories").getAsJsonArray("" + id).get(0).getAsString();
        String fullParent = "";
        for (int parent = parent(id); parent != 0; parent = parent(parent)) fullParent = parent + (fullParent.isEmpty() ? "" : "," + fullParent);
        return obj("category_id", id, "parent_id", parent(id), "catename", name, "catecode", name.toLowerCase(), "full_parent", fullParent, "show_folder", 1);
    }

    private int parent(int id) {
        JsonArray category = data.getAsJsonObject("categories").getAsJsonArray("" + id);
        return category == null ? 0 : category.get(1).getAsInt();
    }

    /**
     * The top-level category (a child of the root).
     */
    private int top(int id) {
        while (parent(id) != 0 && parent(parent(id)) != 0) id = parent(id);
        return id;
    }

    private static <E> List<E> page(List<E> list, Map<String, String> p) {
        int offset = Math.min(list.size(), number(p, "offset"));
        int limit = p.containsKey("limit") ? number(p, "limit") : 50;
        return list.subList(offset, Math.min(list.size(), offset + limit));
    }

    private static JsonObject ok(Object data) {
        return obj("error", 0, "data", data);
    }

    private static JsonObject fail(String message) {
        return obj("error", 1, "message", message);
    }

    private static JsonObject obj(Object... pairs) {
        JsonObject json = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) json.add((String) pairs[i], GSON.toJsonTree(pairs[i + 1]));
        return json;
    }

    private static int number(Map<String, String> p, String key) {
        try {
            return Integer.parseInt(p.get(key));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Query and form values; a repeated name keeps the first.
     */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        InputStream in = exchange.getRequestBody();
        String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = new HashMap<>();
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            params.putIfAbsent(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return params;
    }

    private static String encode(String value) {
        return URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String token() {
        byte[] bytes = new byte[24];
        RANDOM.nextBytes(bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    private static String digest(String algorithm, String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The placeholder served for every image (and as every video file): a plain grey 160x90 PNG.
     */
    private static byte[] png() {
        try {
            BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 160; x++) {
                for (int y = 0; y < 90; y++) image.setRGB(x, y, 0xBDBDBD);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
