/*
 * Checks that ConfigUtils keeps its first-open and night-mode flags in the Robolectric application
 * context, and how isRenew answers on two calls in a row.
 */
package base.eng.vnexpress.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;

/**
 * Robolectric gives each test a fresh plain Application, so each starts from the default settings.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigUtilsTest {

    @Test
    public void settingsAreStoredAndReadBack() {
        Context context = RuntimeEnvironment.getApplication();
        // The defaults: a first open, and night mode off.
        assertTrue(ConfigUtils.isFirstOpen(context));
        assertFalse(ConfigUtils.isNightMode(context));
        ConfigUtils.setFirstOpen(context, false);
        ConfigUtils.setNightMode(context, true);
        assertFalse(ConfigUtils.isFirstOpen(context));
        assertTrue(ConfigUtils.isNightMode(context));
        // With a null context isNotification answers false rather than failing.
        assertFalse(ConfigUtils.isNotification(null));
    }

    @Test
    public void renewIsDueOnTheFirstCallOfADayThenOnlyAtSeven() {
        Context context = RuntimeEnvironment.getApplication();
        // The first isRenew call is due.
        assertTrue(ConfigUtils.isRenew(context));
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // The second call is due only if the test runs during hour 7; at 10:00 it must be false.
        assertEquals(hour == 7, ConfigUtils.isRenew(context));
    }
}
