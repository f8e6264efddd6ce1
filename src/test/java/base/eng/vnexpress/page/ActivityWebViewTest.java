/*
 * Checks ActivityWebView as it is reached from a link inside an article: the page loads, the
 * toolbar shows the page's title, the more menu shares the page's address, and a failed load asks
 * the reader to pull down to reload. PageEngine replaces WebView loading under Robolectric. For an
 * http address it fetches the page itself and calls the WebViewClient the way a browser would:
 * onPageStarted, then onPageFinished, or onReceivedError when nothing answers. tapLink opens the
 * article and taps the link, and each test opens the intent that the tap starts.
 */
package base.eng.vnexpress.page;

import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import base.eng.vnexpress.R;
import detail.eng.vnexpress.ActivityArticleDetail;
import fo.vnexpress.eng.Start;
import server.SiteRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static fo.vnexpress.eng.Start.find;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi", shadows = ActivityWebViewTest.PageEngine.class)
public class ActivityWebViewTest {
    @Rule
    public final SiteRule site = new SiteRule();

    /**
     * The page engine Robolectric's WebView lacks: a load fetches the page and reports it to the
     * client as a browser does, its title taken from the page, or the error when none answers.
     */
    @Implements(WebView.class)
    public static class PageEngine extends ShadowWebView {
        /**
         * The WebView this shadow belongs to, passed to each client callback.
         */
        @RealObject
        private WebView web;
        private String title;

        @Override
        @Implementation
        protected void loadUrl(String url) {
            // The base shadow records the address, which is what getLastLoadedUrl returns in the
            // test.
            super.loadUrl(url);
            // Other addresses are only recorded, with no client callbacks.
            if (!url.startsWith("http")) return;
            // A WebViewClient must be set before an http load, as the calls below are made on it
            // directly.
            WebViewClient client = getWebViewClient();
            client.onPageStarted(web, url, null);
            try (InputStream in = new URL(url).openStream()) {
                // The title is the text between the title tags. If the page has no title tag, the
                // pattern does not match and the whole page text becomes the title.
                title = new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("(?s).*<title>(.*)</title>.*", "$1");
                client.onPageFinished(web, url);
            } catch (IOException e) {
                // The request object is a proxy. getUrl returns the loaded address and every other
                // method returns true, for example isForMainFrame, so the error counts as one for
                // the page itself.
                WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                        new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(url) : true);
                client.onReceivedError(web, request, new WebResourceError() {
                    public int getErrorCode() {
                        // The connection error code, with the caught exception's text as the
                        // description.
                        return WebViewClient.ERROR_CONNECT;
                    }

                    public CharSequence getDescription() {
                        return e.toString();
                    }
                });
            }
        }

        @Override
        @Implementation
        protected String getTitle() {
            return title;
        }
    }

    /**
     * Opens the article and taps its link to an outside page, as a reader does; returns the
     * intent the tap starts.
     */
    private Intent tapLink() throws Exception {
        // The article with id 4000010 on the server holds the link to the outside page.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityArticleDetail.class).putExtra("article_id", 4000010);
        ActivityArticleDetail detail = Robolectric.buildActivity(ActivityArticleDetail.class, intent).setup().get();
        // The article loads in the background, so the test waits for the link text to appear.
        Start.until(() -> find(detail.getWindow().getDecorView(), "The city plan for shade trees") != null);
        View link = find(detail.getWindow().getDecorView(), "The city plan for shade trees");
        // A down and an up at the same point inside the padding make one tap on the link.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            link.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, link.getPaddingLeft() + 5, link.getPaddingTop() + 5, 0));
        }
        return shadowOf(detail).getNextStartedActivity();
    }

    @Test
    public void outsideLinkLoadsThePageWithItsTitleAndSharesIt() throws Exception {
        ActivityWebView page = Robolectric.buildActivity(ActivityWebView.class, tapLink()).setup().get();
        // The tap must lead to the server's page for that article.
        String url = site.server.getUrl() + "/page/4000010";
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("The city plan for shade trees", ((TextView) page.findViewById(R.id.title)).getText().toString());
        // The progress bar is hidden once the page has finished.
        assertEquals(View.GONE, page.findViewById(R.id.progress).getVisibility());

        page.findViewById(R.id.more).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.action_share).performClick();
        // The share action starts a chooser, and the intent it shares is carried in EXTRA_INTENT.
        Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(url, share.getStringExtra(Intent.EXTRA_TEXT));
        // Choosing share also closes the menu.
        assertFalse(popup.isShowing());
    }

    @Test
    public void pageThatCannotLoadAsksToPullDownToReload() throws Exception {
        Intent intent = tapLink();
        // The intent is taken while the server still runs, and the server is stopped before the
        // page opens, so the page's own load fails.
        site.server.stop();
        ActivityWebView page = Robolectric.buildActivity(ActivityWebView.class, intent).setup().get();
        assertEquals("Cannot load, please pull down to reload!", ShadowToast.getTextOfLatestToast());
        // The progress bar is hidden after a failed load as well.
        assertEquals(View.GONE, page.findViewById(R.id.progress).getVisibility());
    }
}
