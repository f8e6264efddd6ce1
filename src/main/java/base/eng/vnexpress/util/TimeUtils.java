/*
 * Computes epoch millis for a given hour and minute today in the default time zone by formatting
 * today's date and parsing it back with that time added.
 */
package base.eng.vnexpress.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
    private static final SimpleDateFormat DATE_FORMAT_FULL = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy");
    public static long TIME_24H = 86400l * 1000;

    public static long getTimeInHour(int hour, int min) {
        // Hours outside 0–23 return 0; minutes are not checked. Example: (7, 5) parses "dd/MM/yyyy
        // 07:05:00" for today.
        if (hour < 0 || hour >= 24) return 0;
        long resultTime = 0;
        try {
            resultTime = DATE_FORMAT_FULL.parse(DATE_FORMAT.format(new Date()) + " " + plus(hour)
                    + ":" + plus(min) + ":00").getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultTime;
    }


    /**
     * Pads single digits with a leading zero: 5 becomes "05", while 12 stays "12".
     */
    private static String plus(int number) {
        return (number >= 10 ? "" : "0") + number;
    }
}
