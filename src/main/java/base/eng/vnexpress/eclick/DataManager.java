/*
 * Reads three device and app values used for tracking from a private preferences file, computing
 * and storing each one on its first request so later calls return the stored value. Each getter
 * follows the same pattern: read, fill when null, then apply. All three share the file opened by
 * getSharedPreferences.
 */
package base.eng.vnexpress.eclick;

import android.content.Context;
import android.content.SharedPreferences;

import base.eng.vnexpress.util.AppUtils;
import base.eng.vnexpress.util.DeviceUtils;

public class DataManager {
    private static final String KEY_APP_ID = "app_id";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_RESOLUTION_ID = "screen_resolution";

    public static String getAppId(Context appContext) {
        SharedPreferences pref = getSharedPreferences(appContext);
        String value = pref.getString(KEY_APP_ID, null);
        if (value == null) {
            value = appContext.getPackageName();
            // apply() writes asynchronously, but the method returns the computed value straight
            // away, so the result does not depend on when the write lands.
            pref.edit().putString(KEY_APP_ID, value).apply();
        }
        return value;
    }

    public static String getDeviceId(Context appContext) {
        SharedPreferences pref = getSharedPreferences(appContext);
        String value = pref.getString(KEY_DEVICE_ID, null);
        if (value == null) {
            value = DeviceUtils.getDeviceId(appContext);
            pref.edit().putString(KEY_DEVICE_ID, value).apply();
        }
        return value;
    }

    public static String getScreenResolution(Context appContext) {
        SharedPreferences pref = getSharedPreferences(appContext);
        String value = pref.getString(KEY_RESOLUTION_ID, null);
        // A stored value is never recomputed, so the resolution stays as first measured, for
        // example 1080x1920, even if the screen size later reads differently.
        if (value == null) {
            value = AppUtils.getScreenWidth() + "x" + AppUtils.getScreenHeight();
            pref.edit().putString(KEY_RESOLUTION_ID, value).apply();
        }
        return value;
    }

    private static SharedPreferences getSharedPreferences(Context appContext) {
        return appContext.getSharedPreferences("eclick_tracking_manager", Context.MODE_PRIVATE);
    }
}
