/*
 * Rate-limits and posts article comments. One timestamp in a private preferences file records the
 * last comment that was posted or queued, and acceptedComment allows a new one only after 60
 * seconds have passed. postCommentAsync builds a signed query string from the article and user,
 * opens a progress indicator and hands Task.submit an Action: onRunning sends the GET or marks the
 * comment for saving when offline, and onResponse stores queued comments, closes the progress and
 * reports to the callback. validate writes the timestamp, and pushSent shows a standalone
 * notification.
 */
package base.eng.vnexpress.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import base.eng.vnexpress.model.Article;
import base.eng.vnexpress.myvne.CommentStorage;
import base.eng.vnexpress.myvne.MyVnExpress;
import base.eng.vnexpress.myvne.model.User;
import base.eng.vnexpress.task.Action;
import base.eng.vnexpress.task.Callback;
import base.eng.vnexpress.task.Task;
import base.eng.vnexpress.view.Progress;

import java.util.Random;

import org.json.JSONObject;

public class CommentUtils {
    /**
     * The cooldown in milliseconds (60 s); KEY_STORE names both the preferences file and the key
     * of the timestamp inside it.
     */
    private static final int EXPIRE = 60000;
    private static final String KEY_STORE = "comment_manager";

    private static final Random RANDOM = new Random();


    // -----------------------------------------------------
    public static boolean acceptedComment(Context context) {
        return acceptedComment(context, true);
    }

    // -----------------------------------------------------
    public static boolean acceptedComment(Context context, boolean showMessage) {
        // A missing timestamp reads as 0, so the elapsed time is huge and the first comment is
        // always accepted.
        long lastTime = getSharedPreferences(context).getLong(KEY_STORE, 0);
        long nextTime = System.currentTimeMillis() - lastTime;
        // The comparison is strict, so a gap of exactly 60000 ms is still refused.
        boolean accepted = nextTime > EXPIRE;
        if (showMessage && !accepted) {
            // Remaining seconds use integer division: after 15,500 ms the toast says 60 - 15 = 45
            // seconds.
            AppUtils.showToast(context, "You may not post comment for this news.\nPlease wait " + ((EXPIRE / 1000) - nextTime / 1000) + " seconds!");
        }
        return accepted;
    }

    // -----------------------------------------------------
    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(KEY_STORE, Context.MODE_PRIVATE);
    }

    // -----------------------------------------------------
    public static void postCommentAsync(final Context context, Article article, String content,
                                        String replyId, String replyTo, final Callback<Boolean> responseCallback) {
        if (acceptedComment(context)) {
            final User user = MyVnExpress.getUser(context);
            // The signature is the MD5 of a fixed prefix followed by the article id, type, site id
            // and category concatenated without separators, and it is sent as the sign parameter.
            String sign = AppUtils.md5("YOUR_COMMENT_SIGN_SALT" + article.articleId + article.articleType +
                    article.siteId + article.originalCate);
            // Only content, title and fullname are URL-encoded; every other value is inserted raw.
            String params = "?content=" + Uri.encode(content) + "&" +
                    "siteid=" + article.siteId + "&" +
                    "user_session=" + user.session + "&" +
                    "userid=" + user.id + "&" +
                    "categoryid=" + article.originalCate + "&" +
                    "objectid=" + article.articleId + "&" +
                    "objecttype=" + article.articleType + "&" +
                    "title=" + Uri.encode(article.title) + "&";

            // Blank or all-whitespace reply ids and targets are left out of the query instead of
            // being sent empty.
            if (replyId != null && replyId.trim().length() > 0) {
                params += "parentid=" + replyId + "&";
            }
            if (replyTo != null && replyTo.trim().length() > 0) {
                params += "reply_to=" + replyTo + "&";
            }

            params += "sign=" + sign + "&";

            params += "email=" + user.email + "&";
            String fullname = null;
            if (!TextUtils.isEmpty(user.nameOriginal)) {
                fullname = user.nameOriginal;
            }
            if (fullname == null) {
                fullname = user.email.split("@")[0];
            }

            params += "fullname=" + Uri.encode(fullname) + "&";
            params += "usertype=" + user.type + "&";
            // The last parameter has no trailing '&', unlike every parameter before it.
            params += "from_mobile=" + 2;
            final String finalParams = params;

            try {
                // A failure to show the progress is only logged, so the comment is still
                // submitted.
                Progress.open(context);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Task.submit(new Action<Boolean>() {
                boolean saveComment;
                String message;
                String url;
                JSONObject json;

                // -----------------------------------------------------
                @Override
                public Boolean onRunning() {
                    // finalParams already starts with '?', so it is appended directly to the
                    // endpoint path.
                    url = "https://comments.example/index/add" + finalParams;
                    boolean ok = true;
                    // When offline, no request is made and ok stays true; saveComment tells
                    // onResponse to queue the full URL for later sending.
                    if (!AppUtils.isNetworkAvailable(context)) {
                        saveComment = true;
                        message = "Your comment will be automatically sent when you connect to the network!";
                    } else {
                        try {
                            String content = AppUtils.stringFromHttpGet(url);
                            // stringFromHttpGet returns null on failure, and a null body makes the
                            // JSONObject constructor throw, which lands in the generic error
                            // branch below.
                            json = new JSONObject(content);
                            int error = json.getInt("error");
                            if (error == 0) {
                                ok = true;
                                message = "You have submitted your comments successfully!";
                                // Only a response with error 0 restarts the cooldown, so a
                                // rejected post does not block the next attempt.
                                validate(context);
                            } else {
                                ok = false;
                                // A rejection whose raw body contains "Try slowly" is shown with
                                // that text; any other error code gives a generic message.
                                if (content != null && content.contains("Try slowly")) {
                                    message = "Try slowly";
                                } else {
                                    message = "Can not post comment!";
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            ok = false;
                            message = "There was an error in the comment process!";
                        }
                    }
                    return ok;
                }

                // -----------------------------------------------------
                @Override
                public void onResponse(Boolean result) {
                    try {
                        // Queued offline comments also restart the cooldown, so they are
                        // rate-limited the same way as comments that were sent.
                        if (saveComment) {
                            // Lưu comment vào local để gửi lại khi có mạng
                            CommentStorage.saveComment(context, article.title, url);
                            // Vô hiệu hóa comment
                            validate(context);
                        }
                        // The progress closes on every path here unless an earlier step in this
                        // try throws, since the catch only logs.
                        Progress.close();
                        if (responseCallback != null) {
                            responseCallback.onResponse(result, message);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
    }

    // -----------------------------------------------------
    public static void pushSent(Context context, String message) {
        if (context == null) {
            return;
        }
        try {
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context);
            mBuilder.setAutoCancel(true);


            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            mBuilder.setSound(defaultSoundUri);

            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.setBigContentTitle("Daily News");
            bigTextStyle.bigText(message);

            mBuilder.setStyle(bigTextStyle);
            mBuilder.setContentText(message);
            mBuilder.setContentTitle("Daily News");
            // A random id keeps each notification separate instead of replacing the previous one,
            // though two calls can in rare cases pick the same id.
            NotificationManagerCompat.from(context).notify(RANDOM.nextInt(), mBuilder.build());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // -----------------------------------------------------
    public static void validate(Context context) {
        try {
            // apply updates the in-memory preferences at once and writes to disk later, so an
            // acceptedComment call right after this already sees the new time.
            getSharedPreferences(context).edit().putLong(KEY_STORE, System.currentTimeMillis()).apply();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
