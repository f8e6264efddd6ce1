package detail.eng.vnexpress;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import base.eng.vnexpress.item.view.ArticleItemView;
import base.eng.vnexpress.model.YourIPAddressEntity;
import base.eng.vnexpress.myvne.MyVnExpress;
import base.eng.vnexpress.util.DeviceUtils;
import detail.eng.vnexpress.articledetail.ArticleDetailFragment;
import detail.eng.vnexpress.body.BodyElement;
import fo.vnexpress.eng.Start;
import server.SiteRule;
import server.SiteServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Metered reading and the subscriber check: a reader in the United States (the stand-in's IP
 * look-up places loopback there) without a package has each new article counted against the free
 * reads, sees a banner at 3, 2 and 1 left, and at 0 gets only the start of a non-commerce article
 * with the subscribe block. The stand-in answers unpaid; only these tests give a reader a package.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class MeteredReadingTest {
    private static final String BLOCK = "Subscribe for $1.99 a month";
    @Rule
    public final SiteRule site = new SiteRule();
    private Activity main;

    @Before
    public void setUp() throws Exception {
        main = site.open(Start.launch()).get();
        main.findViewById(fo.vnexpress.eng.R.id.skip).performClick();
        // Robolectric lists no tasks, and a login on a screen that is not alone in its task closes it.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.numActivities = 1;
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        Start.idle(500);
        // The answers of the launch the tests build on: where the reader is, and the Home list.
        Start.until(() -> MyVnExpress.getYourIpAdress(main) != null && cell(main.getWindow().getDecorView()) != null);
    }

    @Test
    public void usReaderReadsUntilRestricted() throws Exception {
        register();
        logIn();
        String settings = texts(main.getWindow().getDecorView());
        assertFalse(settings, settings.contains("Subscription information") || settings.contains("Transaction history"));
        ActivityArticleDetail detail = openArticles();
        List<String> banners = new ArrayList<>();
        Object counted = null;
        // Page 6 is read again after 7: an article already counted leaves the count as it was.
        for (int page : new int[]{0, 1, 2, 3, 4, 5, 6, 7, 6, 8, 9, 10, 11, 12}) {
            ((ViewPager) detail.findViewById(R.id.view_pager)).setCurrentItem(page);
            // The page is shown, and the server's count of it has come: it decides the banner. The
            // first page was counted as the screen opened, each page turned to is counted anew.
            Object before = counted;
            Start.until(() -> shown(detail) && readingCount(detail) != before);
            counted = readingCount(detail);
            TextView banner = detail.findViewById(R.id.remaining_text);
            banners.add(banner.isShown() ? banner.getText().toString().trim() : "");
        }
        assertEquals(Arrays.asList("", "", "", "", "", "", "You have 2 free articles left", "You have 1 free article left",
                "You have 1 free article left", "This is your last free article", "", "", "", ""), banners);
        String text = page(detail);
        assertTrue(text, text.contains("The owner's daughter now cooks at dawn.\nRegulars queue before six in the morning.\n") && text.contains(BLOCK));
        assertFalse(text.contains("The recipe was never written down."));
    }

    @Test
    public void subscriberSeesPackageAndReadsAll() throws Exception {
        long now = System.currentTimeMillis() / 1000, end = now + 30 * 86400L;
        pay(site.server, register(), now, end, 12);
        logIn();
        SimpleDateFormat day = new SimpleDateFormat("MM/dd/yyyy");
        String settings = texts(main.getWindow().getDecorView());
        assertTrue(settings, settings.contains("one month\nPrice\n$1.99\nStatus\nactive\nStart date\n" + day.format(new Date(now * 1000))
                + "\nEnd date\n" + day.format(new Date(end * 1000))));
        assertEquals(10, settings.split("Success").length - 1);
        main.findViewById(fo.vnexpress.eng.R.id.tv_view_more).performClick();
        Start.idle(500);
        assertEquals(12, texts(main.getWindow().getDecorView()).split("Success").length - 1);
        // The free reads were used up before: a subscriber is neither counted nor restricted, and sees no ads.
        MyVnExpress.saveRemaining(main, 0);
        String text = page(openArticles());
        assertTrue(text, text.contains("We have never seen the river this high, a shop owner said."));
        assertFalse(text.contains(BLOCK) || text.contains("Advertisement"));
        assertEquals(0, MyVnExpress.getRemaning(main));
    }

    @Test
    public void restrictionFollowsGeoGateAndCommerceBit() throws Exception {
        YourIPAddressEntity us = MyVnExpress.getYourIpAdress(main), abroad = new YourIPAddressEntity();
        abroad.countryName = "Vietnam";
        // Outside the United States a used-up count restricts nothing and nothing is counted.
        MyVnExpress.saveYourIpAddress(main, abroad);
        MyVnExpress.saveRemaining(main, 0);
        assertFalse(page(openArticles()).contains(BLOCK));
        assertEquals(0, MyVnExpress.getRemaning(main));
        // In the United States, with the free reads used up, only the commerce article stays whole.
        MyVnExpress.saveYourIpAddress(main, us);
        for (int i = 1; i <= 10; i++) post("/api/user/reading", "article_id=" + i + "&user_id=" + DeviceUtils.getDeviceId(main) + "&logged=false");
        ActivityArticleDetail detail = openArticles();
        assertTrue(page(detail).contains(BLOCK));
        ((ViewPager) detail.findViewById(R.id.view_pager)).setCurrentItem(8);
        Start.until(() -> shown(detail));
        String commerce = page(detail);
        assertTrue(commerce, commerce.contains("The owners plan to open a training school for baristas.") && !commerce.contains(BLOCK));
    }

    @Test
    public void packageEndTimeAndJwtRenewal() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        String userId = register();
        pay(site.server, userId, now - 31 * 86400L, now - 86400L, 1);
        logIn();
        assertTrue(texts(main.getWindow().getDecorView()).contains("Status\nexpire"));
        MyVnExpress.saveRemaining(main, 0);
        assertTrue(page(openArticles()).contains(BLOCK));
        // A new package, and the JWT has expired: it is renewed and the package asked for again.
        pay(site.server, userId, now, now + 86400L, 1);
        String jwt = MyVnExpress.getJwtToken(main);
        for (String[] entry : site.server.jwts.values()) entry[1] = "0";
        assertFalse(page(openArticles()).contains(BLOCK));
        assertNotEquals(jwt, MyVnExpress.getJwtToken(main));
        // A token the server no longer knows gets a text in place of the package: the articles
        // still open, as for a reader without one.
        site.server.jwts.clear();
        assertTrue(page(openArticles()).contains("We have never seen the river this high, a shop owner said."));
    }

    /**
     * Test code only: the user gets a package of one month's price from start to end, and that many
     * monthly payments, newest first.
     */
    static void pay(SiteServer server, String userId, long start, long end, int payments) {
        JsonObject pack = new JsonObject();
        pack.addProperty("package_name", "1 month");
        pack.addProperty("price_current", 1.99);
        pack.addProperty("auto_renew", 1);
        pack.addProperty("start_time", start);
        pack.addProperty("end_time", end);
        List<JsonObject> list = new ArrayList<>();
        for (int i = 0; i < payments; i++) {
            JsonObject payment = pack.deepCopy();
            payment.addProperty("price", 1.99);
            payment.addProperty("status_payment", "success");
            payment.addProperty("start_time", "" + (start - i * 30 * 86400L));
            payment.addProperty("end_time", "" + (end - i * 30 * 86400L));
            list.add(payment);
        }
        synchronized (server) {
            server.packages.put(userId, pack);
            server.transactions.put(userId, list);
        }
    }

    private String register() throws Exception {
        return post("/api/user/register", "email=reader@example.com&password=secret1").getAsJsonObject("profile").get("user_id").getAsString();
    }

    private JsonObject post(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(site.server.getUrl() + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /**
     * Logs in with the app's own form on the Settings tab.
     */
    private void logIn() throws Exception {
        ((View) main.findViewById(fo.vnexpress.eng.R.id.ic_settings).getParent()).performClick();
        Start.idle(1000);
        ((EditText) main.findViewById(base.eng.vnexpress.R.id.ed_email)).setText("reader@example.com");
        ((EditText) main.findViewById(base.eng.vnexpress.R.id.ed_password)).setText("secret1");
        main.findViewById(base.eng.vnexpress.R.id.btn_login_or_create).performClick();
        // The account rows replace the form once the login, the package and the payments have come.
        Start.until(() -> texts(main.getWindow().getDecorView()).contains("Log out"));
    }

    /**
     * Taps the first story on the Home tab and opens the article screen it starts.
     */
    private ActivityArticleDetail openArticles() throws Exception {
        ((View) main.findViewById(fo.vnexpress.eng.R.id.ic_home).getParent()).performClick();
        // A cell takes one tap a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        cell(main.getWindow().getDecorView()).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<ActivityArticleDetail> screen = site.open(Robolectric.buildActivity(ActivityArticleDetail.class, intent).setup());
        Start.until(() -> shown(screen.get()));
        return screen.get();
    }

    private static ArticleItemView cell(View view) {
        if (view instanceof ArticleItemView && view.isShown()) return (ArticleItemView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ArticleItemView cell = cell(((ViewGroup) view).getChildAt(i));
            if (cell != null) return cell;
        }
        return null;
    }

    private static String page(ActivityArticleDetail detail) {
        return texts(detail.getCurrentHolder().getNonFocusView());
    }

    /**
     * Whether the current page shows its article: the body has come from the server in place of
     * the loading row, and the list has been laid out with it.
     */
    private static boolean shown(ActivityArticleDetail detail) {
        ArticleDetailFragment holder = detail.getCurrentHolder();
        if (holder == null || holder.getItems() == null || holder.getItems().contains(BodyElement.LOADING)) return false;
        RecyclerView list = holder.getNonFocusView();
        return !list.isLayoutRequested() && !list.hasPendingAdapterUpdates();
    }

    /**
     * The reading count the screen got last, its private readingModel: each answer of the server to
     * a page's count replaces it, so a new one tells that the answer has come.
     */
    private static Object readingCount(ActivityArticleDetail detail) {
        return ReflectionHelpers.getField(detail, "readingModel");
    }

    /**
     * The texts a reader sees under the view, one a line.
     */
    private static String texts(View view) {
        if (!view.isShown()) return "";
        if (view instanceof TextView) return ((TextView) view).getText().length() > 0 ? ((TextView) view).getText() + "\n" : "";
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) texts.append(texts(((ViewGroup) view).getChildAt(i)));
        return texts.toString();
    }
}
