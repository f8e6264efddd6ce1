/*
 * Handles the activity result after the login prompt. It runs the pending toggle only for a LOGIN
 * request with RESULT_OK, and then always unregisters itself.
 */
package detail.eng.vnexpress.view;

import android.app.Activity;

import base.eng.vnexpress.ui.BaseActivity;
import base.eng.vnexpress.util.CodeUtils;

class LoginResultCallback implements BaseActivity.ActivityCallback {
    final LoginPromptClick prompt;

    LoginResultCallback(LoginPromptClick mPrompt) {
        prompt = mPrompt;
    }

    @Override
    public void onCallback(int requestCode, int resultCode) {
        if (requestCode == CodeUtils.LOGIN && resultCode == Activity.RESULT_OK)
            prompt.onLoggedIn.run();
        // Clearing the callback here stops later results from running the toggle again.
        prompt.activity.setCallback(null);
        prompt.activity.setResult(CodeUtils.LOGIN);
    }
}
