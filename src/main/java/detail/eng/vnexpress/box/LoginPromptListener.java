/*
 * OK-button handler for the login prompt. It registers a LoginResultCallback on the activity and
 * then opens the login screen, so the pending save can run when the login result comes back.
 */
package detail.eng.vnexpress.box;

import base.eng.vnexpress.myvne.page.ActivityAuth;
import base.eng.vnexpress.ui.BaseActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class LoginPromptListener implements MaterialDialog.SingleButtonCallback {
    final BaseActivity activity;
    final Runnable runnable;

    LoginPromptListener(BookmarkClickListener bookmarkClickListener,
                        BaseActivity activity,
                        Runnable runnable) {
        this.activity = activity;
        this.runnable = runnable;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        // The callback is set before showLogin so that it is in place when the login result is
        // delivered.
        activity.setCallback(new LoginResultCallback(this));
        ActivityAuth.showLogin(activity);
    }
}
