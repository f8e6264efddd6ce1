package fo.vnexpress.eng;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import base.eng.vnexpress.myvne.MyVnExpress;
import base.eng.vnexpress.util.ConfigUtils;
import server.SiteServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start of the app (issue 8): onboarding on the first launch, the home with Top Stories on the next.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class LaunchTest {
    /** The stand-in's newest article, the top news of Top Stories. */
    static final String TOP_NEWS = "Heavy rain floods roads in the central provinces";
    private SiteServer server;

    @Before
    public void setUp() throws Exception {
        server = SiteServer.start();
        System.setProperty("site.server", server.getUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the main looper, its clock included, until done or about 10 s have passed. */
    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** The texts of the views shown under root. */
    static List<String> texts(View root) {
        List<String> list = new ArrayList<>();
        if (root.isShown() && root instanceof TextView) list.add(((TextView) root).getText().toString());
        if (root.isShown() && root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) list.addAll(texts(((ViewGroup) root).getChildAt(i)));
        }
        return list;
    }

    @Test
    public void onboardingThenTopStoriesOnTheNextLaunch() throws Exception {
        ActivityController<? extends Activity> first = Start.launch();
        Activity main = first.get();
        View tutorial = main.findViewById(R.id.view_tutorial);
        TextView title = tutorial.findViewById(R.id.title), next = main.findViewById(R.id.next);
        assertEquals("Bookmarks", title.getText().toString());
        next.performClick();
        assertEquals("Voice comment", title.getText().toString());
        main.onBackPressed();
        assertEquals("Bookmarks", title.getText().toString());
        next.performClick();
        next.performClick();
        assertEquals("Try it now", next.getText().toString());
        next.performClick();
        assertFalse(tutorial.isShown());
        assertTrue(main.getSharedPreferences("app_on_boarding", 0).getBoolean("on_boarding_show", false));
        assertTrue(ConfigUtils.isNotification(main));
        // the start's chores: the IP look-up saved, remote config applied, the device registered
        until(() -> MyVnExpress.getYourIpAdress(main) != null && !server.devices.isEmpty());
        assertEquals("United States", MyVnExpress.getYourIpAdress(main).countryName);
        assertTrue(main.getSharedPreferences("dynamic_config", 0).contains("android_event_banner"));
        first.pause().stop().destroy();

        ActivityController<? extends Activity> second = Start.launch();
        Activity home = second.get();
        assertFalse(home.findViewById(R.id.view_tutorial).isShown());
        until(() -> texts(home.getWindow().getDecorView()).contains(TOP_NEWS));
        List<String> shown = texts(home.getWindow().getDecorView());
        for (String text : new String[]{"Top Stories", "News", TOP_NEWS, "Video: how fish sauce is made", "Home", "Bookmarks", "Settings"}) {
            assertTrue(text + " in " + shown, shown.contains(text));
        }
        home.onBackPressed();
        assertTrue(home.isFinishing());
        second.pause().stop().destroy();
    }
}
