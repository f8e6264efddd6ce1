/*
 * Receives the activity result after the login screen. It runs the pending save only for a LOGIN
 * request that returned RESULT_OK.
 */
package detail.eng.vnexpress.box;

import android.app.Activity;

import base.eng.vnexpress.ui.BaseActivity;
import base.eng.vnexpress.util.CodeUtils;

class LoginResultCallback implements BaseActivity.ActivityCallback {
    final LoginPromptListener listener;

    LoginResultCallback(LoginPromptListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCallback(int requestCode, int resultCode) {
        if (requestCode == CodeUtils.LOGIN && resultCode == Activity.RESULT_OK) {
            listener.runnable.run();
        }
        // The callback is cleared on success, failure or cancel alike, so a later unrelated result
        // cannot trigger the save.
        listener.activity.setCallback(null);
    }

}
