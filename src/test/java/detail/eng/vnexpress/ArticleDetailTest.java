/*
 * Robolectric tests of the article screen against the local site server that SiteRule provides.
 * They cover opening an article from a home cell and reading it (rendered body, font size, share,
 * the read mark and read event, then a swipe to the next article), how body links are routed, a
 * load error cleared by pull-to-refresh, and how BodyElement turns HTML into typed elements.
 * Content arrives from the server asynchronously, so each test polls with Start.until or idles the
 * main looper before it asserts. The static helpers find text views by prefix in the current page,
 * send synthetic drags, and click link spans by their label.
 */
package detail.eng.vnexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static fo.vnexpress.eng.Start.find;
import static fo.vnexpress.eng.Start.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.QuoteSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.jsoup.Jsoup;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import base.eng.vnexpress.font.FontSizeUtils;
import base.eng.vnexpress.item.view.ArticleItemView;
import base.eng.vnexpress.model.Article;
import base.eng.vnexpress.page.ActivityWebView;
import base.eng.vnexpress.util.ReadUtils;
import base.eng.vnexpress.video.VideoPlayer;
import base.eng.vnexpress.video.VideoUtils;
import detail.eng.vnexpress.body.BodyElement;
import detail.eng.vnexpress.gallery.ActivityGallery;
import detail.eng.vnexpress.model.HtmlTag;
import detail.eng.vnexpress.model.UrlSpan;
import fo.vnexpress.eng.Start;
import server.SiteRule;
import server.SiteServer;

/**
 * Native graphics mode and the fixed 360×720 dp xhdpi screen give the views real sizes, which the
 * scrolling, dragging and screenshots depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class ArticleDetailTest {
    /**
     * The title of article 4000011, the first cell of the home list.
     */
    private static final String FLOODS = "Heavy rain floods roads in the central provinces";
    /**
     * The share link of article 4000011; the share intent and the gallery link must both carry it.
     */
    private static final String FLOODS_URL = "https://news.example/heavy-rain-floods-roads-in-the-central-provinces-4000011.html";
    @Rule
    public final SiteRule site = new SiteRule();

    /**
     * Walks the view tree depth first and appends, in that order, each TextView whose text is not
     * empty.
     */
    static void texts(View view, List<TextView> out) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /**
     * Returns the first view in texts order whose text begins with start, or null if none does.
     */
    static TextView text(View root, String start) {
        List<TextView> all = new ArrayList<>();
        texts(root, all);
        for (TextView view : all) {
            if (view.getText().toString().startsWith(start)) return view;
        }
        return null;
    }

    /**
     * The current page's body list, where the header, paragraphs and boxes below are rendered.
     */
    static RecyclerView page(ActivityArticleDetail detail) {
        return detail.getCurrentHolder().getNonFocusView();
    }

    /** The text of the current page that starts with start; null also while the screen has no page yet. */
    static TextView pageText(ActivityArticleDetail detail, String start) {
        return detail.getCurrentHolder() == null ? null : text(page(detail), start);
    }

    /**
     * Sends down, a move to the midpoint, a move to the end, then up, 20 ms apart. From now = 1000
     * the (down time, event time) pairs are (1000,1020), (1020,1040), (1040,1060), (1060,1080),
     * because the second argument advances now after the first has read it.
     */
    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        float[][] steps = {{MotionEvent.ACTION_DOWN, fromX, fromY}, {MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2},
                {MotionEvent.ACTION_MOVE, toX, toY}, {MotionEvent.ACTION_UP, toX, toY}};
        for (float[] step : steps) {
            // The first entry of each step holds the action constant, stored as a float and cast
            // back here.
            MotionEvent event = MotionEvent.obtain(now, now += 20, (int) step[0], step[1], step[2], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void cellTapOpensTheRenderedArticleThenTheNextBySwipe() throws Exception {
        Activity main = site.open(Start.launch()).get();
        Start.until(() -> find(main.getWindow().getDecorView(), ArticleItemView.class) != null);
        ArticleItemView cell = find(main.getWindow().getDecorView(), ArticleItemView.class);
        assertEquals(FLOODS, cell.getArticle().title);
        cell.performClick();
        // The detail screen is built from the intent the cell's tap started, since Robolectric
        // does not launch it.
        ActivityArticleDetail detail = Robolectric.buildActivity(ActivityArticleDetail.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The body has come from the server, and the reading guide has come up over it.
        Start.until(() -> pageText(detail, "We have never seen the river") != null && detail.findViewById(R.id.overlay).isShown());
        Start.show(detail, "target/detail-1.png");

        // Header, body elements from the article's HTML
        RecyclerView body = page(detail);
        assertEquals(FLOODS, ((TextView) detail.findViewById(R.id.title_bar).findViewById(R.id.title)).getText().toString());
        assertNotNull(text(body, "News | "));
        assertNotNull(text(body, "Three days of rain"));
        TextView paragraph = text(body, "Water rose above one metre");
        assertNotNull(text(body, "A flooded street in the morning"));
        Spanned quote = (Spanned) text(body, "We have never seen the river").getText();
        assertEquals(1, quote.getSpans(0, quote.length(), QuoteSpan.class).length);
        detail.findViewById(R.id.overlay).performClick();

        // Font size from the toolbar: the body text grows, and the choice is kept
        float size = paragraph.getTextSize();
        detail.findViewById(R.id.font_size_button).performClick();
        // Picks the fourth entry of the font-size dialog, which the next lines expect to enlarge
        // the text and to be stored as base index 3.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        idle(500);
        assertTrue(text(page(detail), "Water rose above one metre").getTextSize() > size);
        assertEquals(3, FontSizeUtils.getBaseIndex(detail));

        // Share: a chooser with the article's link
        detail.findViewById(R.id.article_button).performClick();
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(FLOODS_URL, send.getStringExtra(Intent.EXTRA_TEXT));

        // Reading down to the end: the video, the boxes below, the read mark, then the reading event
        Set<String> seen = new HashSet<>();
        boolean video = false;
        // At most 30 scrolls of half a page, stopping early at the bottom. Each step records
        // whether a video player was on screen and every text shown, because rows that scroll away
        // are recycled.
        for (int i = 0; i < 30 && body.canScrollVertically(1); i++) {
            body.scrollBy(0, body.getHeight() / 2);
            idle(100);
            video |= find(body, VideoPlayer.class) != null;
            List<TextView> views = new ArrayList<>();
            texts(body, views);
            for (TextView view : views) seen.add(view.getText().toString());
        }
        Start.until(() -> ReadUtils.isRead(detail, 4000011));
        assertTrue(video);
        assertTrue(seen.toString(), seen.containsAll(Arrays.asList("Related News", "Read more", "Regional leaders agree on new river protection plan")));
        assertTrue(ReadUtils.isRead(detail, 4000011));
        // Runs the main looper 30 s ahead so that any timed work posted there can run before the
        // test polls for the read event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        BooleanSupplier readEvent = () -> {
            // The server's hit list is read while holding the server's monitor, so the stream does
            // not overlap other code that locks the same object.
            synchronized (site.server) {
                return site.server.hits.stream().anyMatch(hit -> hit.startsWith("/read/") && hit.contains("its_id=4000011"));
            }
        };
        Start.until(readEvent);
        assertTrue(site.server.hits.toString(), readEvent.getAsBoolean());

        // A swipe brings the next article of the list
        ViewPager pager = detail.findViewById(R.id.view_pager);
        // A drag from 90% to 10% of the width at y = 400 is a right-to-left swipe, which moves the
        // pager from item 0 to item 1.
        drag(pager, pager.getWidth() * 0.9f, 400, pager.getWidth() * 0.1f, 400);
        Start.until(() -> pageText(detail, "Video | ") != null);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Video: how fish sauce is made", ((TextView) detail.findViewById(R.id.title_bar).findViewById(R.id.title)).getText().toString());
        assertNotNull(text(page(detail), "Video | "));
        Start.show(detail, "target/detail-3.png");
    }

    /**
     * Clicks every UrlSpan whose covered text equals label exactly; if none matches, nothing
     * happens.
     */
    static void tapLink(TextView view, String label) {
        Spanned text = (Spanned) view.getText();
        for (UrlSpan span : text.getSpans(0, text.length(), UrlSpan.class)) {
            if (text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().equals(label)) span.onClick(view);
        }
    }

    @Test
    public void bodyLinksRouteByKindAndArticlesStackInPlace() throws Exception {
        // Only an article id is given, so the screen loads that single article from the server.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityArticleDetail.class).putExtra("article_id", 4000011);
        ActivityArticleDetail detail = Robolectric.buildActivity(ActivityArticleDetail.class, intent).setup().get();
        // The body has come from the server, and the reading guide has come up over it.
        Start.until(() -> pageText(detail, "Water rose above one metre") != null && detail.findViewById(R.id.overlay).isShown());
        detail.findViewById(R.id.overlay).performClick();
        RecyclerView body = page(detail);
        // Scrolls one page height so that the See also paragraph is laid out.
        body.scrollBy(0, body.getHeight());
        idle(500);
        TextView links = text(body, "See also");

        tapLink(links, "the flooded street");
        Intent gallery = shadowOf(detail).getNextStartedActivity();
        assertEquals(ActivityGallery.class.getName(), gallery.getComponent().getClassName());
        assertEquals(FLOODS_URL, gallery.getStringExtra("url"));
        tapLink(links, "write to the author");
        // The mail-author link carries the article id in the started activity's url extra.
        assertEquals("https://news.example/detail/mailauthor?article_id=4000011", shadowOf(detail).getNextStartedActivity().getStringExtra("url"));
        tapLink(links, "the weather service");
        Intent web = shadowOf(detail).getNextStartedActivity();
        assertEquals(ActivityWebView.class.getName(), web.getComponent().getClassName());
        assertEquals("https://weather.example/central", web.getStringExtra("url"));

        // Another article opens in place, and back returns to the first before leaving
        tapLink(links, "the river plan");
        Start.until(() -> pageText(detail, "The plan sets up a joint office") != null);
        assertNotNull(text(page(detail), "The plan sets up a joint office"));
        // Back first pops the stacked article instead of closing the screen.
        detail.onBackPressed();
        Start.until(() -> pageText(detail, FLOODS) != null);
        assertNotNull(text(page(detail), FLOODS));
        assertFalse(detail.isFinishing());

        // A category link takes the reader back to that category's top-level section
        page(detail).scrollBy(0, page(detail).getHeight());
        idle(500);
        tapLink(text(page(detail), "See also"), "Society");
        // A category link closes the screen and stores that category for the home; the stored JSON
        // names category 1003894.
        assertTrue(detail.isFinishing());
        assertTrue(VideoUtils.getCategory(detail).contains("\"category_id\":1003894"));
    }

    @Test
    public void loadErrorShowsAndPullToRefreshLoadsOnceTheServerAnswers() throws Exception {
        // The port is kept so that the server restarted below answers at the same address the app
        // already uses.
        int port = new URL(site.server.getUrl()).getPort();
        site.server.stop();
        // One article passed as JSON with position 0, so the screen can build its page without the
        // server, which is now stopped.
        String data = "[{\"article_id\":4000011,\"article_type\":1,\"original_cate\":1003894,\"title\":\"" + FLOODS + "\",\"share_url\":\"" + FLOODS_URL + "\"}]";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityArticleDetail.class).putExtra("data", data).putExtra("position", 0);
        ActivityArticleDetail detail = Robolectric.buildActivity(ActivityArticleDetail.class, intent).setup().get();
        Start.until(() -> pageText(detail, "Can not load data, please retry!") != null);
        assertNotNull(text(page(detail), "Can not load data, please retry!"));

        site.server = SiteServer.start(port, SiteServer.DATA);
        // A downward drag from y = 100 to 900 at x = 300 on the page's refresh layout triggers
        // pull-to-refresh.
        drag(detail.getCurrentHolder().getRefreshLayout(), 300, 100, 300, 900);
        Start.until(() -> pageText(detail, "Water rose above one metre") != null);
        assertNotNull(text(page(detail), "Water rose above one metre"));
        assertNull(text(page(detail), "Can not load data"));
    }

    @Test
    public void bodyElementsAreBuiltFromTheHtml() {
        // The inputs: a text paragraph with a link, a blank paragraph, text holding an image, a
        // gif, a video marker, a styled paragraph, a table of two images and a bordered table.
        String html = "<p>Text and <a href=\"photo-1\">a link</a></p><p>&nbsp;</p><p>Text<img src=\"a.jpg\"></p>"
                + "<img src=\"b.gif\"><video id=\"7\" src=\"v.mp4\"></video><p style=\"text-align:center;width: 80%\">Centred</p>"
                + "<table><tr><td><img src=\"c.jpg\"></td><td><img src=\"d.jpg\"></td></tr></table>"
                + "<table border=\"1\" cellspacing=\"0\" cellpadding=\"1\"><tr><td>Kept as a page</td></tr></table>";
        // The first constructor argument is null and the article is empty; only the parsed body is
        // needed here.
        BodyElement[] elements = new BodyElement(null, new Article(), Jsoup.parse(html).body()).children;

        // A paragraph of text and links stays one text row; a blank one is dropped
        assertEquals(7, elements.length);
        assertEquals(HtmlTag.P, elements[0].type);
        assertNull(elements[0].children);
        assertTrue(elements[0].html.contains("<a href=\"photo-1\">a link</a>"));
        // Text with an image becomes a block of its parts
        assertEquals(HtmlTag.DIV, elements[1].type);
        // Element 0 of the block comes before the image.
        assertEquals(HtmlTag.IMG, elements[1].children[1].type);
        // A gif plays in a page, a video marker is wrapped for its player
        assertEquals(HtmlTag.AUDIO, elements[2].type);
        assertEquals(HtmlTag.DIV, elements[3].type);
        assertEquals(HtmlTag.VIDEO, elements[3].children[0].type);
        assertEquals("7", elements[3].children[0].elementId);
        // Alignment comes from text-align; the width comes from "width: 80%" without its percent
        // sign.
        assertEquals("center", elements[4].align);
        assertEquals("80", elements[4].width);
        // Two images in a row share it; a bordered table is kept whole as a page
        BodyElement row = elements[5].children[0].children[0];
        assertTrue(row.isImageRow);
        assertEquals(2, row.imageCount);
        assertEquals(HtmlTag.AUDIO, elements[6].type);
        assertEquals("182123", elements[6].elementId);
        assertTrue(elements[6].source.contains("Kept as a page"));
    }
}
