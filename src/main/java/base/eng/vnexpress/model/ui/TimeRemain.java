package base.eng.vnexpress.model.ui;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats a server time given in epoch seconds: its date parts, and how long ago it was.
 */
public class TimeRemain {
    private static final long MINUTE = 60;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    private static final long WEEK = 7 * DAY;
    private final long time;
    private final boolean shortForm;

    public TimeRemain(long time) {
        this(time, false);
    }

    /**
     * The short form gives "5m ago" where the long form gives "5 minutes ago".
     */
    public TimeRemain(long time, boolean shortForm) {
        this.time = time;
        this.shortForm = shortForm;
    }

    private String format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(time * 1000L));
    }

    /**
     * The time as "yyyy-MM-dd HH:mm:ss", the pattern the callers parse it back with.
     */
    public String countdount() {
        return format("yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Month name, as "March".
     */
    public String getFullMonth() {
        return format("MMMM");
    }

    public String getFullYear() {
        return format("yyyy");
    }

    /**
     * Day of the month without padding, as "5".
     */
    public String getFullDay() {
        return format("d");
    }

    /**
     * Time of day, as "2:07PM".
     */
    public String getHour() {
        return format("h:mma");
    }

    /**
     * Date as "03/05/2020".
     */
    public String getDate() {
        return format("MM/dd/yyyy");
    }

    /**
     * Date as "March 5, 2020".
     */
    public String getStringDate() {
        return format("MMMM d, yyyy");
    }

    public String toString(Context context) {
        return toString();
    }

    /**
     * How long ago the time was: "Just now" under a minute (or in the future), then minutes,
     * hours and days, and from a week on the date as "Mar 5, 2020".
     */
    @Override
    public String toString() {
        long diff = System.currentTimeMillis() / 1000L - time;
        if (diff < MINUTE) {
            return "Just now";
        }
        if (diff < HOUR) {
            return ago(diff / MINUTE, "m", "minute");
        }
        if (diff < DAY) {
            return ago(diff / HOUR, "h", "hour");
        }
        if (diff < WEEK) {
            return ago(diff / DAY, "d", "day");
        }
        return format("MMM d, yyyy");
    }

    /**
     * For 5 minutes: "5m ago" in the short form, "5 minutes ago" in the long one, and
     * "1 minute ago" for one.
     */
    private String ago(long count, String shortUnit, String unit) {
        if (shortForm) {
            return count + shortUnit + " ago";
        }
        return count + " " + unit + (count == 1 ? "" : "s") + " ago";
    }
}
