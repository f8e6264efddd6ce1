/*
 * Checks the first two launches. The first shows the onboarding tutorial, steps through it, stores
 * the flag and runs the start-up tasks against the server that SiteRule supplies. The second skips
 * the tutorial, shows Top Stories and exits on back. The first activity is destroyed before the
 * second launch, so the second launch reads the stored flag as a fresh start would.
 */
package fo.vnexpress.eng;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

import base.eng.vnexpress.myvne.MyVnExpress;
import base.eng.vnexpress.util.ConfigUtils;
import server.SiteRule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static fo.vnexpress.eng.Start.texts;
import static fo.vnexpress.eng.Start.until;

/**
 * The start of the app: onboarding on the first launch, the home with Top Stories on the next.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class LaunchTest {
    /** The stand-in's newest article, the top news of Top Stories. */
    static final String TOP_NEWS = "Heavy rain floods roads in the central provinces";
    @Rule
    public final SiteRule site = new SiteRule();

    @Test
    public void onboardingThenTopStoriesOnTheNextLaunch() throws Exception {
        ActivityController<? extends Activity> first = Start.launch();
        Activity main = first.get();
        View tutorial = main.findViewById(R.id.view_tutorial);
        TextView title = tutorial.findViewById(R.id.title), next = main.findViewById(R.id.next);
        assertEquals("Bookmarks", title.getText().toString());
        // Next moves one page forward and back moves one page back instead of leaving. On the last
        // page the button reads "Try it now", and tapping it hides the tutorial.
        next.performClick();
        assertEquals("Voice comment", title.getText().toString());
        main.onBackPressed();
        assertEquals("Bookmarks", title.getText().toString());
        next.performClick();
        next.performClick();
        assertEquals("Try it now", next.getText().toString());
        next.performClick();
        assertFalse(tutorial.isShown());
        // Finishing the tutorial sets the same flag that BrowseTest.home() writes by hand, and
        // notifications are enabled afterwards.
        assertTrue(main.getSharedPreferences("app_on_boarding", 0).getBoolean("on_boarding_show", false));
        assertTrue(ConfigUtils.isNotification(main));
        // the start's chores: the IP look-up saved, remote config applied, the device registered
        until(() -> MyVnExpress.getYourIpAdress(main) != null && !site.server.devices.isEmpty());
        // The country comes from the saved IP look-up, and the stored dynamic config must contain
        // the event banner key.
        assertEquals("United States", MyVnExpress.getYourIpAdress(main).countryName);
        assertTrue(main.getSharedPreferences("dynamic_config", 0).contains("android_event_banner"));
        first.pause().stop().destroy();

        ActivityController<? extends Activity> second = Start.launch();
        Activity home = second.get();
        assertFalse(home.findViewById(R.id.view_tutorial).isShown());
        until(() -> texts(home.getWindow().getDecorView()).contains(TOP_NEWS));
        List<String> shown = texts(home.getWindow().getDecorView());
        // Each expected text must be among the visible texts; the failure message lists everything
        // that was shown.
        for (String text : new String[]{"Top Stories", "News", TOP_NEWS, "Video: how fish sauce is made", "Home", "Bookmarks", "Settings"}) {
            assertTrue(text + " in " + shown, shown.contains(text));
        }
        // On the home, back finishes the activity instead of returning to the tutorial.
        home.onBackPressed();
        assertTrue(home.isFinishing());
        second.pause().stop().destroy();
    }
}
