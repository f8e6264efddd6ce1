/*
 * Checks how TimeRemain formats epoch seconds: the date parts of a fixed time in the default zone,
 * a round trip of countdount through the same pattern, the long relative form of toString, the
 * short form with unit letters, and the switch to a date once a week or more has passed.
 */
package base.eng.vnexpress.model.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TimeRemainTest {

    /**
     * Gives epoch seconds that far before now, or in the future when the argument is negative. The
     * callers add 10 seconds to each span so the result stays inside the intended minute, hour or
     * day even if a little time passes.
     */
    private static long secondsAgo(long seconds) {
        return System.currentTimeMillis() / 1000L - seconds;
    }

    /**
     * 5 March 2020, 14:07:09 in the default time zone, as epoch seconds.
     */
    private static long fixedTime() {
        Calendar calendar = Calendar.getInstance();
        // Clearing first zeroes the milliseconds, so dividing by 1000 loses nothing and the round
        // trip below can compare the values exactly.
        calendar.clear();
        calendar.set(2020, Calendar.MARCH, 5, 14, 7, 9);
        return calendar.getTimeInMillis() / 1000L;
    }

    @Test
    public void datePartsOfEpochSeconds() {
        TimeRemain remain = new TimeRemain(fixedTime());
        assertEquals("2020-03-05 14:07:09", remain.countdount());
        assertEquals("March", remain.getFullMonth());
        assertEquals("5", remain.getFullDay());
        assertEquals("2020", remain.getFullYear());
        assertEquals("2:07PM", remain.getHour());
        assertEquals("03/05/2020", remain.getDate());
        assertEquals("March 5, 2020", remain.getStringDate());
    }

    @Test
    public void countdountParsesBackToTheSameTime() throws Exception {
        long time = fixedTime();
        // SimpleDateFormat parses in the default zone, the same zone fixedTime used, so the
        // milliseconds must equal time times 1000.
        long parsed = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(new TimeRemain(time).countdount()).getTime();
        assertEquals(time * 1000L, parsed);
    }

    @Test
    public void longFormCountsMinutesHoursAndDays() {
        assertEquals("Just now", new TimeRemain(secondsAgo(20)).toString());
        // A time 600 seconds in the future is still reported as just now.
        assertEquals("Just now", new TimeRemain(secondsAgo(-600)).toString());
        // 70 seconds rounds down to one whole minute, and one minute takes the singular word.
        assertEquals("1 minute ago", new TimeRemain(secondsAgo(70)).toString());
        assertEquals("5 minutes ago", new TimeRemain(secondsAgo(5 * 60 + 10)).toString());
        assertEquals("3 hours ago", new TimeRemain(secondsAgo(3 * 3600 + 10)).toString());
        // 86410 seconds is one whole day, which takes the singular word.
        assertEquals("1 day ago", new TimeRemain(secondsAgo(86400 + 10)).toString());
        assertEquals("6 days ago", new TimeRemain(secondsAgo(6 * 86400 + 10)).toString());
    }

    @Test
    public void shortFormUsesUnitLetters() {
        Application context = RuntimeEnvironment.getApplication();
        // The short form needs a Context and gives a single unit letter; for example, 310 seconds
        // becomes 5m.
        assertEquals("5m ago", new TimeRemain(secondsAgo(5 * 60 + 10), true).toString(context));
        assertEquals("3h ago", new TimeRemain(secondsAgo(3 * 3600 + 10), true).toString(context));
        assertEquals("2d ago", new TimeRemain(secondsAgo(2 * 86400 + 10), true).toString(context));
    }

    @Test
    public void aWeekOrMoreShowsTheDate() {
        // The fixed time is more than a week old, so both forms show a short month name with the
        // day and year instead of a count.
        assertEquals("Mar 5, 2020", new TimeRemain(fixedTime()).toString());
        assertEquals("Mar 5, 2020", new TimeRemain(fixedTime(), true).toString());
    }
}
