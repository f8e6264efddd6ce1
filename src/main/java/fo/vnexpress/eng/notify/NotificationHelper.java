/*
 * Static helpers for push notifications, keeping their state in one private SharedPreferences
 * file. showNotification builds the article-opening intent and submits a Task that fetches article
 * JSON and a thumbnail into a ShareInfo, then posts the notification under the article id. That
 * notification has a share action and large icon when the fetch succeeded and only the text
 * otherwise. registerDevice, on a new thread, gets the Firebase token, stores it, turns the
 * notified-id list into text and builds a PushHolder request with device and user details.
 */
package fo.vnexpress.eng.notify;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import base.eng.vnexpress.api.model.PushHolder;
import base.eng.vnexpress.image.ImageResize;
import base.eng.vnexpress.model.Category;
import base.eng.vnexpress.myvne.MyVnExpress;
import base.eng.vnexpress.myvne.model.User;
import base.eng.vnexpress.task.Action;
import base.eng.vnexpress.task.Task;
import base.eng.vnexpress.util.AppUtils;
import base.eng.vnexpress.util.ClassUtils;
import base.eng.vnexpress.util.DeviceUtils;

import com.google.firebase.iid.FirebaseInstanceId;

import fo.vnexpress.eng.R;
import fo.vnexpress.eng.notify.model.ShareInfo;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;

public class NotificationHelper {
    /**
     * Holds a comma-separated list of ints; "0" is both the default and what resetNotifications
     * stores when clearAll is true.
     */
    private static final String SP_KEY_NOTIFICATION = "_notification_";
    private static final String SP_KEY_REGISTRATION = "_registration_id_";
    private static final String SP_KEY_EXPIRE_TIME = "_expire_";
    private static final String NOTIFICATION_CHANNEL_ID = "international_notification";

    /**
     * Splits the stored text on commas and parses each part: the default gives [0], an empty
     * string gives an empty list, and a bad entry stops parsing but keeps what was already added,
     * so "12,34,x" gives [12, 34].
     */
    public static ArrayList<Integer> getNotifiedIds(Context context) {
        String ids = getPrefs(context).getString(SP_KEY_NOTIFICATION, "0");
        ArrayList<Integer> vals = new ArrayList<>();

        if (ids.length() > 0) {
            try {
                String[] ss = ids.split(",");
                for (String s : ss) {
                    vals.add(Integer.parseInt(s));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        return vals;
    }

    /**
     * Every key in this class lives in this one private file, so the readers and writers here
     * share state through it.
     */
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("notifications", Context.MODE_PRIVATE);
    }

    /**
     * Gives 0 when nothing has been stored.
     */
    private static long getExpireTime(Context context) {
        return getPrefs(context).getLong(SP_KEY_EXPIRE_TIME, 0);
    }

    /**
     * Gives an empty string until registerDevice has saved a token.
     */
    public static String getRegistrationId(Context context) {
        return getPrefs(context).getString(SP_KEY_REGISTRATION, "");
    }

    /**
     * Builds the intent and pending intent, then submits the background fetch; an exception during
     * setup is printed, and no notification is posted.
     */
    public static void showNotification(Context context, final int articleId, final String message, final String msgId) {
        try {
            final String appName = context.getString(R.string.app_name);
            final Intent intent = new Intent(context, ClassUtils.getActivityArticleDetail(context));
            intent.putExtra("article_id", articleId);
            intent.putExtra("category", Category.newCate(""));
            intent.putExtra("push", true);
            intent.putExtra("source", "from_notification");
            intent.putExtra("42_message_id", msgId);
            // Putting the article id in the action makes intents for different articles distinct,
            // because PendingIntent matching compares the action but not the extras.
            intent.setAction(context.getPackageName() + "." + articleId);
            // FLAG_UPDATE_CURRENT replaces the extras of a matching existing PendingIntent instead
            // of creating a second one.
            final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            Task.submit(new Action<ShareInfo>() {
                // onRunning builds the ShareInfo that onResponse receives; a null result sends the
                // notification down the text-only path.
                @Override
                public ShareInfo onRunning() {
                    try {
                        final String data = AppUtils.stringFromHttpGet("");
                        JSONObject json = new JSONObject(data);

                        JSONObject article = json.getJSONObject("data");
                        // The values are not kept, but getInt throws when either key is missing or
                        // not an int, so the whole fetch yields null.
                        article.getInt("original_cate");
                        article.getInt("site_id");

                        // share_url is required, while thumbnail_url is optional.
                        String shareUrl = article.getString("share_url");

                        String thumbUrl = null;
                        if (article.has("thumbnail_url"))
                            thumbUrl = article.getString("thumbnail_url");

                        ShareInfo shareInfo = new ShareInfo();
                        shareInfo.message = message;
                        shareInfo.shareUrl = shareUrl;

                        if (thumbUrl != null) {
                            // The thumbnail is requested in the square resize form; decodeStream
                            // returns null for data it cannot decode, which leaves thumbnail null.
                            URL url = new URL(ImageResize.SQUARE.getThumbnailUrl(thumbUrl));
                            InputStream in = url.openConnection().getInputStream();
                            try {
                                shareInfo.thumbnail = BitmapFactory.decodeStream(in);
                            } finally {
                                // The finally block closes the stream even when decoding throws.
                                in.close();
                            }
                        }

                        return shareInfo;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }

                @Override
                public void onResponse(ShareInfo result) {
                    try {
                        // Same context, request code and intent as before, so this matches and
                        // updates the earlier PendingIntent.
                        final PendingIntent pending = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        // API 21 and above get a coloured small icon, expanded text and the
                        // optional share action; older versions get a basic notification.
                        if (Build.VERSION.SDK_INT >= 21) {
                            NotificationCompat.Builder notify = new NotificationCompat.Builder(context);
                            notify.setSmallIcon(R.drawable.ic_launcher_v21);
                            notify.setAutoCancel(true);
                            notify.setColor(ContextCompat.getColor(context, R.color.primary));
                            notify.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                            notify.setContentTitle(appName);
                            notify.setContentIntent(pending);

                            if (result != null) {
                                // Share intents differ only in their extras, so the request code
                                // articleId keeps each article's share PendingIntent separate.
                                Intent shareintent = new Intent(Intent.ACTION_SEND);
                                shareintent.setType("text/html");
                                shareintent.putExtra(Intent.EXTRA_TEXT, result.shareUrl);
                                PendingIntent pendingIntentShare = PendingIntent.getActivity(
                                        context, articleId, Intent.createChooser(shareintent, "Share with..."), PendingIntent.FLAG_UPDATE_CURRENT
                                );

                                // The large icon is null when no thumbnail was decoded.
                                notify.setLargeIcon(result.thumbnail);
                                NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                                style.setBigContentTitle(context.getString(R.string.app_name));
                                style.bigText(result.message);
                                notify.setStyle(style);
                                notify.setContentText(result.message);
                                notify.addAction(R.drawable.ic_notify_action_share, "Share", pendingIntentShare);
                            } else {
                                // With neither a result nor a message, the notification shows only
                                // the title.
                                if (message != null) {
                                    NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                                    style.setBigContentTitle(context.getString(R.string.app_name));
                                    style.bigText(message);
                                    notify.setStyle(style);
                                    notify.setContentText(message);
                                }
                            }


                            // From API 26 a channel is required; creating the same channel id
                            // again updates the existing channel instead of adding another.
                            if (Build.VERSION.SDK_INT >= 26) {
                                NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                                if (null != mNotificationManager) {
                                    NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                                            context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
                                    mNotificationManager.createNotificationChannel(mChannel);
                                    notify.setChannelId(NOTIFICATION_CHANNEL_ID);
                                }
                            }

                            NotificationManagerCompat manager = NotificationManagerCompat.from(context);
                            // The article id is the notification id, so a second push for the same
                            // article replaces the first one.
                            manager.notify(articleId, notify.build());
                        } else {
                            NotificationCompat.Builder notify = new NotificationCompat.Builder(context);
                            notify.setSmallIcon(R.mipmap.ic_launcher);
                            notify.setAutoCancel(true);
                            notify.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                            notify.setContentTitle(appName);
                            // This branch uses the raw message and the PendingIntent built before
                            // the fetch.
                            notify.setContentText(message);
                            notify.setContentIntent(pendingIntent);
                            NotificationManagerCompat manager = NotificationManagerCompat.from(context);
                            manager.notify(articleId, notify.build());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void registerDevice(final Activity activity, final boolean testMode) {
        getExpireTime(activity);
        System.currentTimeMillis();
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String token = FirebaseInstanceId.getInstance().getToken();
                        saveRegistrationId(activity, token);
                        ArrayList<Integer> ids = getNotifiedIds(activity);
                        // The list is empty when there are no ids, "0" when the first id is 0
                        // (later ids are ignored), and otherwise the ids joined by commas: [12,
                        // 34] builds ",12,34", and substring(1) turns it into "12,34".
                        String list = "";
                        if (ids.size() > 0)
                            if (ids.get(0) == 0) {
                                list = "0";
                            } else {
                                for (Integer i : ids) {
                                    list += "," + i;
                                }
                                list = list.substring(1);
                            }

                        User user = MyVnExpress.getUser(activity);
                        // The device model is URL-encoded, and a missing user is sent as an empty
                        // id.
                        PushHolder request = PushHolder.get(50).queries(
                                Uri.encode(DeviceUtils.getDeviceModel()),
                                DeviceUtils.getAndroidVersion(),
                                DeviceUtils.getDeviceId(activity),
                                user != null ? user.id : "",
                                token, list, AppUtils.getAppVersion(activity));

                        request.getUrl(activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * true stores "0", which reads back as [0] and is sent as "0"; false stores an empty string,
     * which reads back as an empty list and is sent empty.
     */
    public static void resetNotifications(Context context, boolean clearAll) {
        getPrefs(context).edit().putString(SP_KEY_NOTIFICATION, clearAll ? "0" : "").apply();
    }

    /**
     * apply queues the write asynchronously, so a reader in this process still sees the new token
     * at once.
     */
    private static void saveRegistrationId(Context context, String token) {
        getPrefs(context).edit().putString(SP_KEY_REGISTRATION, token).apply();
    }
}
