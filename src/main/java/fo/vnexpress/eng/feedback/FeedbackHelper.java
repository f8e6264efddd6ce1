/*
 * Adds a hidden tap gesture to a view: eight taps, each within two seconds of the one before, open
 * a non-cancelable dialog listing device, app, push token and advertising id details, with a Share
 * button that passes the same text to AppUtils.share. Building the helper also starts a background
 * AsyncTask that looks up the advertising id and stores it in a static field on the main thread.
 * The dialog reads that field when it opens, so the id shows as "null" until the lookup finishes,
 * or if it failed. A Handler posts the counter reset and moves it back on every tap.
 */
package fo.vnexpress.eng.feedback;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;

import base.eng.vnexpress.util.AppUtils;
import base.eng.vnexpress.util.DeviceUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import com.facebook.FacebookSdk;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import fo.vnexpress.eng.notify.NotificationHelper;

import java.io.IOException;

public class FeedbackHelper {

    /**
     * Number of taps in the current run; only resetTapCounter sets it back to zero.
     */
    private int tapCount = 0;
    private Handler handler;
    private final Runnable resetTapCounter = new Runnable() {
        @Override
        public void run() {
            tapCount = 0;
        }
    };
    /**
     * Static, so every helper shares it; null until the first lookup finishes and stays null if
     * the lookup fails.
     */
    private static String advertisingId;

    /**
     * Returns its argument unchanged so the call can also be used as an expression.
     */
    static String setAdvertisingId(String adId){
        advertisingId = adId;
        return  adId;
    }

    /**
     * Only attach reaches this; it replaces any click listener already on the view, and new
     * Handler() binds to the calling thread's Looper, so it must run on a thread that has one,
     * such as the UI thread.
     */
    private FeedbackHelper(final View view) {
        handler = new Handler();

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the eighth tap in a row, each within 2 seconds of the last, opens the dialog
                tapCount++;
                // Equality rather than >= means taps nine, ten and so on in the same run do not
                // reopen the dialog; the count keeps rising until the reset fires.
                if (tapCount == 8) {
                    showShareDialog(view.getContext());
                }
                // Dropping the pending reset before posting a new one restarts the two-second
                // window from each tap, so a run breaks only after a two-second pause.
                handler.removeCallbacks(resetTapCounter);
                handler.postDelayed(resetTapCounter, 2000);
            }
        });

        // Each attach starts its own lookup, and the last one to finish decides the shared value.
        loadAdvertisingId();
    }

    private  void loadAdvertisingId(){
        try {
            // load advertisingId
            AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
                @Override
                protected String doInBackground(Void... voids) {
                    // The lookup blocks, which is why it runs in doInBackground; any of the caught
                    // failures leaves adInfo null.
                    AdvertisingIdClient.Info adInfo = null;
                    try {
                        adInfo = AdvertisingIdClient.getAdvertisingIdInfo(FacebookSdk.getApplicationContext());
                    } catch (GooglePlayServicesNotAvailableException e) {
                        e.printStackTrace();
                    } catch (GooglePlayServicesRepairableException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    String adId = null;
                    try {
                        // When adInfo is null this throws and is caught, so adId stays null and
                        // the task delivers null.
                        adId = adInfo.getId();
                    }catch (NullPointerException npe){
                        npe.printStackTrace();
                    }

                    return adId;
                }

                @Override
                protected void onPostExecute(String s) {
                    // onPostExecute runs on the main thread, so the static field is written on the
                    // UI thread.
                    setAdvertisingId(s);
                }
            };

            task.execute();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private String buildDeviceInfo(Context context) {
        // Lines are separated by blank lines; the last one has no trailing newline, which is why
        // the advertising text begins with its own "\n".
        String deviceInfo = "- Device: " + DeviceUtils.getDeviceBrand() + " " + DeviceUtils.getDeviceModel() + "\n\n";

        deviceInfo += "- Device Id: " + DeviceUtils.getDeviceId(context) + "\n\n";

        deviceInfo += "- Device Id (Real): " + DeviceUtils.getRealDeviceId(context) + "\n\n";

        deviceInfo += "- Token: " + NotificationHelper.getRegistrationId(context) + "\n\n";

        deviceInfo += "- App version: " + AppUtils.getAppVersion(context) + "\n\n";

        deviceInfo += "- Android version: " + DeviceUtils.getAndroidVersion();

        return deviceInfo;
    }

    private static String buildAdvertisingInfo(Context context) {
        // Reads the static field at call time; a null id is concatenated as the text "null".
        return "\n- AdvertisingId: " + advertisingId;
    }

    public static void attach(View view) {
        new FeedbackHelper(view);
    }

    public void showShareDialog(final Context context) {
        // Both texts are built when the dialog opens, so the shared text is a snapshot that later
        // id updates do not change.
        String adInfo = buildAdvertisingInfo(context);
        final String deviceInfo = buildDeviceInfo(context);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.content(deviceInfo + adInfo);
        builder.theme(Theme.LIGHT);
        builder.cancelable(false);
        builder.contentColor(Color.parseColor("#333333"));
        builder.negativeColor(Color.parseColor("#999999"));
        builder.positiveText("Share");
        builder.negativeText("Close");

        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                // The context must be an Activity, or this cast throws ClassCastException when
                // Share is pressed.
                AppUtils.share((Activity) context, null, deviceInfo + adInfo);
            }
        });

        builder.show();
    }

}
