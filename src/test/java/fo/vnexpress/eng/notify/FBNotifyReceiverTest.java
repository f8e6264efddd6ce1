/*
 * Checks the push path end to end against SiteServer. The app registers the device's token, model
 * and categories with the server. A push the server sends is fed to FBNotifyReceiver as a started
 * service. The notification it posts opens ActivityArticleDetail, which shows the article and
 * reports the read. The second test covers a cold start from push data, one notification per
 * message id, the notifications switch, and a login that re-registers the device with the user's
 * id while keeping the empty categories. The helpers poll the server's devices and hits, and
 * deliverFromServer feeds the service only when the server's token list holds this app's token.
 */
package fo.vnexpress.eng.notify;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import base.eng.vnexpress.myvne.MyVnExpress;
import base.eng.vnexpress.util.DeviceUtils;
import base.eng.vnexpress.util.SavedUtils;
import detail.eng.vnexpress.ActivityArticleDetail;
import fo.vnexpress.eng.ActivityMain;
import fo.vnexpress.eng.Start;
import server.SiteRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FBNotifyReceiverTest {
    /**
     * The title the detail screen must show for the pushed article 4000001.
     */
    private static final String TITLE = "Regional leaders agree on new river protection plan";
    @Rule
    public final SiteRule site = new SiteRule();
    /**
     * The Robolectric application the helpers read the device id, registration id and
     * notifications from.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void pushShowsANotificationThatOpensItsArticle() throws Exception {
        // Launching is what makes the app register the device; registration() then waits for it.
        site.open(Start.launch());
        Map<String, String> device = registration();
        assertEquals(NotificationHelper.getRegistrationId(app), device.get("token"));
        assertEquals(Build.MODEL, device.get("device_model"));
        assertEquals("0", device.get("categories"));
        // until gives up silently after 30 s, so each wait is followed by an assert.
        Start.until(() -> MyVnExpress.getYourIpAdress(app) != null);
        assertEquals("United States", MyVnExpress.getYourIpAdress(app).countryName);
        Start.until(() -> !site.server.hits.isEmpty());
        // The first hit is the onboarding page view; its url value is URL-encoded, with the space
        // as %20.
        assertTrue(site.server.hits.get(0).contains("url=On%20boarding"));

        deliverFromServer(4000001, "Leaders sign the river plan", "m1");
        List<Notification> shown = notifications();
        assertEquals(1, shown.size());
        assertEquals("Leaders sign the river plan", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("international_notification", shown.get(0).getChannelId());

        // Robolectric only records the activity the PendingIntent starts, so the test builds it
        // from the recorded intent.
        shown.get(0).contentIntent.send();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityArticleDetail.class.getName(), open.getComponent().getClassName());
        ActivityArticleDetail detail = site.open(Robolectric.buildActivity(ActivityArticleDetail.class, open).setup()).get();
        View screen = detail.getWindow().getDecorView();
        // Waits for both the title and a hit carrying message_id=m1, since the two arrive
        // independently.
        Start.until(() -> Start.texts(screen).contains(TITLE) && site.server.hits.stream().anyMatch(hit -> hit.contains("message_id=m1")));
        assertTrue(Start.texts(screen).contains(TITLE));
        // read_source=apppush ties the counted read to the push that opened the article.
        assertTrue(site.server.hits.stream().anyMatch(hit -> hit.contains("read_source=apppush&message_id=m1")));
        // The one article is set up as the screen's page, as a page of a list is: the reader in
        // the United States has its read counted by the server.
        Start.until(() -> ReflectionHelpers.getField(detail, "readingModel") != null);
        assertNotNull(ReflectionHelpers.getField(detail, "readingModel"));
    }

    @Test
    public void aPushIsShownOnceAndNotAtAllWhenSwitchedOff() throws Exception {
        // The app not running: the system opens the main screen with the push's data.
        Intent cold = new Intent(app, ActivityMain.class).putExtra("article_id", "4000001");
        // The extra is a string here, yet ActivityMain must pass it on as the int extra checked
        // below.
        ActivityController<ActivityMain> main = site.open(Robolectric.buildActivity(ActivityMain.class, cold).setup());
        Intent open = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ActivityArticleDetail.class.getName(), open.getComponent().getClassName());
        assertEquals(4000001, open.getIntExtra("article_id", 0));

        // Pushing only reaches the receiver once the server lists this device's token, so
        // registration is awaited first.
        registration();
        deliverFromServer(4000001, "Leaders sign the river plan", "m1");
        // The second push with the same msg_id returns at once from the wait, because the first
        // notification matches. The extra 500 ms is then the window in which a duplicate would
        // appear.
        deliverFromServer(4000001, "Leaders sign the river plan", "m1");
        assertEquals(1, notifications().size());

        // Settings: the notifications switch turned off registers the device for none.
        main.get().findViewById(fo.vnexpress.eng.R.id.skip).performClick();
        ((View) main.get().findViewById(fo.vnexpress.eng.R.id.ic_settings).getParent()).performClick();
        Start.idle(1000);
        ((RecyclerView) main.get().findViewById(fo.vnexpress.eng.R.id.listView)).scrollToPosition(2);
        Start.idle(500);
        main.get().findViewById(fo.vnexpress.eng.R.id.option).performClick();
        // The switch sends an empty categories value, not null.
        Start.until(() -> "".equals(site.server.devices.get(DeviceUtils.getDeviceId(app)).get("categories")));
        assertEquals("", registration().get("categories"));
        // Cleared so that a count of 0 after m2 means m2 was not shown.
        app.getSystemService(NotificationManager.class).cancelAll();
        deliverFromServer(4000002, "Three new libraries open", "m2");
        // If the server leaves this token out of m2's push, deliverFromServer hands nothing over
        // and only idles.
        assertEquals(0, notifications().size());

        // Logged in from Settings: the device is registered again for the reader, who has an article saved.
        String jwt = JsonParser.parseString(post("/api/user/register", "email=reader@example.com&fullname=Reader&password=secret1", null)).getAsJsonObject().get("jwt_token").getAsString();
        // The article is saved server-side for the new user, so the login must sync it into
        // SavedUtils.
        post("/api/user/saved/add", "article_id=4000002", jwt);
        RunningTaskInfo task = new RunningTaskInfo();
        task.numActivities = 1;
        // The shadow ActivityManager returns this one-activity task to task queries made during
        // login.
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
        ((EditText) main.get().findViewById(fo.vnexpress.eng.R.id.ed_email)).setText("reader@example.com");
        ((EditText) main.get().findViewById(fo.vnexpress.eng.R.id.ed_password)).setText("secret1");
        main.get().findViewById(fo.vnexpress.eng.R.id.btn_login_or_create).performClick();
        // Waits for both the new registration's user_id and the synced saved article.
        Start.until(() -> !site.server.devices.get(DeviceUtils.getDeviceId(app)).get("user_id").isEmpty() && SavedUtils.isSaved(app, 4000002));
        assertEquals(MyVnExpress.getUser(app).id, registration().get("user_id"));
        // Re-registering on login keeps the categories the switch set.
        assertEquals("", registration().get("categories"));
        assertTrue(SavedUtils.isSaved(app, 4000002));
    }

    /** The device's registration as the server stand-in took it. */
    private Map<String, String> registration() throws Exception {
        String id = DeviceUtils.getDeviceId(app);
        // The server records the device asynchronously, so the map is polled.
        Start.until(() -> site.server.devices.containsKey(id));
        assertNotNull(site.server.devices.get(id));
        return site.server.devices.get(id);
    }

    /**
     * The server sends the push to the registered devices; the messaging service hands it to the
     * app. A push handed over is waited for until its notification shows; then some more time
     * passes, in which a push not to be shown (again) would show if it were.
     */
    private void deliverFromServer(int articleId, String message, String msgId) throws Exception {
        // Stays false when the server's token list lacks this app's token; then no notification is
        // awaited.
        boolean delivered = false;
        for (String token : site.server.push(articleId)) {
            if (!token.equals(NotificationHelper.getRegistrationId(app))) continue;
            // article_id travels as a string, like the cold-start intent above.
            Intent push = new Intent().putExtra("article_id", "" + articleId).putExtra("msg", message).putExtra("msg_id", msgId);
            // create then startCommand(flags 0, startId 1) runs the service's onStartCommand with
            // the push intent.
            Robolectric.buildService(FBNotifyReceiver.class, push).create().startCommand(0, 1);
            delivered = true;
        }
        if (delivered) {
            // String.valueOf turns a notification without EXTRA_TEXT into "null" instead of
            // throwing.
            Start.until(() -> notifications().stream().anyMatch(shown -> message.equals(String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)))));
        }
        Start.idle(500);
    }

    private String post(String path, String form, String jwt) throws Exception {
        // The body is sent as form data and makes the request a POST. A non-2xx status makes
        // getInputStream throw, failing the test. A null jwt sends no Authorization header.
        HttpURLConnection con = (HttpURLConnection) new URL(site.server.getUrl() + path).openConnection();
        if (jwt != null) con.setRequestProperty("Authorization", "Bearer " + jwt);
        con.setDoOutput(true);
        try (OutputStream out = con.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = con.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private List<Notification> notifications() {
        // Lists the notifications posted and not yet cancelled, which cancelAll above empties.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }
}
