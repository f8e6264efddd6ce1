/*
 * Builds the app's HTTP calls from a fixed table of request entries and runs them off the main
 * thread. Each public method passes request an id, a Catcher for the answer and its values in
 * order. request looks the entry up with get and reads the saved JWT, then on a Task worker builds
 * the address with getUrl. It takes a cached body or calls send, parses the body with the Catcher
 * and hands data and message to the callback. Values are matched to the entry's names by position
 * through encode: query values go into the URL and post values into a form body.
 */
package base.eng.vnexpress.api;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import base.eng.vnexpress.International;
import base.eng.vnexpress.api.holder.ArticleHolder;
import base.eng.vnexpress.api.model.ApiGroup;
import base.eng.vnexpress.api.model.ApiHolder;
import base.eng.vnexpress.api.model.Catcher;
import base.eng.vnexpress.api.model.RequestName;
import base.eng.vnexpress.api.model.ResponseHolder;
import base.eng.vnexpress.model.Article;
import base.eng.vnexpress.model.RenewJwtEntity;
import base.eng.vnexpress.model.YourIPAddressEntity;
import base.eng.vnexpress.model.YourNumberOfReadingEntity;
import base.eng.vnexpress.model.YourPackageEntity;
import base.eng.vnexpress.model.YourTransactionEntity;
import base.eng.vnexpress.myvne.MyVnExpress;
import base.eng.vnexpress.myvne.model.LoginHolder;
import base.eng.vnexpress.myvne.model.RegisterHolder;
import base.eng.vnexpress.myvne.model.UserHolder;
import base.eng.vnexpress.task.Action;
import base.eng.vnexpress.task.Callback;
import base.eng.vnexpress.task.Task;
import base.eng.vnexpress.util.AppUtils;
import base.eng.vnexpress.util.DeviceUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Every call of the app to its server. A call is an ApiHolder of GROUP filled with its values in
 * order, sent on a worker thread by Task; the request's Catcher turns the answer into a
 * ResponseHolder whose data and message reach the Callback on the main thread. No answer gives
 * (null, null). Holders with a header carry the JWT saved at login.
 */
public class ApiAdapter {

    /**
     * The names of each entry are positional: the n-th value a method passes fills the n-th name,
     * so argument order in the public methods must match these lists. get returns the first entry
     * whose id matches. Only the comment-total entry replaces the group's base address.
     */
    private static final ApiGroup GROUP = group(International.DEFAULT_URL + "api/",
            api(RequestName.GET_HOME_ARTICLES, "get", "article/home", false),
            api(RequestName.GET_CATEGORY_ARTICLES, "get", "article/category", false, "category_id", "limit", "offset"),
            api(RequestName.SEARCH_ARTICLES, "get", "article/search", false, "q", "limit", "offset"),
            api(RequestName.GET_ARTICLE_DETAIL, "get", "article/detail", false, "article_id", "page"),
            api(RequestName.GET_SAVED_ARTICLES_ID, "get", "user/saved/ids", true, "limit", "offset"),
            api(RequestName.GET_SAVED_ARTICLES, "get", "user/saved", true, "type", "limit", "offset"),
            api(RequestName.TRACKING_PERSONAL, "post", "user/personal", false, "article_id", "user_id", "device_id"),
            api(RequestName.SAVE_YOUR_NUMBER_OF_READING, "post", "user/reading", false, "article_id", "user_id", "platform", "logged"),
            api(RequestName.GET_YOUR_SUBCRIPTION_PACKAGE, "get", "user/package", true, "user_id", "app_id"),
            api(RequestName.GET_YOUR_TRANSACTION, "get", "user/transaction", true, "user_id", "page", "app_id"),
            api(RequestName.GET_IP_ADDRESS, "get", "ip", false),
            api(RequestName.LOGIN, "post", "user/login", false, "username", "password"),
            api(RequestName.REGISTER, "post", "user/register", false, "email", "fullname", "password"),
            api(RequestName.FORGOT_PASSWORD, "post", "user/forgot-password", false, "email"),
            api(RequestName.LOGIN_FACEBOOK, "post", "user/login", false, "facebookToken"),
            api(RequestName.LOGIN_GOOGLE, "post", "user/login", false, "googleToken"),
            api(RequestName.SAVE_ARTICLE, "post", "user/saved/add", true, "article_id"),
            api(RequestName.DELETE_SAVED_ARTICLE, "post", "user/saved/remove", true, "article_id"),
            api(RequestName.RENEW_JWT, "post", "user/renew-jwt", false, "refresh_token"),
            // Comment totals come from the comment host, where CommentUtils posts comments.
            on("https://comments.example/", api(RequestName.GET_TOTAL_COMMENT, "get", "index/total", false, "objectid", "objecttype")),
            api(RequestName.REGISTER_NOTIFICATION, "get", "push/register", false, "device_model", "os_version", "device_id", "user_id", "token", "categories", "app_version"));

    /**
     * Answers of the requests that take a refresh flag, by URL: without the flag a cached answer is
     * used as it is; a refresh that fails answers null, which the callers show. The other requests
     * pass null.
     */
    private static final Map<String, String> CACHE = new ConcurrentHashMap<>();

    /**
     * Sent as limit by searchArticles and getSavedArticlesId; the other list calls take their
     * limit from the caller.
     */
    private static final int PAGE_SIZE = 50;

    public static void getHomeArticles(final Context context, boolean refresh, Callback<ArrayList<Article>> callback) {
        request(context, RequestName.GET_HOME_ARTICLES, refresh, new Catcher() {
            @Override
            public ResponseHolder getData(String string) {
                // With a null type this Catcher fills only the message, so the body is parsed
                // again below to read error and data.
                ResponseHolder holder = data(null, "message").getData(string);
                JsonObject json = JsonParser.parseString(string).getAsJsonObject();
                // A body without an error field makes get return null, and getAsInt then throws;
                // request catches that, so the callback gets (null, null). A non-zero error leaves
                // data null and keeps the server's message.
                if (json.get("error").getAsInt() == 0) {
                    ArticleHolder articles = AppUtils.GSON.fromJson(json.get("data"), ArticleHolder.class);
                    articles.validate(context);
                    holder.data = articles.getData();
                }
                return holder;
            }
        }, callback);
    }

    public static void getCategoryArticles(Context context, int categoryId, int limit, int offset, boolean refresh, Callback<Article[]> callback) {
        // Numbers become strings by concatenation: categoryId 12, limit 20 and offset 40 give
        // category_id=12&limit=20&offset=40.
        request(context, RequestName.GET_CATEGORY_ARTICLES, refresh, data(Article[].class, "message"), callback, "" + categoryId, "" + limit, "" + offset);
    }

    /**
     * Pages of PAGE_SIZE; the message is the total number of articles found.
     */
    public static void searchArticles(Context context, String query, int offset, Callback<Article[]> callback) {
        // A null refresh bypasses the cache both ways: each search goes to the network, and its
        // answer is never stored.
        request(context, RequestName.SEARCH_ARTICLES, null, data(Article[].class, "total"), callback, query, "" + PAGE_SIZE, "" + offset);
    }

    public static void getArticleDetail(Context context, int articleId, int page, boolean refresh, Callback<Article<Article>> callback) {
        request(context, RequestName.GET_ARTICLE_DETAIL, refresh, data(Article.class, "message"), callback, "" + articleId, "" + page);
    }

    public static void getTotalComment(Context context, int articleId, int articleType, Callback<Integer> callback) {
        // The two values fill objectid and objecttype on the comment host set for this entry.
        request(context, RequestName.GET_TOTAL_COMMENT, null, data(Integer.class, "message"), callback, "" + articleId, "" + articleType);
    }

    public static void getSavedArticlesId(Context context, int offset, Callback<Integer[]> callback) {
        request(context, RequestName.GET_SAVED_ARTICLES_ID, null, data(Integer[].class, "message"), callback, "" + PAGE_SIZE, "" + offset);
    }

    public static void getSavedArticles(Context context, int type, int limit, int offset, Callback<Article[]> callback) {
        request(context, RequestName.GET_SAVED_ARTICLES, null, data(Article[].class, "message"), callback, "" + type, "" + limit, "" + offset);
    }

    /**
     * True once the server has it; the message is the server's text.
     */
    public static void saveArticle(View view, int articleId, Callback<Boolean> callback) {
        // This entry carries the Authorization header, but send adds it only when a JWT is saved.
        request(view.getContext(), RequestName.SAVE_ARTICLE, null, success(), callback, "" + articleId);
    }

    public static void removeSavedArticle(View view, int articleId, Callback<Boolean> callback) {
        request(view.getContext(), RequestName.DELETE_SAVED_ARTICLE, null, success(), callback, "" + articleId);
    }

    public static void trackingPersonal(Context context, int articleId, Callback<Boolean> callback) {
        // getUserId gives an empty string when nobody is logged in, so user_id is then sent empty.
        request(context, RequestName.TRACKING_PERSONAL, null, success(), callback, "" + articleId, MyVnExpress.getUserId(context), DeviceUtils.getDeviceId(context));
    }

    public static void login(Context context, LoginHolder holder, Callback<UserHolder> callback) {
        // A Facebook token wins over a Google token, and either wins over user name and password.
        // All three entries post to the same route with different field names.
        if (holder.facebookToken != null) {
            request(context, RequestName.LOGIN_FACEBOOK, null, whole(UserHolder.class), callback, holder.facebookToken);
        } else if (holder.googleToken != null) {
            request(context, RequestName.LOGIN_GOOGLE, null, whole(UserHolder.class), callback, holder.googleToken);
        } else {
            request(context, RequestName.LOGIN, null, whole(UserHolder.class), callback, holder.username, holder.password);
        }
    }

    public static void register(Context context, RegisterHolder holder, Callback<UserHolder> callback) {
        request(context, RequestName.REGISTER, null, whole(UserHolder.class), callback, holder.email, holder.fullName, holder.password);
    }

    public static void forgotPassword(Context context, String email, Callback<Boolean> callback) {
        request(context, RequestName.FORGOT_PASSWORD, null, success(), callback, email);
    }

    /**
     * Asks for a new JWT with the refresh token saved at login; no token comes back as (null, the
     * server's text).
     */
    public static void renewJwt(Context context, Callback<RenewJwtEntity> callback) {
        request(context, RequestName.RENEW_JWT, null, new Catcher() {
            @Override
            public ResponseHolder getData(String string) {
                ResponseHolder holder = data(null, "message").getData(string);
                RenewJwtEntity entity = AppUtils.GSON.fromJson(string, RenewJwtEntity.class);
                // A reply without jwtToken becomes null data, while the message read above is kept
                // for the caller to show.
                holder.data = entity.jwtToken != null ? entity : null;
                return holder;
            }
        }, callback, MyVnExpress.getJwtRefreshToken(context));
    }

    public static void getIPAddress(Context context, Callback<YourIPAddressEntity> callback) {
        request(context, RequestName.GET_IP_ADDRESS, null, data(YourIPAddressEntity.class, "message"), callback);
    }

    /**
     * The callback gets the package (null for none) and the JSON of it, or null and the server's
     * text, such as "JWT expired".
     */
    public static void getYourPackage(Context context, String userId, String appId, Callback<YourPackageEntity.Message> callback) {
        request(context, RequestName.GET_YOUR_SUBCRIPTION_PACKAGE, null, message(YourPackageEntity.Message.class), callback, userId, appId);
    }

    public static void getYourTransaction(Context context, String userId, String page, String appId, Callback<YourTransactionEntity.Message> callback) {
        request(context, RequestName.GET_YOUR_TRANSACTION, null, message(YourTransactionEntity.Message.class), callback, userId, page, appId);
    }

    public static void saveYourNumberOfReading(Context context, String articleId, String userId, String platform, boolean logged, Callback<YourNumberOfReadingEntity.Data> callback) {
        // The flag is sent as the text true or false.
        request(context, RequestName.SAVE_YOUR_NUMBER_OF_READING, null, data(YourNumberOfReadingEntity.Data.class, "message"), callback, articleId, userId, platform, "" + logged);
    }

    public static ApiHolder get(int id) {
        // A linear scan of the table; an id that is not in it returns null.
        for (ApiHolder holder : GROUP.holders) {
            if (holder.id == id) return holder;
        }
        return null;
    }

    /**
     * The holder's address with its queries filled in order, through the server setting of
     * AppUtils.toServer. Post values go in the body instead.
     */
    public static String getUrl(ApiHolder holder, String... values) {
        // An entry's own base address, set through on, replaces the group's. The route is appended
        // with no separator, so base addresses end with a slash.
        String url = (holder.baseUrl != null ? holder.baseUrl : GROUP.baseUrl) + holder.route;
        // Only non-post entries have queries, so a post address carries no query string. For
        // example, SEARCH_ARTICLES with news, 50 and 0 gives
        // article/search?q=news&limit=50&offset=0 before toServer.
        if (holder.queries != null && holder.queries.length > 0) url += "?" + encode(holder.queries, values);
        return AppUtils.toServer(url);
    }

    /**
     * Sends the request and returns the body of the answer, or null when there is none.
     */
    public static String send(ApiHolder holder, String jwt, String... values) {
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) new URL(getUrl(holder, values)).openConnection();
            // Waits up to 5 seconds to connect and 10 seconds for each read. A timeout throws, and
            // the catch below then returns null.
            con.setConnectTimeout(5000);
            con.setReadTimeout(10000);
            // Entries marked for a JWT get Bearer and the token under each header name. With no
            // saved token the request still goes out, without the header.
            if (holder.headers != null && jwt != null) {
                for (String header : holder.headers) con.setRequestProperty(header, "Bearer " + jwt);
            }
            // Only post and put send a body. The same values array is encoded against fields here,
            // whereas for a get it went into the URL through getUrl.
            if (holder.isPost() || holder.isPut()) {
                con.setRequestMethod(holder.isPost() ? "POST" : "PUT");
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = con.getOutputStream()) {
                    out.write(encode(holder.fields, values).getBytes(StandardCharsets.UTF_8));
                }
            }
            // Codes of 400 and above read the error stream, so an error body such as a JWT expired
            // message still reaches the Catcher. Only a missing stream gives null.
            InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream();
            if (in == null) return null;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                StringBuilder body = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) body.append(line).append('\n');
                return body.toString();
            }
        } catch (Exception e) {
            // Any failure in connecting, writing or reading is printed and becomes null, which
            // request reports as (null, null).
            e.printStackTrace();
            if (con != null) con.disconnect();
        }
        return null;
    }

    private static <E> void request(Context context, int id, final Boolean refresh, final Catcher catcher, final Callback<E> callback, final String... values) {
        final ApiHolder holder = get(id);
        // Read on the calling thread before submitting, so the call uses the token saved at the
        // time it was made.
        final String jwt = MyVnExpress.getJwtToken(context);
        Task.submit(new Action<ResponseHolder>() {
            @Override
            public ResponseHolder onRunning() {
                // The key is the full address with its queries, so each category, page or offset
                // is cached apart. With refresh false, the first call misses, sends and stores the
                // body; the next call with false returns that body without connecting. refresh
                // true always sends.
                String key = getUrl(holder, values);
                String body = refresh == null || refresh ? null : CACHE.get(key);
                if (body == null) body = send(holder, jwt, values);
                try {
                    // An exception from the Catcher, such as on a body that is not a JSON object,
                    // is caught below and gives null.
                    ResponseHolder response = body == null ? null : catcher.getData(body);
                    // Only bodies that yielded data are stored, so a failed answer never replaces
                    // a good cached one. Requests with a null refresh never store.
                    if (refresh != null && response != null && response.data != null) CACHE.put(key, body);
                    return response;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            @SuppressWarnings("unchecked")
            public void onResponse(ResponseHolder response) {
                try {
                    // A null result from onRunning reaches the callback as (null, null). Errors
                    // thrown by the callback itself are printed, not passed on.
                    if (response == null) callback.onResponse(null, null);
                    else callback.onResponse((E) response.data, response.message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * {"error":0,"data":…,messageKey:…}: data as type when error is 0, the value of messageKey as
     * text.
     */
    private static Catcher data(final Type type, final String messageKey) {
        return new Catcher() {
            @Override
            public ResponseHolder getData(String string) {
                JsonObject json = JsonParser.parseString(string).getAsJsonObject();
                ResponseHolder holder = new ResponseHolder();
                JsonElement message = json.get(messageKey);
                // A primitive is given as its text, so a numeric total of 120 becomes "120". An
                // object or array is given as its JSON text.
                if (message != null && !message.isJsonNull()) holder.message = message.isJsonPrimitive() ? message.getAsString() : message.toString();
                // data is read only when a type is given and error is present and 0; otherwise the
                // holder carries only the message.
                if (type != null && json.has("error") && json.get("error").getAsInt() == 0) holder.data = AppUtils.GSON.fromJson(json.get("data"), type);
                return holder;
            }
        };
    }

    /**
     * Whether error is 0, with the server's message.
     */
    private static Catcher success() {
        return new Catcher() {
            @Override
            public ResponseHolder getData(String string) {
                ResponseHolder holder = data(null, "message").getData(string);
                // A missing error field throws here, so request answers (null, null) rather than
                // false.
                holder.data = JsonParser.parseString(string).getAsJsonObject().get("error").getAsInt() == 0;
                return holder;
            }
        };
    }

    /**
     * {"error":0,"message":{…}}: the message as type, and its JSON as the text ("null" for none);
     * a message that is text, such as "JWT expired", comes as it is with no data.
     */
    private static Catcher message(final Type type) {
        return new Catcher() {
            @Override
            public ResponseHolder getData(String string) {
                JsonElement message = JsonParser.parseString(string).getAsJsonObject().get("message");
                ResponseHolder holder = new ResponseHolder();
                // A JSON null message is not a primitive, so it takes the else branch: the text
                // becomes "null" and the data null. A missing message gives neither text nor data.
                if (message == null || message.isJsonPrimitive()) {
                    holder.message = message == null ? null : message.getAsString();
                } else {
                    holder.message = message.toString();
                    holder.data = AppUtils.GSON.fromJson(message, type);
                }
                return holder;
            }
        };
    }

    /**
     * The whole answer as type, with no text: the type carries the server's message itself.
     */
    private static Catcher whole(final Class<?> type) {
        return new Catcher() {
            @Override
            public ResponseHolder getData(String string) {
                ResponseHolder holder = new ResponseHolder();
                // Nothing checks error here; the login callers read isSuccessful and message from
                // the parsed UserHolder itself.
                holder.data = AppUtils.GSON.fromJson(string, type);
                return holder;
            }
        };
    }

    private static String encode(String[] names, String[] values) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; names != null && i < names.length; i++) {
            if (i > 0) builder.append('&');
            // Names are written as given, and values are percent-encoded by Uri.encode. A missing
            // or null value becomes empty, and extra values are ignored. For example, names q and
            // limit with values "a b" and 50 give q=a%20b&limit=50.
            builder.append(names[i]).append('=').append(Uri.encode(i < values.length && values[i] != null ? values[i] : ""));
        }
        return builder.toString();
    }

    private static ApiHolder api(int id, String method, String route, boolean withJwt, String... names) {
        ApiHolder holder = new ApiHolder();
        holder.id = id;
        holder.method = method;
        holder.route = route;
        // A post entry's names become body fields; any other method's names become query names.
        if (holder.isPost()) holder.fields = names;
        else holder.queries = names;
        // send pairs this header name with Bearer and the saved token.
        if (withJwt) holder.headers = new String[]{"Authorization"};
        return holder;
    }

    private static ApiHolder on(String baseUrl, ApiHolder holder) {
        // Sets the address on the given holder and returns that same holder, so it can wrap an api
        // call inside the table.
        holder.baseUrl = baseUrl;
        return holder;
    }

    private static ApiGroup group(String baseUrl, ApiHolder... holders) {
        ApiGroup group = new ApiGroup();
        group.name = "site";
        group.baseUrl = baseUrl;
        group.holders = holders;
        return group;
    }
}
