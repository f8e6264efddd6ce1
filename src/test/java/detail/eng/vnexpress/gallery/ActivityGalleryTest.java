/*
 * Tests the photo gallery against the local site server that SiteRule provides. Each test opens an
 * article screen by its id, finds the photo view that comes before a given caption, and taps it.
 * It then builds ActivityGallery from the intent that the tap started. Swipes are five touch
 * events sent to the decor view, followed by an idle of the main looper. The page on screen is the
 * pager child whose left edge matches the pager's scroll. One test stops the server before the
 * gallery opens and restarts it on the same port to exercise retry.
 */
package detail.eng.vnexpress.gallery;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URI;
import java.time.Duration;

import detail.eng.vnexpress.ActivityArticleDetail;
import detail.eng.vnexpress.R;
import detail.eng.vnexpress.gallery.view.ImageZoomView;
import detail.eng.vnexpress.view.StatusImageView;
import server.SiteRule;
import server.SiteServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static fo.vnexpress.eng.Start.until;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class ActivityGalleryTest {
    @Rule
    public final SiteRule site = new SiteRule();

    /**
     * Opens the photo article and taps the photo shown above the caption, as a reader does;
     * returns the intent the tap starts.
     */
    private Intent tapPhoto(int articleId, String caption) throws Exception {
        // The intent carries only "article_id", so the detail screen loads the article from the
        // server by id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityArticleDetail.class).putExtra("article_id", articleId);
        ActivityArticleDetail detail = Robolectric.buildActivity(ActivityArticleDetail.class, intent).setup().get();
        // The one-slot array lets the polled lambda keep the view it found. Each poll passes a
        // fresh last array, so a photo seen on an earlier pass is not reused.
        View[] photo = new View[1];
        until(() -> (photo[0] = photoBefore(detail.getWindow().getDecorView(), caption, new View[1])) != null);
        photo[0].performClick();
        return shadowOf(detail).getNextStartedActivity();
    }

    /**
     * Depth-first, in child order: last[0] holds the most recent StatusImageView met before the
     * matching text, so the result is the photo above the caption. It returns null if the text is
     * absent or comes before any photo.
     */
    private static View photoBefore(View view, String text, View[] last) {
        if (view instanceof StatusImageView) last[0] = view;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return last[0];
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = photoBefore(((ViewGroup) view).getChildAt(i), text, last);
            if (found != null) return found;
        }
        return null;
    }

    /** The page the pager shows. */
    private static View currentPage(ActivityGallery gallery) {
        ViewPager pager = gallery.findViewById(R.id.view_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Pages sit side by side in the pager, and the one whose left equals scrollX is on
            // screen; null while the pager rests between pages.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        return null;
    }

    @Test
    public void tappedPhotoOpensAtItsCaptionSwipesToTheNextAndSharesIt() throws Exception {
        ActivityGallery gallery = Robolectric.buildActivity(ActivityGallery.class, tapPhoto(4000101, "Farmers on a narrow path")).setup().get();
        TextView caption = gallery.findViewById(R.id.text_caption);
        assertTrue(caption.isShown());
        assertEquals("Farmers on a narrow path", caption.getText().toString());

        View decor = gallery.getWindow().getDecorView();
        // A leftward drag at one height moves to the next photo, and the caption follows it.
        drag(decor, 600, 700, 100, 700);
        assertEquals("A village between the fields", caption.getText().toString());

        gallery.findViewById(R.id.button_share).performClick();
        // The started intent wraps the actual share intent under EXTRA_INTENT.
        Intent share = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://news.example/detail/photoshare/id/4000101/refer/40001012", share.getStringExtra(Intent.EXTRA_TEXT));

        // A long downward drag of 900 px dismisses the gallery.
        drag(decor, 360, 300, 360, 1200);
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void photoOfATextArticleSharesTheLinkWithThatArticlesId() throws Exception {
        ActivityGallery gallery = Robolectric.buildActivity(ActivityGallery.class, tapPhoto(4000001, "Boats on the river delta")).setup().get();
        gallery.findViewById(R.id.button_share).performClick();
        Intent share = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://news.example/detail/photoshare/id/4000001/refer/40000010", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    private static void drag(View view, int x0, int y0, int x1, int y1) {
        long now = SystemClock.uptimeMillis();
        // Steps 0 to 4 give DOWN, three MOVEs and UP, 20 ms apart, at quarter steps of the path:
        // from 600 to 100, x goes 600, 475, 350, 225, 100.
        for (int i = 0; i <= 4; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(now, now + i * 20, action, x0 + (x1 - x0) * i / 4f, y0 + (y1 - y0) * i / 4f, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        // Two seconds of idle let the pager settle and the posted callbacks run before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void photoThatFailsOffersRetryWhichLoadsItOnceTheServerAnswers() throws Exception {
        Intent intent = tapPhoto(4000102, "A noodle seller paddles by");
        // The port is kept so the server can come back at the same URL the intent and the app
        // already use.
        int port = URI.create(site.server.getUrl()).getPort();
        site.server.stop();
        View page = currentPage(Robolectric.buildActivity(ActivityGallery.class, intent).setup().get());
        TextView error = page.findViewById(R.id.text_error);
        ImageZoomView photo = page.findViewById(R.id.view_image);
        until(error::isShown);
        assertTrue(error.isShown());
        assertFalse(photo.hasImage());

        // Once the server is back with the same data, tapping the error text retries the load.
        site.server = SiteServer.start(port, SiteServer.DATA);
        error.performClick();
        until(photo::hasImage);
        assertTrue(photo.hasImage());
        assertFalse(error.isShown());
    }
}
