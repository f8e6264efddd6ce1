/*
 * Records when the last save happened and reports how recent it was, within a three-second window.
 * saveLastTime stamps the current clock, and getDelayTime returns the elapsed milliseconds if that
 * is under 3000, otherwise 0.
 */
package base.eng.vnexpress.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SaveTimeUtils {

    /**
     * Used as both the preferences file name and the key inside it.
     */
    private static final String KEY = "save_last_time_myvne";
    private static final long DELAY_TIME = 3000;

    public static long getDelayTime(Context context) {
        try {
            SharedPreferences sharedPreferences = getSharedPreferences(context);
            long old = sharedPreferences.getLong(KEY, 0);
            // A stored 0 means no save yet. Example: a save 1200 ms ago returns 1200; a save 3500
            // ms ago returns 0.
            if (old > 0) {
                long now = System.currentTimeMillis();
                long deltaTime = now - old;
                if (deltaTime < DELAY_TIME) {
                    return deltaTime;
                }
            }
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        return 0;
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
    }

    public static void saveLastTime(Context context) {
        try {
            SharedPreferences sharedPreferences = getSharedPreferences(context);
            sharedPreferences.edit().putLong(KEY, System.currentTimeMillis()).apply();
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
    }
}
