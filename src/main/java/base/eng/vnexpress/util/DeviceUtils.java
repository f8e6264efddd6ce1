package base.eng.vnexpress.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.UUID;

public class DeviceUtils {
    private static final String KEY_DEVICE = "device_info";
    private static final String KEY_DEVICE_ID = "device_id";
    private static boolean tablet;
    private static boolean flagShip;

    /**
     * Caches the tablet flag (smallest width of 600dp or more) and the flagship flag (at least
     * 3 GB of memory and 4 cores). Called once from AppUtils.initValues.
     */
    public static void initValues(Context context) {
        tablet = context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
        try {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
            flagShip = memoryInfo.totalMem >= 3L * 1024 * 1024 * 1024 && Runtime.getRuntime().availableProcessors() >= 4;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isTablet() {
        return tablet;
    }

    public static boolean isFlagShip() {
        return flagShip;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * True when the real display is taller or wider than the area given to apps, which is the
     * room taken by an on-screen navigation bar.
     */
    public static boolean hasSoftKeys(Activity activity) {
        if (activity == null) {
            return false;
        }
        DisplayMetrics realMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(realMetrics);
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return realMetrics.heightPixels > metrics.heightPixels || realMetrics.widthPixels > metrics.widthPixels;
    }

    /**
     * Status bar height in pixels, from the framework's status_bar_height dimen; 0 without it.
     */
    public static int getTitleBarHeight(Activity activity) {
        return getSystemDimen(activity, "status_bar_height");
    }

    /**
     * Navigation bar height in pixels, from the framework's navigation_bar_height dimen; 0 when
     * the device has no on-screen keys.
     */
    public static int getNavigationBarHeight(Activity activity) {
        if (!hasSoftKeys(activity)) {
            return 0;
        }
        return getSystemDimen(activity, "navigation_bar_height");
    }

    private static int getSystemDimen(Context context, String name) {
        int resourceId = context.getResources().getIdentifier(name, "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static void showSoftKeyboard(Context context, EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideSoftKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The id the app reports for this install: ANDROID_ID when the system gives one, else a random
     * id made on the first call and kept in the preferences.
     */
    public static synchronized String getDeviceId(Context context) {
        String deviceId = getRealDeviceId(context);
        if (deviceId != null && deviceId.length() > 0) {
            return deviceId;
        }
        SharedPreferences sp = context.getSharedPreferences(KEY_DEVICE, Context.MODE_PRIVATE);
        deviceId = sp.getString(KEY_DEVICE_ID, null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString();
            sp.edit().putString(KEY_DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }

    public static String getRealDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }
}
