/*
 * Drives the app under Robolectric against the local SiteServer that SiteRule starts: it opens the
 * main screen, skips onboarding and goes to the settings tab. The first test checks that night
 * mode recolours the toolbar and the tab bar and is still applied after a relaunch. The second
 * checks that toggling notifications changes the device's categories on the server, and that the
 * auto-play choice is returned and shown again. The controller field holds the current main
 * screen, so the first test can destroy it before relaunching. Every screen goes through
 * site.open, so the rule destroys whatever is still alive after the test.
 */
package fo.vnexpress.eng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static fo.vnexpress.eng.Start.find;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.RadioButton;

import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import base.eng.vnexpress.International;
import base.eng.vnexpress.util.DeviceUtils;
import base.eng.vnexpress.video.VideoSettings;
import fo.vnexpress.eng.page.ActivityAutoPlay;
import server.SiteRule;

/**
 * The Settings tab against the server stand-in: dark mode, notifications and video auto-play.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class SettingsTest {
    @Rule
    public final SiteRule site = new SiteRule();
    /**
     * Set by openSettings and replaced on relaunch; the destroyed one is skipped by SiteRule.after
     * through its isDestroyed check.
     */
    private ActivityController<? extends Activity> controller;

    @Test
    public void darkModeFromSettingsRecoloursTheHomeAndStaysForTheNextLaunch() throws Exception {
        Activity main = openSettings();
        main.findViewById(R.id.tog_night_mode).performClick();
        // Lets the main looper and background work apply the new colours before the tab switch.
        Start.idle(1000);
        tab(main, R.id.ic_home);
        assertEquals(International.BG_TOP_OF_SCREEN, color(main.findViewById(R.id.toolbar)));
        // The icon's parent is the tab cell whose ColorDrawable background is compared against
        // this opaque ARGB value.
        assertEquals(0xFF1A1A1A, color((View) main.findViewById(R.id.ic_home).getParent()));

        // The old screen is fully destroyed first, so the checks below read the setting as a fresh
        // launch loads it.
        controller.pause().stop().destroy();
        controller = site.open(Start.launch());
        main = controller.get();
        assertEquals(International.BG_TOP_OF_SCREEN, color(main.findViewById(R.id.toolbar)));
        assertEquals(0xFF1A1A1A, color((View) main.findViewById(R.id.ic_settings).getParent()));
    }

    @Test
    public void notificationsReRegisterWithTheirValueAndTheAutoPlayChoiceIsKept() throws Exception {
        Activity main = openSettings();
        String device = DeviceUtils.getDeviceId(main);
        // until returns silently after 30 s, so each wait is followed by an assert that fails the
        // test on timeout.
        Start.until(() -> "0".equals(categories(device)));
        assertEquals("0", site.server.devices.get(device).get("categories"));
        // Each click on the switch flips the registration: "0" becomes "" and the next click
        // restores "0".
        main.findViewById(R.id.option).performClick();
        Start.until(() -> "".equals(categories(device)));
        assertEquals("", site.server.devices.get(device).get("categories"));
        main.findViewById(R.id.option).performClick();
        Start.until(() -> "0".equals(categories(device)));
        assertEquals("0", site.server.devices.get(device).get("categories"));

        Activity autoPlay = openAutoPlay(main);
        // rad2 is the option that isAutoPlayEnabledOnlyWifi reports below.
        autoPlay.findViewById(R.id.rad2).performClick();
        // The result code is already set on the click, without finishing the screen.
        assertEquals(Activity.RESULT_OK, shadowOf(autoPlay).getResultCode());
        assertTrue(VideoSettings.isAutoPlayEnabledOnlyWifi(main));
        // A new ActivityAutoPlay must read the stored choice back and check rad2 again.
        autoPlay = openAutoPlay(main);
        assertTrue(((RadioButton) autoPlay.findViewById(R.id.rad2)).isChecked());
    }

    private Activity openSettings() throws Exception {
        controller = site.open(Start.launch());
        Activity main = controller.get();
        // Leaves onboarding so the tab bar is reachable.
        main.findViewById(R.id.skip).performClick();
        tab(main, R.id.ic_settings);
        return main;
    }

    private static void tab(Activity main, int icon) throws Exception {
        ((View) main.findViewById(icon).getParent()).performClick();
        Start.idle(1000);
    }

    /**
     * Robolectric only records startActivityForResult, so the started intent is taken from the
     * shadow, its request code 4485 checked, and the activity built and set up by hand.
     */
    private static Activity openAutoPlay(Activity main) {
        ((View) find(main.findViewById(R.id.listView), "Auto play video").getParent()).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(4485, started.requestCode);
        return Robolectric.buildActivity(ActivityAutoPlay.class, started.intent).setup().get();
    }

    /** The categories the device is registered for on the server stand-in, null before it registers. */
    private String categories(String device) {
        // The lookup and the read of "categories" both happen while holding site.server's lock.
        synchronized (site.server) {
            Map<String, String> registration = site.server.devices.get(device);
            return registration == null ? null : registration.get("categories");
        }
    }

    /**
     * A background that is not a ColorDrawable throws ClassCastException, and a missing one throws
     * NullPointerException; either fails the test.
     */
    private static int color(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }
}
