/*
 * Exercises bookmarks end to end against a SiteServer started for each test. It covers saving from
 * an article cell, listing and unsaving in the Bookmarks tab, the login prompt when logged out,
 * syncing saved ids in pages, and grouping saved articles by day. The setup clears the static
 * saved list before each test, and the teardown closes the launched activity and stops the server.
 * The helpers open the app on a given data file, register and log in the reader through the app's
 * own API client, and switch tabs. They also pump the main looper with real sleeps so that answers
 * from other threads can land, and collect visible texts to check what the screen shows.
 */
package extra.eng.vnexpress;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import base.eng.vnexpress.adapter.holder.ArticleViewHolder;
import base.eng.vnexpress.api.ApiAdapter;
import base.eng.vnexpress.api.model.RequestName;
import base.eng.vnexpress.model.Article;
import base.eng.vnexpress.myvne.MyVnExpress;
import base.eng.vnexpress.myvne.page.ActivityAuth;
import base.eng.vnexpress.util.SavedUtils;

import extra.eng.vnexpress.history.ArticleGroupAdapter;
import extra.eng.vnexpress.readlist.SavedArticlesView;

import fo.vnexpress.eng.R;
import fo.vnexpress.eng.Start;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

import server.SiteServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static fo.vnexpress.eng.Start.find;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class BookmarksTest {
    /**
     * The same credentials serve the registration and the login form, so the login succeeds
     * against the account the test has just created.
     */
    private static final String EMAIL = "reader@mail.example", PASSWORD = "secret12";
    /**
     * The id the tests expect to be saved by tapping the first mark button on the home screen.
     */
    private static final int FIRST = 4000011;
    /**
     * Kept in fields so stop() can tear them down even when a test fails midway; either may still
     * be null if a test never opened the app, hence the null checks.
     */
    private SiteServer server;
    private ActivityController<? extends Activity> controller;

    @Before
    public void forget() {
        // The saved ids stay in a static list from one test to the next, as they would not in a
        // new process.
        SavedUtils.clear(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        // Pause, stop and destroy in lifecycle order, so the activity does not carry over into the
        // next test.
        if (controller != null) controller.pause().stop().destroy();
        if (server != null) server.stop();
    }

    @Test
    public void bookmarkFromCellShowsInBookmarksTabAndUnbookmarkRemovesIt() throws Exception {
        // register creates the account on the server only, so the Bookmarks tab still shows the
        // login form afterwards, as the next assertion checks.
        Activity main = open(SiteServer.DATA);
        register();
        tab(main, R.id.tv_bookmarks);
        assertTrue(main.findViewById(R.id.ed_email).isShown());
        // Gives the ActivityManager shadow a single running task holding one activity before the
        // login from the tab, so any code that inspects running tasks finds exactly one.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.numActivities = 1;
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        logIn(main);
        // Logged in and synced, the bookmarks tab puts its lists in place of the login form.
        Start.until(() -> !main.findViewById(R.id.ed_email).isShown());

        tab(main, R.id.tv_home);
        main.findViewById(R.id.mark).performClick();
        // The app marks the article saved once the server has answered the save.
        Start.until(() -> SavedUtils.isSaved(main, FIRST) && ("[" + FIRST + "]").equals(savedOnServer("50", "0").toString()));
        // A limit of 50 from offset 0 reads the first page of the account's saved ids.
        assertEquals("[" + FIRST + "]", savedOnServer("50", "0").toString());

        tab(main, R.id.tv_bookmarks);
        // The saved list view appears in the tab asynchronously, so the test waits for it before
        // searching it.
        Start.until(() -> find(main.getWindow().getDecorView(), SavedArticlesView.class) != null);
        SavedArticlesView saved = find(main.getWindow().getDecorView(), SavedArticlesView.class);
        Start.until(() -> texts(saved).contains("Heavy rain floods roads in the central provinces"));
        assertTrue(texts(saved).contains("Heavy rain floods roads in the central provinces"));
        // Tapping the mark on the saved cell unsaves it: the list must fall back to its empty
        // message and the server must hold no ids.
        saved.findViewById(R.id.mark).performClick();
        Start.until(() -> !texts(saved).contains("Heavy rain floods roads in the central provinces") && texts(saved).contains("No saved articles yet"));
        assertFalse(texts(saved).contains("Heavy rain floods roads in the central provinces"));
        assertTrue(texts(saved).contains("No saved articles yet"));
        assertEquals(0, savedOnServer("50", "0").size());
    }

    /**
     * Logged out, the tap asks for a login instead of saving; after the login the tap's save runs
     * and every saved id of the account comes down, in pages of 50.
     */
    @Test
    public void loggedOutTapPromptsLoginThenSavesAndSyncsAllPages() throws Exception {
        // Puts 55 saved ids on the server, more than one page of 50, while the app itself stays
        // logged out.
        Activity main = openWithSaved(55);

        main.findViewById(R.id.mark).performClick();
        // Instead of saving, the tap shows a toast and starts a screen for a result with request
        // code 9244; the same intent is replayed into main below.
        assertEquals("You must login to save news!", ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(9244, login.requestCode);
        assertFalse(SavedUtils.isSaved(main, FIRST));

        // The login screen is built from the captured intent. Because the two activities are
        // driven separately here, its OK result is handed to main by receiveResult.
        Activity auth = Robolectric.buildActivity(ActivityAuth.class, login.intent).setup().get();
        logIn(auth);
        Start.until(() -> shadowOf(auth).getResultCode() == Activity.RESULT_OK);
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null);
        // 56 is the 55 seeded ids plus the tapped FIRST. The server is read with a limit of 100 to
        // see them all at once, while the app must have gathered them in pages of 50.
        Start.until(() -> SavedUtils.getIds(main).size() == 56 && SavedUtils.isSaved(main, FIRST) && savedOnServer("100", "0").size() == 56);
        assertEquals(56, savedOnServer("100", "0").size());
        assertEquals(56, SavedUtils.getIds(main).size());
        assertTrue(SavedUtils.isSaved(main, FIRST));
    }

    /** A full page of 50 saved articles, the most the tab asks for, is listed as well. */
    @Test
    public void fiftySavedArticlesAreListed() throws Exception {
        // Exactly 50 saved, one full page. "Saved story 49" is the last one seeded, so seeing it
        // shows that the whole page came through.
        Activity main = openWithSaved(50);
        tab(main, R.id.tv_bookmarks);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.numActivities = 1;
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        logIn(main);
        Start.until(() -> find(main.getWindow().getDecorView(), SavedArticlesView.class) != null);
        SavedArticlesView saved = find(main.getWindow().getDecorView(), SavedArticlesView.class);
        Start.until(() -> texts(saved).contains("Saved story 49"));
        assertTrue(texts(saved).contains("Saved story 49"));
    }

    /**
     * Saved articles are ordered newest saved first and put under day headers with their counts;
     * "Today" starts at midnight, also in the afternoon.
     */
    @Test
    public void savedArticlesAreGroupedByDayNewestFirst() {
        // The default zone is changed for this test and restored in the finally block, so later
        // tests are unaffected.
        TimeZone zone = TimeZone.getDefault();
        // A zone where it is now 14:xx.
        ZoneOffset offset = ZoneOffset.ofHours(14 - ZonedDateTime.now(ZoneOffset.UTC).getHour());
        TimeZone.setDefault(TimeZone.getTimeZone(offset));
        try {
            long midnight = LocalDate.now(offset).atStartOfDay(offset).toEpochSecond();
            // Relative to local midnight: A1 at 00:30 and A4 at 01:00 fall today, A3 at noon
            // yesterday, A2 three days back, A5 twenty days back and A0 forty days back, one for
            // each bucket the expected rows name.
            long[] published = {midnight - 40 * 86400, midnight + 1800, midnight - 3 * 86400, midnight - 43200, midnight + 3600, midnight - 20 * 86400};
            ArrayList<Article> articles = new ArrayList<>();
            for (int i = 0; i < published.length; i++) {
                Article article = new Article();
                article.title = "A" + i;
                article.publishTime = published[i];
                // Both times are set to the same instant, so the grouping gives the same result
                // whichever field it reads.
                article.userSavedTime = published[i];
                articles.add(article);
            }
            Context context = RuntimeEnvironment.getApplication();
            ArticleGroupAdapter adapter = new ArticleGroupAdapter(context, articles);
            // One header holder is rebound for every position, and its text is read after each
            // bind to record that position's header id and label.
            ArticleViewHolder header = adapter.onCreateHeaderViewHolder(new FrameLayout(context));
            List<String> rows = new ArrayList<>();
            for (int i = 0; i < articles.size(); i++) {
                adapter.onBindHeaderViewHolder(header, i);
                rows.add(articles.get(i).title + " " + adapter.getHeaderId(i) + " " + ((TextView) header.itemView).getText());
            }
            // A4 comes before A1 because it is 30 minutes newer. Header ids run from 0 to 4 by
            // bucket, and each label carries its bucket's count.
            assertEquals(Arrays.asList("A4 0 Today (2)", "A1 0 Today (2)", "A3 1 Yesterday (1)", "A2 2 Last 7 days (1)",
                    "A5 3 Last 30 days (1)", "A0 4 Older (1)"), rows);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    private Activity open(String data) throws Exception {
        // Port 0 lets the server pick a free port; its URL is set as the site.server property
        // before the app is launched.
        server = SiteServer.start(0, data);
        System.setProperty("site.server", server.getUrl());
        controller = Start.launch();
        Activity main = controller.get();
        // Skips onboarding, then waits for a mark button to appear, which shows that the home list
        // has loaded.
        main.findViewById(R.id.skip).performClick();
        idle(1000);
        Start.until(() -> main.findViewById(R.id.mark) != null);
        return main;
    }

    /**
     * Opens the app on the site's data with count more articles, "Saved story 0" and on, all saved
     * by the reader on the server, the last one newest.
     */
    private Activity openWithSaved(int count) throws Exception {
        // Reads the default data as UTF-8 JSON and appends count deep copies of its first article
        // with ids counting up from 4100000. For example, count 3 adds ids 4100000 to 4100002,
        // titled Saved story 0 to 2.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(SiteServer.DATA)), "UTF-8")).getAsJsonObject();
        JsonArray articles = data.getAsJsonArray("articles");
        for (int i = 0; i < count; i++) {
            JsonObject copy = articles.get(0).getAsJsonObject().deepCopy();
            copy.addProperty("id", 4100000 + i);
            copy.addProperty("title", "Saved story " + i);
            articles.add(copy);
        }
        // The edited data goes to a temporary file deleted at exit, which open then serves.
        File file = File.createTempFile("site-data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes("UTF-8"));
        Activity main = open(file.getPath());
        String jwt = register();
        // Saves each seeded id directly through the API in ascending order, so the last one is
        // saved latest while the app stays logged out.
        for (int i = 0; i < count; i++) {
            ApiAdapter.send(ApiAdapter.get(RequestName.SAVE_ARTICLE), jwt, "" + (4100000 + i));
        }
        return main;
    }

    /** Registers the reader on the server stand-in and returns the JWT it answers with. */
    private String register() {
        // Sends the email, an empty string and the password, then reads jwt_token from the JSON
        // answer.
        String answer = ApiAdapter.send(ApiAdapter.get(RequestName.REGISTER), null, EMAIL, "", PASSWORD);
        return JsonParser.parseString(answer).getAsJsonObject().get("jwt_token").getAsString();
    }

    private static void logIn(Activity activity) {
        ((TextView) activity.findViewById(R.id.ed_email)).setText(EMAIL);
        ((TextView) activity.findViewById(R.id.ed_password)).setText(PASSWORD);
        activity.findViewById(R.id.btn_login_or_create).performClick();
    }

    private JsonArray savedOnServer(String limit, String offset) {
        // Uses the token the app stored at login, so the result reflects the account the app is
        // logged into; returns the data array of ids.
        String jwt = MyVnExpress.getJwtToken(RuntimeEnvironment.getApplication());
        String answer = ApiAdapter.send(ApiAdapter.get(RequestName.GET_SAVED_ARTICLES_ID), jwt, limit, offset);
        return JsonParser.parseString(answer).getAsJsonObject().getAsJsonArray("data");
    }

    private static void tab(Activity main, int label) throws Exception {
        ((View) main.findViewById(label).getParent()).performClick();
        idle(2500);
    }

    /** Runs the main looper, its clock included, while the server's answers come back. */
    private static void idle(long millis) throws Exception {
        // Each step advances the looper clock and also really sleeps 50 ms, so delayed callbacks
        // fire and answers from background threads have time to arrive; 1000 ms makes 20 steps.
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Hidden subtrees are skipped and empty texts dropped, so the list matches what a user
        // could see.
        if (!view.isShown()) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
