/*
 * Base for the app's screens. It keeps a low-level flag from status, level and scale broadcast
 * extras and reports window insets to subclasses. It sends permission results to PmsManager and
 * activity results to overridable refresh and scroll hooks. It also holds a video player, a
 * full-screen container and a user callback that other code sets and reads. checkNavigationBar
 * fires only once a subclass calls loadAfterInit.
 */
package base.eng.vnexpress.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import base.eng.vnexpress.R;
import base.eng.vnexpress.model.Category;
import base.eng.vnexpress.myvne.model.UserHolder;
import base.eng.vnexpress.pms.PmsManager;
import base.eng.vnexpress.task.Callback;
import base.eng.vnexpress.util.AppUtils;
import base.eng.vnexpress.util.DeviceUtils;
import base.eng.vnexpress.video.VideoPlayer;
import base.eng.vnexpress.video.VideoUtils;

import java.util.Map;

public abstract class BaseActivity extends AppCompatActivity {
    private ActivityCallback callback;
    private int deviceStatus;
    private ViewGroup fullScreenView;
    private boolean isBatteryLow;
    private Callback<UserHolder> userCallback;
    private VideoPlayer videoPlayer;
    private WindowInsets windowInsets;
    /**
     * For status 2, 3 or 4, isBatteryLow becomes true when level/scale is at most 15 percent; for
     * example, level 12 of scale 100 gives true and level 16 gives false. Any other status keeps
     * the previous flag. A missing scale (-1) with level 50 gives -5000, hence true.
     */
    private BroadcastReceiver broadcastreceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            BaseActivity.this.deviceStatus = intent.getIntExtra("status", -1);
            int level = intent.getIntExtra("level", -1);
            // The cast truncates: level 159 of scale 1000 is 15.9 percent, which becomes 15 and
            // counts as low.
            int percent = (int) (((float) level) / ((float) intent.getIntExtra("scale", -1)) * 100.0f);
            if (BaseActivity.this.deviceStatus == 2) {
                if (percent <= 15) {
                    BaseActivity.this.isBatteryLow = true;
                } else {
                    BaseActivity.this.isBatteryLow = false;
                }
            }
            if (BaseActivity.this.deviceStatus == 3) {
                if (percent <= 15) {
                    BaseActivity.this.isBatteryLow = true;
                } else {
                    BaseActivity.this.isBatteryLow = false;
                }
            }
            if (BaseActivity.this.deviceStatus == 4) {
                if (percent <= 15) {
                    BaseActivity.this.isBatteryLow = true;
                } else {
                    BaseActivity.this.isBatteryLow = false;
                }
            }
        }
    };

    /**
     * Receives the request and result codes of every onActivityResult, after the built-in
     * handling.
     */
    public interface ActivityCallback {
        void onCallback(int i, int i2);
    }

    public static void showAsPopUp(Activity activity, Class cls) {
        showAsPopUp(activity, cls, null);
    }

    /**
     * Only Integer, Float, Double, String and Boolean values become extras; null values and other
     * types, such as Long, are skipped. Exceptions are printed rather than thrown.
     */
    public static void showAsPopUp(Activity activity, Class cls, Map<String, Object> map) {
        try {
            Intent intent = new Intent(activity, cls);
            if (map != null) {
                for (String str : map.keySet()) {
                    Object obj = map.get(str);
                    if (obj instanceof Integer) {
                        intent.putExtra(str, ((Integer) obj).intValue());
                    } else if (obj instanceof Float) {
                        intent.putExtra(str, ((Float) obj).floatValue());
                    } else if (obj instanceof Double) {
                        intent.putExtra(str, ((Double) obj).doubleValue());
                    } else if (obj instanceof String) {
                        intent.putExtra(str, (String) obj);
                    } else if (obj instanceof Boolean) {
                        intent.putExtra(str, ((Boolean) obj).booleanValue());
                    }
                }
            }
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets the bottom system inset, or on older devices the height from DeviceUtils; it may run on
     * every insets pass.
     */
    protected abstract void checkNavigationBar(int i);

    protected void focusToCategory(int i) {
    }

    public BaseActivity get() {
        return this;
    }

    public ViewGroup getFullScreenView() {
        return this.fullScreenView;
    }

    public LayoutInflater getInflater() {
        return LayoutInflater.from(this);
    }

    public Callback<UserHolder> getUserCallback() {
        return this.userCallback;
    }

    public VideoPlayer getVideoPlayer() {
        return this.videoPlayer;
    }

    /**
     * Null until the first insets pass, and always null below API 20.
     */
    public WindowInsets getWindowInsets() {
        return this.windowInsets;
    }

    public boolean isBatteryLow() {
        return this.isBatteryLow;
    }

    /**
     * On API 20 and above, the listener caches each insets object, passes its bottom inset to
     * checkNavigationBar, calls onChangeStatusBar on API 23 and above, and returns the insets
     * unchanged. Older devices get a single checkNavigationBar call.
     */
    protected final void loadAfterInit() {
        if (Build.VERSION.SDK_INT >= 20) {
            getWindow().getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
                    BaseActivity.this.windowInsets = windowInsets;
                    if (Build.VERSION.SDK_INT >= 20) {
                        BaseActivity.this.checkNavigationBar(windowInsets.getSystemWindowInsetBottom());
                    }
                    if (Build.VERSION.SDK_INT >= 23) {
                        BaseActivity.this.onChangeStatusBar();
                    }
                    return windowInsets;
                }
            });
            return;
        }
        checkNavigationBar(DeviceUtils.getNavigationBarHeight(this));
    }

    /**
     * Request code 9485 runs refreshAdapter, then scrollToCategory if the stored category JSON
     * parses to a non-null Category, then scrollToHome if the open-home flag is set; both scrolls
     * may run.
     */
    @Override
    protected void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        if (i == 9485) {
            refreshAdapter();
            if (((Category) AppUtils.GSON.fromJson(VideoUtils.getCategory(this), Category.class)) != null) {
                scrollToCategory();
            }
            if (VideoUtils.getOpenHome(this)) {
                scrollToHome();
            }
        }
        // A category extra other than -1 makes the main activity focus that category. Any other
        // screen returns RESULT_OK with the same intent and finishes without animation, so a
        // BaseActivity that started it for a result repeats this step.
        if (intent != null && intent.getExtras() != null) {
            int i3 = intent.getExtras().getInt("category", -1);
            if (i3 != -1) {
                if (getClass().getName().equals("fo.vnexpress.eng.ActivityMain")) {
                    focusToCategory(i3);
                } else {
                    setResult(-1, intent);
                    finish();
                    overridePendingTransition(0, 0);
                }
            }
        }
        // Runs last for every request code, even after finish.
        if (this.callback != null) {
            this.callback.onCallback(i, i2);
        }
    }

    public void onBookmarkChanged(boolean z, int i) {
    }

    protected void onChangeStatusBar() {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AppUtils.initValues(this);
    }

    public void onLoggedIn() {
    }

    public void onLoggedOut() {
    }

    /**
     * Every permission result goes to PmsManager, which ignores codes that don't match its pending
     * Target.
     */
    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        PmsManager.onResponse(i, iArr);
    }

    /**
     * Empty by default; onActivityResult drives this hook and the two scroll hooks below.
     */
    protected void refreshAdapter() {
    }

    protected void scrollToCategory() {
    }

    protected void scrollToHome() {
    }

    public void setCallback(ActivityCallback activityCallback) {
        this.callback = activityCallback;
    }

    protected void setFullScreenView(ViewGroup viewGroup) {
        this.fullScreenView = viewGroup;
    }

    public void setUserCallback(Callback<UserHolder> userCallback) {
        this.userCallback = userCallback;
    }

    public void setVideoPlayer(VideoPlayer videoPlayer) {
        this.videoPlayer = videoPlayer;
    }

    /**
     * Hides the keyboard for the field's window. It then drops focusability so the field loses
     * focus, and restores touch focusability so a later tap can focus it again.
     */
    public void unFocus(EditText editText) {
        if (editText != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService("input_method");
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
            editText.setFocusableInTouchMode(false);
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(true);
        }
    }
}
