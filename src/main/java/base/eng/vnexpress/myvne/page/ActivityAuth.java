/*
 * Hosts the sign-in screen. The static show helpers start it for a result with request code
 * CodeUtils.LOGIN and pass register and action_to_back flags. onCreate puts a FragmentLogin into
 * the view_login container. Results from activities started here are routed to MyVnExpress's
 * Facebook callback manager and Google handler. Colors follow the night-mode setting.
 */
package base.eng.vnexpress.myvne.page;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentTransaction;

import base.eng.vnexpress.International;
import base.eng.vnexpress.R;
import base.eng.vnexpress.databinding.ActivityAuthBinding;
import base.eng.vnexpress.myvne.MyVnExpress;
import base.eng.vnexpress.myvne.fragment.FragmentLogin;
import base.eng.vnexpress.ui.BaseActivity;
import base.eng.vnexpress.util.CodeUtils;
import base.eng.vnexpress.util.ConfigUtils;

public class ActivityAuth extends BaseActivity {
    private ActivityAuthBinding mBinding;

    public static void show(Activity activity, boolean isRegister) {
        show(activity, isRegister, false);
    }

    /**
     * Because it is started for a result, the caller's onActivityResult gets CodeUtils.LOGIN when
     * this screen finishes.
     */
    public static void show(Activity activity, boolean isRegister, boolean isActionToBack) {
        final Intent intent = new Intent(activity, ActivityAuth.class);
        intent.putExtra("register", isRegister);
        intent.putExtra("action_to_back", isActionToBack);
        activity.startActivityForResult(intent, CodeUtils.LOGIN);
    }

    public static void showLogin(Activity activity) {
        show(activity, false);
    }

    public static void showRegister(Activity activity) {
        show(activity, true);
    }

    /**
     * Left empty, so this screen does nothing when asked to color the navigation bar.
     */
    @Override
    protected void checkNavigationBar(int color) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Facebook callback manager may be null, so it is checked first. Every result is then
        // also passed to the Google handler with its request code.
        if (MyVnExpress.getCallbackManager() != null)
            MyVnExpress.getCallbackManager().onActivityResult(requestCode, resultCode, data);
        MyVnExpress.onGoogleResult(this, requestCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before the content view is inflated, so the layout is built with it.
        setTheme(R.style.AppThemeStatusBarPrimary);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_auth);
        // The login fragment is added only when the intent has extras. The show methods always add
        // extras, so launches through them always get the form, on its sign-up tab for register.
        if (getIntent().getExtras() != null) {
            final FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            FragmentLogin fragmentLogin = FragmentLogin.newInstance(true, false, "Login to save news for later");
            // The fragment's argument bundle is changed after newInstance and before commit to
            // carry the intent's register flag, which is false when absent.
            fragmentLogin.getArguments().putBoolean("register", getIntent().getBooleanExtra("register", false));
            // replace removes any fragment already in the container, so a recreated activity ends
            // up with one login fragment.
            fragmentTransaction.replace(this.findViewById(R.id.view_login).getId(), fragmentLogin);
            fragmentTransaction.commit();
        }
        mBinding.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityAuth.this.onBackPressed();
            }
        });
        // Background, divider line, footer text and footer background each switch between night
        // and day colors.
        mBinding.viewMain.setBackgroundColor(ConfigUtils.isNightMode(this) ? International.DEFAULT_NIGHT_MODE_COLOR : Color.WHITE);
        mBinding.line.setBackgroundColor(Color.parseColor(ConfigUtils.isNightMode(this) ? "#262626" : "#DBDBDB"));
        mBinding.tvFooter.setTextColor(ConfigUtils.isNightMode(this) ? International.TITLE_SCREEN_COLOR : International.DEFAULT_COLOR);
        mBinding.viewFooter.setBackgroundColor(Color.parseColor(ConfigUtils.isNightMode(this) ? "#262626" : "#FFFFFF"));
    }
}
