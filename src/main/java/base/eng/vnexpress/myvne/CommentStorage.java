/*
 * Keeps comments that could not be sent, as a JSON array of [title, URL] pairs under one
 * preferences key. saveComment reads the list, appends to it and writes it back. checkComment
 * takes the whole list and clears the key, then requests each URL on a Task worker. On the
 * response it notifies for those answered with error 0 and saves the rest again.
 */
package base.eng.vnexpress.myvne;

import android.content.Context;
import android.content.SharedPreferences;

import base.eng.vnexpress.task.Action;
import base.eng.vnexpress.task.Task;
import base.eng.vnexpress.util.AppUtils;
import base.eng.vnexpress.util.CommentUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Comments written offline, kept as {title, request URL} pairs in the "comment_storage"
 * preferences until checkComment can send them.
 */
public class CommentStorage {
    private static final String KEY_STORE = "comment_storage";

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(KEY_STORE, Context.MODE_PRIVATE);
    }

    private static List<String[]> getComments(Context context) {
        String json = getSharedPreferences(context).getString(KEY_STORE, null);
        // Arrays.asList is fixed-size, so it is copied into an ArrayList that add can grow. No
        // stored value gives an empty list.
        return json == null ? new ArrayList<String[]>() : new ArrayList<>(Arrays.asList(AppUtils.GSON.fromJson(json, String[][].class)));
    }

    public static void saveComment(Context context, String title, String url) {
        List<String[]> comments = getComments(context);
        comments.add(new String[]{title, url});
        getSharedPreferences(context).edit().putString(KEY_STORE, AppUtils.GSON.toJson(comments)).apply();
    }

    /**
     * When online, sends the stored comments; each one sent is announced in a notification, and
     * the ones the server did not take are kept for the next check.
     */
    public static void checkComment(final Context context) {
        if (!AppUtils.isNetworkAvailable(context)) return;
        final List<String[]> comments = getComments(context);
        if (comments.isEmpty()) return;
        // Cleared before sending, so a later check does not resend these entries. Failed ones come
        // back through saveComment.
        getSharedPreferences(context).edit().remove(KEY_STORE).apply();
        Task.submit(new Action<List<String[]>>() {
            @Override
            public List<String[]> onRunning() {
                List<String[]> sent = new ArrayList<>();
                for (String[] comment : comments) {
                    try {
                        // A failed request, a non-JSON body or a missing error field throws and
                        // leaves the comment out of sent.
                        if (new JSONObject(AppUtils.stringFromHttpGet(comment[1])).getInt("error") == 0) sent.add(comment);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return sent;
            }

            @Override
            public void onResponse(List<String[]> sent) {
                for (String[] comment : comments) {
                    // contains compares arrays by identity, which matches here because sent holds
                    // the same array objects taken from comments.
                    if (sent.contains(comment)) {
                        CommentUtils.pushSent(context, "Your comment on \"" + comment[0] + "\" has been sent!");
                    } else {
                        saveComment(context, comment[0], comment[1]);
                    }
                }
            }
        });
    }
}
