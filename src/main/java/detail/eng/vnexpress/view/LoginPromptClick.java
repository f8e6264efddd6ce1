/*
 * The OK handler for the login prompt. It registers a LoginResultCallback on the activity and then
 * opens the login screen, so the pending bookmark toggle can run once login succeeds.
 */
package detail.eng.vnexpress.view;

import base.eng.vnexpress.myvne.page.ActivityAuth;
import base.eng.vnexpress.ui.BaseActivity;

class LoginPromptClick implements com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback {
    final BaseActivity activity;
    final Runnable onLoggedIn;

    LoginPromptClick(ArticleVideoView o, BaseActivity activity, Runnable onLoggedIn) {
        this.activity = activity;
        this.onLoggedIn = onLoggedIn;
    }

    @Override
    public void onClick(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
        // The callback is registered before the login screen opens, so the result reaches it.
        activity.setCallback(new LoginResultCallback(LoginPromptClick.this));
        ActivityAuth.showLogin(activity);
    }
}
