/*
 * Shows a password-reset form. submitPasswordReset checks the typed email and calls
 * ApiAdapter.forgotPassword. handleResetResult then closes the progress dialog and either confirms
 * and leaves the screen or shows the server message. Field colors and drawables follow the
 * night-mode value read once in onCreate and passed into the click handler.
 */
package base.eng.vnexpress.myvne.page;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.databinding.DataBindingUtil;

import base.eng.vnexpress.International;
import base.eng.vnexpress.R;
import base.eng.vnexpress.api.ApiAdapter;
import base.eng.vnexpress.databinding.ActivityForgotPasswordBinding;
import base.eng.vnexpress.ui.BaseActivity;
import base.eng.vnexpress.util.AppUtils;
import base.eng.vnexpress.util.ConfigUtils;
import base.eng.vnexpress.view.Progress;

public class ActivityForgotPassword extends BaseActivity {
    private ActivityForgotPasswordBinding mBinding;

    /**
     * Runs as the forgotPassword callback. isSuccess is a Boolean that may be null, and null
     * counts as failure. Progress.close runs first, so the dialog opened in submitPasswordReset
     * goes away on every outcome.
     */
    private void handleResetResult(Boolean isSuccess, String message) throws Exception {
        Progress.close();
        if (isSuccess != null && isSuccess) {
            AppUtils.showToast(this, "Check your inbox and follow instructions to reset your password");
            onBackPressed();
        } else {
            AppUtils.showToast(this, message);
        }
    }

    private void submitPasswordReset(boolean isNightMode, View v) {
        // pass holds the typed email. It is trimmed for the checks and for the request, while the
        // field keeps the untrimmed text.
        String pass = mBinding.edEmail.getText().toString();
        // Empty or whitespace-only input and a malformed address each show an error message and an
        // error background and return before any request. A valid address restores the normal
        // background.
        if (TextUtils.isEmpty(pass.trim())) {
            mBinding.tvError.setVisibility(View.VISIBLE);
            mBinding.tvError.setText("Email\u00a0does not allow empty.");
            mBinding.edEmail.setBackground(getDrawable(isNightMode ? R.drawable.background_edittext_error_nm : R.drawable.background_edittext_error));
            return;
        } else if (!AppUtils.isValidEmail(pass.trim())) {
            mBinding.tvError.setVisibility(View.VISIBLE);
            mBinding.tvError.setText("Invalid email address.");
            mBinding.edEmail.setBackground(getDrawable(isNightMode ? R.drawable.background_edittext_error_nm : R.drawable.background_edittext_error));
            return;
        } else {
            mBinding.edEmail.setBackground(getDrawable(isNightMode ? R.drawable.background_edittext_nm : R.drawable.background_edittext));
        }
        // The progress dialog opens and the error text and keyboard are hidden only after
        // validation passes.
        Progress.open(this);
        mBinding.tvError.setVisibility(View.GONE);
        final InputMethodManager imm = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mBinding.edEmail.getWindowToken(), 0);
        // handleResetResult declares a checked Exception, so the callback interface this lambda
        // implements must allow it to be thrown.
        ApiAdapter.forgotPassword(this, pass.trim(), (isSuccess, message) -> ActivityForgotPassword.this.handleResetResult(isSuccess, message));
    }

    private void onBackClicked(View v) {
        onBackPressed();
    }

    @Override
    protected void checkNavigationBar(int color) {

    }

    @Override
    public void onBackPressed() {
        // finish is called after the default back handling, so the activity ends even when that
        // handling does not close it.
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.AppThemeStatusBarPrimary);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_forgot_password);
        // This value is captured by the click handler, so a night-mode change while the screen is
        // open does not change the error and normal backgrounds it sets.
        final boolean isNightMode = ConfigUtils.isNightMode(this);
        mBinding.viewMain.setBackgroundColor(ConfigUtils.isNightMode(this) ? International.DEFAULT_NIGHT_MODE_COLOR : Color.WHITE);
        mBinding.title.setTextColor(isNightMode ? International.TITLE_SCREEN_COLOR : Color.parseColor("#9F224E"));
        mBinding.content.setTextColor(isNightMode ? International.TITLE_SCREEN_COLOR : Color.BLACK);
        mBinding.edEmail.setTextColor(Color.parseColor(isNightMode ? "#cccccc" : "#222222"));
        mBinding.edEmail.setBackgroundResource(isNightMode ? R.drawable.background_edittext_nm : R.drawable.background_edittext);
        mBinding.view.setBackgroundColor(isNightMode ? International.BG_TOP_OF_SCREEN : International.TITLE_SCREEN_COLOR);
        mBinding.btnReset.setBackgroundResource(isNightMode ? R.drawable.background_login_nm : R.drawable.background_login);
        mBinding.btnReset.setOnClickListener(v -> ActivityForgotPassword.this.submitPasswordReset(isNightMode, v));
        mBinding.back.setOnClickListener(v -> ActivityForgotPassword.this.onBackClicked(v));
    }
}
