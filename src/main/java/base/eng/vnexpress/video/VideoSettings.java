/*
 * Stores one auto-play mode (disabled, Wi-Fi only or any connection) as an int in a private
 * preferences file named video_settings. The three setters write it with apply, and the three
 * checks compare it against their constant, treating a missing value as disabled.
 */
package base.eng.vnexpress.video;

import android.content.Context;
import android.content.SharedPreferences;

public class VideoSettings {

    private static final String KEY_AUTO_PLAY = "key_auto_play";
    public static final int AUTO_PLAY_DISABLE = 0;
    public static final int AUTO_PLAY_ONLY_WIFI = 1;
    public static final int AUTO_PLAY_ALL_CONNECTION = 2;

    /**
     * Created lazily from the Context of the first call and reused afterwards for every later
     * call, whichever Context it comes with.
     */
    private static SharedPreferences sharedPreferences;

    public static void autoPlayAllConnection(Context context) {
        initSharedPreferences(context);
        // apply writes to disk in the background, but reads made after it in the same process
        // already see the new value.
        sharedPreferences.edit().putInt(KEY_AUTO_PLAY, AUTO_PLAY_ALL_CONNECTION).apply();
    }

    public static void autoPlayDisable(Context context) {
        initSharedPreferences(context);
        sharedPreferences.edit().putInt(KEY_AUTO_PLAY, AUTO_PLAY_DISABLE).apply();
    }

    public static void autoPlayOnlyWifi(Context context) {
        initSharedPreferences(context);
        sharedPreferences.edit().putInt(KEY_AUTO_PLAY, AUTO_PLAY_ONLY_WIFI).apply();
    }

    private static void initSharedPreferences(Context context) {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences("video_settings", Context.MODE_PRIVATE);
        }
    }

    public static boolean isAutoPlayDisabled(Context context) {
        initSharedPreferences(context);
        // The default AUTO_PLAY_DISABLE makes a never-written setting count as disabled, while any
        // stored value other than 0, 1 or 2 makes all three checks false.
        return sharedPreferences.getInt(KEY_AUTO_PLAY, AUTO_PLAY_DISABLE) == AUTO_PLAY_DISABLE;
    }

    public static boolean isAutoPlayEnabledAllConnection(Context context) {
        initSharedPreferences(context);
        return sharedPreferences.getInt(KEY_AUTO_PLAY, AUTO_PLAY_DISABLE) == AUTO_PLAY_ALL_CONNECTION;
    }

    public static boolean isAutoPlayEnabledOnlyWifi(Context context) {
        initSharedPreferences(context);
        return sharedPreferences.getInt(KEY_AUTO_PLAY, AUTO_PLAY_DISABLE) == AUTO_PLAY_ONLY_WIFI;
    }
}
