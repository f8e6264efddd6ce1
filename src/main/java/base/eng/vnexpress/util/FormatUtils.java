/*
 * Shared formatters: NUMBER_FORMAT groups thousands, so 1234567 becomes "1,234,567" in English
 * locales, and DATE_FORMAT prints 24-hour time followed by day/month.
 */
package base.eng.vnexpress.util;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class FormatUtils {
    // -----------------------------------------------------
    public static final DecimalFormat NUMBER_FORMAT = new DecimalFormat("#,###");
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("HH:mm dd/MM");
}
