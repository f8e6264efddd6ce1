/*
 * Checks that DisplayConfig.get maps the codes 0 to 3 onto its four modes in order, and that
 * SPECIAL_VIEW_APP carries the id 3. It also checks that codes outside that range give null rather
 * than a mode or an exception.
 */
package base.eng.vnexpress.config.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DisplayConfigTest {

    @Test
    public void getMapsEachDisplayCodeToItsMode() {
        assertEquals(DisplayConfig.NATIVE, DisplayConfig.get(0));
        assertEquals(DisplayConfig.VIEW_APP, DisplayConfig.get(1));
        assertEquals(DisplayConfig.FULL_VIEW_APP, DisplayConfig.get(2));
        assertEquals(DisplayConfig.SPECIAL_VIEW_APP, DisplayConfig.get(3));
    }

    /**
     * The special mode is the one ArticleDetailFragment tests as 3 to leave out the comments.
     */
    @Test
    public void specialViewAppIsThree() {
        assertEquals(3, DisplayConfig.SPECIAL_VIEW_APP.id);
    }

    @Test
    public void unknownCodeGivesNoMode() {
        // Probes just past each end of the range: 4 above it and -1 below it.
        assertNull(DisplayConfig.get(4));
        assertNull(DisplayConfig.get(-1));
    }
}
