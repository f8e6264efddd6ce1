/*
 * Stores app settings in one private preferences file. Four boolean flags each have a getter and a
 * setter: first open defaults to true, while night mode, notifications and page view default to
 * false. isRenew reads and then overwrites a last-check timestamp to decide whether content should
 * be renewed. Each getter catches exceptions, logs them and returns its default, and each setter
 * writes with apply.
 */
package base.eng.vnexpress.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ConfigUtils {
    private static final String KEY_SETTING_FIRST_OPEN = "first_open";
    private static final String KEY_SETTING_NIGHT_MODE = "night_mode";
    private static final String KEY_SETTING_NOTIFICATION_MODE = "notification_mode";
    private static final String KEY_SETTING_PAGE_VIEW = "page_view";
    private static final String KEY_SETTING_RENEW = "app_renew";

    private static final String KEY_STORAGE = "vne_local_data";

    /**
     * "kk" gives the hour as 1–24, so midnight formats as 24; DATE_FORMAT produces a day key such
     * as "05032024" for comparing calendar days in the default time zone.
     */
    private static final SimpleDateFormat HOUR_FORMAT = new SimpleDateFormat("kk");
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("ddMMyyyy");


    // -----------------------------------------------------
    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(KEY_STORAGE, Context.MODE_PRIVATE);
    }

    // -----------------------------------------------------
    public static boolean isFirstOpen(Context context) {
        boolean isFirstOpen = true;
        try {
            isFirstOpen = getSharedPreferences(context).getBoolean(KEY_SETTING_FIRST_OPEN, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isFirstOpen;
    }

    // -----------------------------------------------------
    public static boolean isNightMode(Context context) {
        boolean isNightMode = false;
        try {
            isNightMode = getSharedPreferences(context).getBoolean(KEY_SETTING_NIGHT_MODE, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isNightMode;
    }

    // -----------------------------------------------------
    public static boolean isNotification(Context context) {
        // Only this getter checks for a null context, returning false instead of throwing.
        if (context == null) {
            return false;
        }
        boolean isNotification = false;
        try {
            isNotification = getSharedPreferences(context).getBoolean(KEY_SETTING_NOTIFICATION_MODE, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isNotification;
    }

    // -----------------------------------------------------
    public static boolean isPageView(Context context) {
        boolean isPageView = false;
        try {
            isPageView = getSharedPreferences(context).getBoolean(KEY_SETTING_PAGE_VIEW, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isPageView;
    }

    // -----------------------------------------------------
    public static boolean isRenew(Context context) {
        // Returns true on the first check of a new calendar day, and on a later check the same day
        // only when the hour is 7; every call then stores the current time. For example, a check
        // at 09:00 after one the day before is true, a second check at 09:05 is false, and a check
        // at 07:30 on a day already checked is true.
        boolean isRenew = false;
        try {
            SharedPreferences sp = getSharedPreferences(context);
            long currentTime = System.currentTimeMillis();
            // A missing value reads as 0, the epoch, whose date never matches today, so the very
            // first call returns true.
            long timeRequest = sp.getLong(KEY_SETTING_RENEW, 0);
            Date time1 = new Date(currentTime);
            Date time2 = new Date(timeRequest);
            String date1 = DATE_FORMAT.format(time1);
            String date2 = DATE_FORMAT.format(time2);
            if (date1.equals(date2)) {
                // SimpleDateFormat.format accepts a Number and treats it as epoch milliseconds, so
                // the long currentTime can be passed directly.
                int hour = Integer.parseInt(HOUR_FORMAT.format(currentTime));
                isRenew = hour <= 7 && hour > 6;
            } else {
                isRenew = true;
            }
            sp.edit().putLong(KEY_SETTING_RENEW, currentTime).apply();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return isRenew;
    }

    // -----------------------------------------------------
    public static void setFirstOpen(Context context, boolean isFirstOpen) {
        try {
            getSharedPreferences(context).edit().putBoolean(KEY_SETTING_FIRST_OPEN, isFirstOpen).apply();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // -----------------------------------------------------
    public static void setNightMode(Context context, boolean isNightMode) {
        try {
            getSharedPreferences(context).edit().putBoolean(KEY_SETTING_NIGHT_MODE, isNightMode).apply();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // -----------------------------------------------------
    public static void setNotification(Context context, boolean isNotification) {
        try {
            getSharedPreferences(context).edit().putBoolean(KEY_SETTING_NOTIFICATION_MODE, isNotification).apply();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // -----------------------------------------------------
    public static void setPageView(Context context, boolean isPageView) {
        try {
            getSharedPreferences(context).edit().putBoolean(KEY_SETTING_PAGE_VIEW, isPageView).apply();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
