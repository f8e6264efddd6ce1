/*
 * Runs one Android runtime permission request at a time. request stores the listener in the static
 * mCallback and then either answers at once or asks the system. onResponse receives results from
 * BaseActivity.onRequestPermissionsResult, matches the returned request code to that listener and
 * reports the outcome. Grants reach onAccepted through HANDLER 100 ms later, after mCallback is
 * cleared; refusals reach onCancelled at once. message and openAppDetailSettings offer a dialog
 * and a jump to the app's system settings page, so the user can grant a permission by hand.
 */
package base.eng.vnexpress.pms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

public class PmsManager {
    /**
     * Created when the class loads, so posted callbacks run on that thread's looper; being static,
     * it serves every request.
     */
    private static Handler HANDLER = new Handler();
    /**
     * The pending listener; while it is non-null, request ignores new calls.
     */
    private static PmsListener mCallback;

    /**
     * Only values[0] is checked, so for STORAGE a granted READ_EXTERNAL_STORAGE alone gives true;
     * below API 23 the answer is always true.
     */
    public static boolean isAccepted(Activity activity, Target target) {
        if (Build.VERSION.SDK_INT < 23) return true;
        return ContextCompat.checkSelfPermission(activity, target.values[0]) != 0 ? false : true;
    }

    /**
     * Builds a light-themed dialog naming the permission; only "Setting" has a handler, and it
     * opens this app's settings page.
     */
    public static void message(final Context context, String str) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.theme(Theme.LIGHT);
        builder.content("This app need to be given permission to " + str + " to perform this feature!");
        builder.positiveText("Setting");
        builder.negativeText("Close");
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                PmsManager.openAppDetailSettings(context);
            }
        });
        builder.build().show();
    }

    /**
     * A result whose code differs from the pending target's is ignored and leaves the listener
     * pending. Only grantResults[0] decides, so a null or empty array counts as a refusal; either
     * way mCallback ends up null.
     */
    public static void onResponse(int requestCode, int[] grantResults) {
        PmsListener callback = mCallback;
        if (callback != null) {
            if (requestCode == callback.getTarget().requestCode) {
                if (grantResults == null || grantResults.length <= 0 || grantResults[0] != 0) {
                    mCallback.onCancelled();
                } else {
                    // Cleared before the delayed post, so onAccepted may start a new request.
                    final PmsListener oldCallback = mCallback;
                    mCallback = null;
                    HANDLER.postDelayed(new Runnable() {
                        public void run() {
                            oldCallback.onAccepted();
                        }
                    }, 100);
                }
                mCallback = null;
            }
        }
    }

    public static void openAppDetailSettings(Context context) {
        openAppDetailSettings(context, null);
    }

    /**
     * The toast is shown only for a non-null message, before the system app-details screen for
     * this package opens.
     */
    public static void openAppDetailSettings(Context context, String str) {
        if (str != null) {
            Toast.makeText(context, str, Toast.LENGTH_LONG).show();
        }
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", context.getPackageName(), (String) null));
        intent.addFlags(268435456);
        context.startActivity(intent);
    }

    /**
     * Does nothing while another listener is pending. A permission already held, or any device
     * below API 23, reaches onAccepted via HANDLER after 100 ms. If the system says a rationale
     * should be shown, onCancelled fires at once and no dialog appears. Otherwise all values are
     * requested and onResponse completes the exchange.
     */
    public static void request(Activity activity, PmsListener listener) {
        if (mCallback == null) {
            mCallback = listener;
            String[] permissions = listener.getTarget().values;
            if (Build.VERSION.SDK_INT >= 23) {
                if (ContextCompat.checkSelfPermission(activity, permissions[0]) == 0) {
                    final PmsListener oldCallback = mCallback;
                    mCallback = null;
                    HANDLER.postDelayed(new Runnable() {
                        public void run() {
                            oldCallback.onAccepted();
                        }
                    }, 100);
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0])) {
                    mCallback.onCancelled();
                    mCallback = null;
                } else {
                    ActivityCompat.requestPermissions(activity, permissions, listener.getTarget().requestCode);
                }
            } else {
                final PmsListener oldCallback2 = mCallback;
                mCallback = null;
                HANDLER.postDelayed(new Runnable() {
                    public void run() {
                        oldCallback2.onAccepted();
                    }
                }, 100);
            }
        }
    }
}
