/*
 * Static helpers that format millisecond times as clock text and persist video state in a private
 * SharedPreferences file named "video_utils". The stored state covers per-video resume positions
 * under "pos_" keys, a "current_time" value, two flags, two category strings, and the caption and
 * mute settings. Mute is also cached in a static field, which initValues loads and setMute
 * updates; isMute reads only the cache, which defaults to true. All writes go through apply.
 * getFirstTimes, getOpenHome, getCategory and getCategorySelected call straight through without a
 * null check, so they need a non-null context.
 */
package base.eng.vnexpress.video;

import android.content.Context;
import android.content.SharedPreferences;

import base.eng.vnexpress.util.AppUtils;

import java.util.Formatter;
import java.util.Locale;
import java.util.Map;

public class VideoUtils {
    private static final String KEY_CAPTION = "key_caption";
    private static final String KEY_VOLUME = "key_volume";
    /**
     * One lazily created builder and formatter are shared by every call. The builder is cleared
     * each time, and the formatter keeps the default locale from its first use.
     */
    private static StringBuilder formatBuilder;
    private static Formatter formatter;
    private static boolean mute = true;

    public static String stringToTime(int timeMs) {
        if (formatBuilder == null) formatBuilder = new StringBuilder();
        if (formatter == null) formatter = new Formatter(formatBuilder, Locale.getDefault());

        // Integer division drops the remainder. 3,725,000 ms is 3725 s, giving "1:02:05", while
        // 95,000 ms gives "01:35". Hours appear only when nonzero.
        int totalSeconds =  timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours   = totalSeconds / 3600;

        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * Returns null for a null context or when the lookup throws. Most callers treat null as
     * "nothing stored" or skip the write.
     */
    private static SharedPreferences getSharedPreferences(Context context) {
        if (context == null) return null;
        SharedPreferences pref = null;
        try {
            pref = context.getSharedPreferences("video_utils", Context.MODE_PRIVATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pref;
    }

    public static long getPosition(Context context, int videoId) {
        long position = 0;
        SharedPreferences pref = getSharedPreferences(context);
        if (pref == null) return position;
        position = pref.getLong("pos_" + videoId, 0);
        // A saved position below 1000 counts as no position, so resuming never starts within the
        // first second.
        if (position < 1000) position = 0;
        return position;
    }

    /**
     * Reads the value written by saveDuration, or 0 when it is missing or prefs are unavailable.
     */
    public static long getDuration(Context context) {
        SharedPreferences pref = getSharedPreferences(context);
        if (pref == null) return 0;
        return pref.getLong("current_time", 0);
    }

    public static boolean getFirstTimes(Context context) {
        return getSharedPreferences(context).getBoolean("time", false);
    }

    public static boolean getOpenHome(Context context) {
        return getSharedPreferences(context).getBoolean("home", false);
    }

    public static void saveFirstTimes(Context context, boolean value) {
        SharedPreferences pref = getSharedPreferences(context);
        if (pref != null) {
            pref.edit().putBoolean("time", value).apply();
        }
    }

    public static void openHome(Context context, boolean value) {
        SharedPreferences pref = getSharedPreferences(context);
        if (pref != null) {
            pref.edit().putBoolean("home", value).apply();
        }
    }

    public static void saveCategory(Context context, String category) {
        SharedPreferences pref = getSharedPreferences(context);
        if (pref != null) {
            pref.edit().putString("category", category).apply();
        }
    }

    public static String getCategory(Context context) {
        return getSharedPreferences(context).getString("category", null);
    }

    public static void saveCategorySelected(Context context, String category) {
        SharedPreferences pref = getSharedPreferences(context);
        if (pref != null) {
            pref.edit().putString("category_selected", category).apply();
        }
    }

    public static String getCategorySelected(Context context) {
        return getSharedPreferences(context).getString("category_selected", null);
    }

    public static void saveDuration(Context context, long duration) {
        SharedPreferences pref = getSharedPreferences(context);
        if (pref != null) {
            pref.edit().putLong("current_time", duration).apply();
        }
    }

    public static void savePosition(Context context, int videoId, long position) {
        SharedPreferences pref = getSharedPreferences(context);
        if (pref == null) return;
        SharedPreferences.Editor editor = pref.edit();
        // A position of 0 removes the key, so getPosition falls back to its default of 0.
        if (position == 0) {
            editor.remove("pos_" + videoId);
        } else {
            editor.putLong("pos_" + videoId, position);
        }
        editor.apply();
    }

    public static void clearAllPosition(Context context) {
        SharedPreferences pref = getSharedPreferences(context);
        if (pref == null) return;
        // Iterates over the map returned by getAll while queuing removals on one editor. All
        // "pos_" keys are therefore dropped in a single apply, and other keys are left alone.
        Map<String, ?> allEntries = pref.getAll();
        SharedPreferences.Editor editor = pref.edit();
        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
            String key = entry.getKey();
            if (key.startsWith("pos_")) {
                editor.remove(key);
            }
        }
        editor.apply();
    }

    public static boolean isMute() {
        return mute;
    }

    public static void setMute(Context context, boolean m) {
        // The cache is updated even when the preferences cannot be opened, so isMute reflects the
        // new value either way.
        mute = m;
        SharedPreferences pref = getSharedPreferences(context);
        if (pref != null) {
            pref.edit().putBoolean(KEY_VOLUME, mute).apply();
        }
    }

    public static void setEnableCaption(Context context, boolean enabled) {
        SharedPreferences pref = getSharedPreferences(context);
        if (pref != null) {
            pref.edit().putBoolean(KEY_CAPTION, enabled).apply();
        }
    }

    public static boolean isCaptionEnabled(Context context) {
        // Captions count as enabled when nothing is stored or the preferences are unavailable.
        boolean enabled = true;
        SharedPreferences pref = getSharedPreferences(context);
        if (pref != null) {
            enabled = pref.getBoolean(KEY_CAPTION, true);
        }
        return enabled;
    }

    /**
     * Returns false when autoplay is disabled, or when it is limited and the network type is
     * "mobile". Any other case returns true, except that an exception leaves the result false.
     */
    public static boolean isAutoPlayEnabled(Context context) {
        boolean enabled = false;
        try {
            if (VideoSettings.isAutoPlayDisabled(context)) return enabled;
            if (!VideoSettings.isAutoPlayEnabledAllConnection(context)) {
                if (AppUtils.getNetworkType(context).equals("mobile")) return enabled;
            }
            enabled = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return enabled;
    }

    public static void initValues(Context context) {
        SharedPreferences pref = getSharedPreferences(context);
        if (pref != null) {
            // Restores the cached mute flag, defaulting to muted when nothing has been saved.
            mute = pref.getBoolean(KEY_VOLUME, true);
        }
    }
}
