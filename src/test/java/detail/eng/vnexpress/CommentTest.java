package detail.eng.vnexpress;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.text.Html;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import base.eng.vnexpress.myvne.page.ActivityAuth;
import detail.eng.vnexpress.view.CommentToolbar;
import detail.eng.vnexpress.view.VoiceCommentView;
import fo.vnexpress.eng.Start;
import server.SiteRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommentTest {
    private static final int ARTICLE = 4000001;
    @Rule
    public final SiteRule site = new SiteRule();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        http("/api/user/register", "email=reader@example.com&fullname=Reader&password=secret1");
    }

    @Test
    public void readerLogsInPostsACommentAndSeesItUnderTheArticle() throws Exception {
        ActivityController<ActivityArticleDetail> detail = open();
        send(detail.get(), "A good plan for the river");
        assertEquals("You must login to post a comment!", ShadowToast.getTextOfLatestToast());
        logIn(detail.get());
        assertEquals("You have submitted your comments successfully!", ShadowToast.getTextOfLatestToast());
        detail.pause().stop().destroy();

        ActivityController<ActivityArticleDetail> again = open();
        CommentToolbar toolbar = again.get().findViewById(R.id.comment_toolbar);
        TextView count = toolbar.findViewById(R.id.comment_count);
        Start.until(() -> count.getText().length() > 0);
        assertEquals("1", count.getText().toString());
        // Scrolled down, the article shows its comments: the comment page of the server.
        RecyclerView body = again.get().findViewById(R.id.recycler_view);
        for (int i = 0; i < 50 && body.findViewById(R.id.comment_box) == null; i++) body.scrollBy(0, 100);
        WebView box = (WebView) ((ViewGroup) body.findViewById(R.id.comment_box)).getChildAt(1);
        assertTrue(served(box).contains("A good plan for the river"));
        toolbar.findViewById(R.id.comment_button).performClick();
        ActivityCommentDetail comments = site.open(Robolectric.buildActivity(ActivityCommentDetail.class, shadowOf(again.get()).getNextStartedActivity()).setup()).get();
        WebView page = comments.findViewById(R.id.web_view);
        String html = served(page);
        assertTrue(html.contains("A good plan for the river"));

        // Its "Reply" link, tapped in the page, opens the reply panel on that comment.
        String reply = Html.fromHtml(html.replaceAll("(?s).*<a href=\"([^\"]*)\">Reply</a>.*", "$1")).toString();
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, reply));
        assertEquals("A good plan for the river", ((TextView) comments.findViewById(R.id.title_text)).getText().toString());
    }

    @Test
    public void emptyThrottledAndOfflineComments() throws Exception {
        ActivityController<ActivityArticleDetail> detail = open();
        send(detail.get(), "  ");
        assertEquals("You need to enter content to comment!", ShadowToast.getTextOfLatestToast());
        logIn(null);

        // Without a network the comment waits; a second one within 60 s is refused.
        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        send(detail.get(), "Written offline");
        assertEquals("Your comment will be automatically sent when you connect to the network!", ShadowToast.getTextOfLatestToast());
        send(detail.get(), "Too soon");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("You may not post comment for this news.\nPlease wait "));
        assertEquals(0, total());
        detail.pause().stop().destroy();

        // Online again, the next article shown sends it.
        shadowOf(network).setActiveNetworkInfo(online);
        open();
        Start.until(() -> total() == 1);
        assertEquals(1, total());
    }

    @Test
    public void spokenCommentFillsTheFieldAndIsPosted() throws Exception {
        logIn(null);
        ActivityController<ActivityArticleDetail> detail = open();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        CommentToolbar toolbar = detail.get().findViewById(R.id.comment_toolbar);
        // The listening icon pulses without end, which would keep the looper busy: frames wait meanwhile.
        ShadowChoreographer.setPaused(true);
        toolbar.findViewById(R.id.comment_hint).performClick();
        toolbar.findViewById(R.id.mic_button).performClick();
        ShadowSystemClock.advanceBy(Duration.ofMillis(150));
        shadowOf(Looper.getMainLooper()).idle();
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("spoken words", "spoken word")));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
        assertEquals("Spoken words", ((EditText) toolbar.findViewById(R.id.comment_box)).getText().toString());
        // The reader taps the icon to end listening, then sends.
        ((VoiceCommentView) toolbar.getChildAt(1)).getIconView().performClick();
        ShadowChoreographer.setPaused(false);
        send(detail.get(), null);
        assertEquals("You have submitted your comments successfully!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, total());
    }

    /** Opens the article as a tap on the first article of its category's list does. */
    private ActivityController<ActivityArticleDetail> open() throws Exception {
        String list = JsonParser.parseString(http("/api/article/category?category_id=1004001&limit=10", null)).getAsJsonObject().get("data").toString();
        Intent intent = new Intent(app, ActivityArticleDetail.class).putExtra("data", list).putExtra("position", 0);
        ActivityController<ActivityArticleDetail> detail = site.open(Robolectric.buildActivity(ActivityArticleDetail.class, intent).setup());
        // The page and its toolbar take the article once the reader's package is known: for a
        // signed-in reader, when the server has answered. A second later, on the screen's clock,
        // the page counts as ready for the comment field.
        Start.until(() -> detail.get().getCurrentArticle() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return detail;
    }

    /**
     * Types the comment (null: keeps what is in the field) into the toolbar's field and taps send;
     * returns once the app has answered with its toast, at once or when the post has come back.
     */
    private static void send(Activity activity, String text) throws Exception {
        CommentToolbar toolbar = activity.findViewById(R.id.comment_toolbar);
        if (text != null) {
            toolbar.findViewById(R.id.comment_hint).performClick();
            ((EditText) toolbar.findViewById(R.id.comment_box)).setText(text);
        }
        int toasts = ShadowToast.shownToastCount();
        toolbar.findViewById(R.id.send_button).performClick();
        Start.until(() -> ShadowToast.shownToastCount() > toasts);
        // The taps' own delayed steps (the field's tip, 500 ms after its tap) run while the screen
        // is there.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The page the web view loaded, as the server serves it. */
    private String served(WebView view) throws Exception {
        return http(shadowOf(view).getLastLoadedUrl().substring(site.server.getUrl().length()), null);
    }

    /** The article's comment count at the server. */
    private int total() {
        try {
            return JsonParser.parseString(http("/index/total?objectid=" + ARTICLE, null)).getAsJsonObject().get("data").getAsInt();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The login screen the app opened (or, from null, the app's login screen): the reader logs in, and its result goes back. */
    private void logIn(Activity from) throws Exception {
        Intent intent = from != null ? shadowOf(from).getNextStartedActivityForResult().intent : new Intent(app, ActivityAuth.class).putExtra("register", false);
        ActivityController<ActivityAuth> auth = site.open(Robolectric.buildActivity(ActivityAuth.class, intent).setup());
        ((EditText) auth.get().findViewById(R.id.ed_email)).setText("reader@example.com");
        ((EditText) auth.get().findViewById(R.id.ed_password)).setText("secret1");
        auth.get().findViewById(R.id.btn_login_or_create).performClick();
        Start.until(() -> auth.get().isFinishing());
        if (from != null) {
            // The comment waiting for the login is posted; its answer comes as a toast.
            int toasts = ShadowToast.shownToastCount();
            shadowOf(from).receiveResult(intent, shadowOf(auth.get()).getResultCode(), shadowOf(auth.get()).getResultIntent());
            Start.until(() -> ShadowToast.shownToastCount() > toasts);
        }
    }

    private String http(String path, String form) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(site.server.getUrl() + path).openConnection();
        if (form != null) {
            con.setDoOutput(true);
            try (OutputStream out = con.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = con.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
