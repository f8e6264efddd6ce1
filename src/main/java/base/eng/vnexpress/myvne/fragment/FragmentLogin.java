/*
 * Runs the sign-in screen for email, Facebook and Google accounts, with a login tab and a sign-up
 * tab that share one email and password form. Text watchers and the submit button validate the
 * form in place, showing messages in tvError and swapping field backgrounds to error drawables. A
 * valid submit, or a Facebook token, goes to ApiAdapter with the callback from getCallback. That
 * callback saves the returned user and tokens, then either notifies or finishes the host activity.
 * Google sign-in is started on the host activity with request code CodeUtils.GOOGLE. isLogin
 * chooses between login and register on submit, and isNightMode picks the colours.
 */
package base.eng.vnexpress.myvne.fragment;

import static base.eng.vnexpress.International.BG_TOP_OF_SCREEN;
import static base.eng.vnexpress.International.DARK_COLOR;
import static base.eng.vnexpress.International.TITLE_SCREEN_COLOR;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import base.eng.vnexpress.International;
import base.eng.vnexpress.R;
import base.eng.vnexpress.api.ApiAdapter;
import base.eng.vnexpress.databinding.FragmentLoginBinding;
import base.eng.vnexpress.eventbus.EventBusDataTransfer;
import base.eng.vnexpress.font.FontUtils;
import base.eng.vnexpress.myvne.MyVnExpress;
import base.eng.vnexpress.myvne.model.LoginHolder;
import base.eng.vnexpress.myvne.model.RegisterHolder;
import base.eng.vnexpress.myvne.model.UserHolder;
import base.eng.vnexpress.myvne.page.ActivityForgotPassword;
import base.eng.vnexpress.task.Callback;
import base.eng.vnexpress.ui.BaseActivity;
import base.eng.vnexpress.ui.BaseFragment;
import base.eng.vnexpress.util.AppUtils;
import base.eng.vnexpress.util.CodeUtils;
import base.eng.vnexpress.util.ConfigUtils;
import base.eng.vnexpress.util.ReadUtils;
import base.eng.vnexpress.util.TypeLogin;
import base.eng.vnexpress.view.Progress;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Every view method goes through mBinding, so none of them may run before onCreateView has
 * inflated the layout.
 */
public class FragmentLogin extends BaseFragment {
    private FragmentLoginBinding mBinding;
    /**
     * True while the login tab is active and false on the sign-up tab; submitLoginOrRegister reads
     * it to choose ApiAdapter.login or ApiAdapter.register.
     */
    private boolean isLogin = true;
    /**
     * Tracks whether the password is shown as plain text; only togglePasswordVisibility flips it.
     */
    private boolean isShown = false;
    /**
     * An optional host activity set through setParent; when it is null, getParent falls back to
     * getActivity().
     */
    private Activity parent;
    private boolean isNightMode;

    /**
     * initCallbackManager runs before registerCallback so the FacebookCallback is attached to the
     * manager that getCallbackManager returns. The callback is registered even when there is no
     * host activity, but the login flow with email and public_profile permissions starts only when
     * getParent() is non-null.
     */
    private void loginWithFacebook(View view) {
        MyVnExpress.initCallbackManager();

        LoginManager loginManager = LoginManager.getInstance();
        loginManager.registerCallback(MyVnExpress.getCallbackManager(), new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // The progress dialog opens before the token check. Each failure path
                        // below closes it, and on the request path getCallback's onResponse closes
                        // it.
                        Progress.open(getParent());
                        try {
                            String accessToken = loginResult.getAccessToken().getToken();
                            if (accessToken != null) {
                                // Login type 1 is what getCallback maps to "Facebook" for tracking
                                // and the stored login type.
                                ApiAdapter.login(getParent(), LoginHolder.facebook(accessToken), getCallback(getContext(), 1));
                                // Returns with the progress still open, because the API callback
                                // closes it once the response arrives.
                                return;
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        // Reached when the token is null or when reading it throws, for example
                        // when getAccessToken() returns null.
                        Progress.close();
                        AppUtils.showToast(getParent(), getString(R.string.message_request_failed));
                    }

                    @Override
                    public void onCancel() {
                        // Cancel and error show the same toast; no progress dialog has been opened
                        // on these paths.
                        AppUtils.showToast(getParent(), "Login error!");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        AppUtils.showToast(getParent(), "Login error!");
                    }
                });
        if (getParent() != null) {
            loginManager.logInWithReadPermissions(getParent(), Arrays.asList("email", "public_profile"));
        }
    }

    /**
     * The sign-in intent is started from the host activity, not the fragment, so the result
     * arrives in that activity's onActivityResult under CodeUtils.GOOGLE. Nothing happens when
     * there is no host.
     */
    private void loginWithGoogle(View view) {
        BaseActivity activity = (BaseActivity) getParent();
        if (activity == null) {
            return;
        }
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(MyVnExpress.getGoogleApiClient(getParent()));
        activity.startActivityForResult(signInIntent, CodeUtils.GOOGLE);
    }

    /**
     * Builds the shared response handler for Facebook, email login and registration. loginType 1
     * maps to "Facebook" and any other value to "Email"; for example, submitLoginOrRegister passes
     * 2 for both login and sign-up, so both are recorded as "Email". context is captured for
     * tracking and for saving the login type.
     */
    private Callback<UserHolder> getCallback(Context context, int loginType) {
        return new Callback<UserHolder>() {
            @Override
            public void onResponse(UserHolder response, String message) throws Exception {
                // Closes the progress first so it never stays open, whichever return path follows.
                Progress.close();
                if (getParent() == null) {
                    return;
                }
                // The message falls back from the callback argument to response.message, and then
                // to the generic failure string if it is still null.
                if (message == null && response != null) {
                    message = response.message;
                }
                // Success needs a non-null response, a non-null user and isSuccessful() together;
                // anything else shows a dialog with the message.
                if (response != null && response.user != null && response.isSuccessful()) {
                    // Clears the ReadUtils data before the new user and its JWT and refresh tokens
                    // are stored.
                    ReadUtils.clear(getParent());
                    MyVnExpress.updateUser(response.user, getParent());
                    MyVnExpress.saveJwtToken(getContext(),response.jwtToken);
                    MyVnExpress.saveJwtRefreshToken(getContext(),response.jwtRefreshToken);
                    String type = loginType == 1 ? "Facebook" : "Email";
                    //type login
                    International.trackingLoginSuccessGTM(context, response.user.id, type);
                    TypeLogin.saveTypeLogin(context, type);
                    TypeLogin.saveUserId(context, response.user.id);
                    try {
                        ActivityManager am = (ActivityManager) getParent().getSystemService(Context.ACTIVITY_SERVICE);
                        if (am != null) {
                            // If the top task holds only one activity, the host is the whole task,
                            // so finishing it would close the task. Instead
                            // BaseActivity.onLoggedIn is called and the method returns. Any
                            // exception, such as an empty task list, falls through to finish().
                            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(10);
                            if (taskInfo.get(0).numActivities == 1) {
                                if (getParent() instanceof BaseActivity) {
                                    ((BaseActivity) getParent()).onLoggedIn();
                                }
                                return;
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // RESULT_OK tells whichever activity started the host that login succeeded,
                    // and then the host closes.
                    getParent().setResult(Activity.RESULT_OK);
                    getParent().finish();
                } else {
                    if (message == null) {
                        message = getString(R.string.message_request_failed);
                    }
                    AppUtils.showDialog(getParent(), message);
                }
            }
        };
    }

    @Override
    protected void dispatchFragmentActivated() {
    }

    @Override
    protected void dispatchFragmentDeActivated() {
    }

    /**
     * Missing arguments give a null title here, while has_footer and in_bookmark below both
     * default to true.
     */
    private String getTitle() {
        return getArguments() != null ? getArguments().getString("title") : null;
    }

    private boolean hasFooter() {
        return getArguments() != null ? getArguments().getBoolean("has_footer", true) : true;
    }

    private boolean inBookmark() {
        return getArguments() != null ? getArguments().getBoolean("in_bookmark", true) : true;
    }

    /**
     * The "register" flag that onCreateView reads is not set here, so fragments built this way
     * open on the login tab.
     */
    public static FragmentLogin newInstance(boolean hasFooter, boolean isBookMark, String title) {
        FragmentLogin fragment = new FragmentLogin();
        Bundle args = new Bundle();
        args.putBoolean("has_footer", hasFooter);
        args.putBoolean("in_bookmark", isBookMark);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    public Activity getParent() {
        return parent == null ? getActivity() : parent;
    }

    public void setParent(Activity parent) {
        this.parent = parent;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_login, container, false);
        // Night mode is read here and again on a refresh event. refreshScreen and every later
        // background or colour choice use this stored value.
        isNightMode = ConfigUtils.isNightMode(getContext());

        // The bookmark header is shown only when in_bookmark is true, which is the default.
        if (inBookmark()) {
            mBinding.bookmarkTop.setVisibility(View.VISIBLE);
        }
        mBinding.facebook.setOnClickListener(this::loginWithFacebook);
        mBinding.google.setOnClickListener(this::loginWithGoogle);
        // Must follow the isNightMode read, because refreshScreen colours every view from that
        // field.
        refreshScreen();

        mBinding.edEmail.addTextChangedListener(onCheckEmailInput());
        mBinding.edPassword.addTextChangedListener(onCheckPasswordInput());

        // The show/hide icon starts blank; the password watcher swaps in the eye icon once the
        // user types.
        mBinding.icShowHide.setImageResource(R.drawable.ic_empty);
        mBinding.icShowHide.requestLayout();
        mBinding.icShowHide.invalidate(); //used for refreshing screen

        mBinding.icShowHide.setOnClickListener(this::togglePasswordVisibility);
        mBinding.btnLoginOrCreate.setOnClickListener(this::submitLoginOrRegister);
        // Opens on the login tab, matching the initial isLogin = true, then moves to the sign-up
        // tab when the host asks for registration.
        setButton(mBinding.view1, mBinding.view2, true);
        mBinding.tvLogin.setOnClickListener(this::showLoginMode);
        mBinding.tvRegister.setOnClickListener(this::showSignUpMode);
        // A boolean "register" argument opens the fragment directly on the sign-up tab.
        if (getArguments() != null && getArguments().getBoolean("register")) showSignUpMode(null);
        FontUtils.validateFonts(mBinding.getRoot());
        mBinding.tvResetPassword.setOnClickListener(this::openForgotPassword);
        return mBinding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribed only between onStart and onStop, so refresh runs only while the fragment is
        // started. The pair must stay balanced, because EventBus throws when the same subscriber
        // is registered twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }


    /**
     * Handles only events targeted at "FragmentLogin.class" whose data is a Boolean. The Boolean's
     * value is ignored and night mode is re-read from ConfigUtils. The event is then removed from
     * EventBus's sticky store once it has been handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(EventBusDataTransfer dataTransfer) {
        if (dataTransfer.isTarget("FragmentLogin.class") && dataTransfer.data instanceof Boolean) {
            isNightMode = ConfigUtils.isNightMode(getContext());
            refreshScreen();
            EventBus.getDefault().removeStickyEvent(dataTransfer);
        }
    }

    /**
     * Recolours titles, fields, divider lines and the submit button from isNightMode. The tab
     * labels and indicators are coloured by setButton, not here.
     */
    private void refreshScreen() {
        mBinding.tvTitle.setBackgroundColor(isNightMode ? BG_TOP_OF_SCREEN : Color.WHITE);
        mBinding.tvTitle.setTextColor(isNightMode ? TITLE_SCREEN_COLOR : DARK_COLOR);
        mBinding.title.setTextColor(isNightMode ? TITLE_SCREEN_COLOR : Color.BLACK);
        mBinding.title1.setTextColor(isNightMode ? TITLE_SCREEN_COLOR : Color.BLACK);
        mBinding.tvContent.setTextColor(isNightMode ? TITLE_SCREEN_COLOR : Color.BLACK);

        mBinding.line.setBackgroundColor(isNightMode ? BG_TOP_OF_SCREEN : TITLE_SCREEN_COLOR);
        mBinding.tvResetPassword.setTextColor(isNightMode ? TITLE_SCREEN_COLOR : Color.parseColor("#757575"));
        mBinding.cellLine1.setBackgroundColor(Color.parseColor(isNightMode ? "#454545" : "#E0E0E0"));

        mBinding.view.setBackgroundColor(Color.parseColor(isNightMode ? "#454545" : "#E0E0E0"));
        mBinding.edEmail.setBackgroundResource(isNightMode ? R.drawable.background_edittext_nm : R.drawable.background_edittext);
        mBinding.viewPassword.setBackgroundResource(isNightMode ? R.drawable.background_edittext_nm : R.drawable.background_edittext);
        mBinding.edEmail.setTextColor(isNightMode ? Color.parseColor("#cccccc") : Color.parseColor("#222222"));
        mBinding.edPassword.setTextColor(isNightMode ? Color.parseColor("#cccccc") : Color.parseColor("#222222"));
        mBinding.tvLoginBySocial.setTextColor(isNightMode ? TITLE_SCREEN_COLOR : Color.BLACK);
        mBinding.btnLoginOrCreate.setBackgroundResource(isNightMode ? R.drawable.background_login_nm : R.drawable.background_login);

    }

    /**
     * v1 is the login indicator and v2 the sign-up indicator, as onCreateView and the mode methods
     * pass them. The active tab gets the bold font and the accent colour (TITLE_SCREEN_COLOR at
     * night), and the other tab gets grey #757575 in the regular font. The inactive indicator is
     * INVISIBLE rather than GONE, so the layout keeps its space. Both typefaces are loaded from
     * assets on every call through getActivity(), so the fragment must be attached.
     */
    private void setButton(View v1, View v2, boolean isLogin) {
        Typeface typeLight = Typeface.createFromAsset(getActivity().getAssets(), "fonts/montserrat_regular.otf");
        Typeface typeBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/montserrat_bold.otf");
        if (isLogin) {
            mBinding.tvLogin.setTextColor(isNightMode ? TITLE_SCREEN_COLOR : Color.parseColor("#9F224E"));
            mBinding.tvRegister.setTextColor(Color.parseColor("#757575"));
            v1.setVisibility(View.VISIBLE);
            v2.setVisibility(View.INVISIBLE);
            v1.setBackgroundColor(isNightMode ? TITLE_SCREEN_COLOR : Color.parseColor("#9F224E"));
            mBinding.tvLogin.setTypeface(typeBold);
            mBinding.tvRegister.setTypeface(typeLight);
            mBinding.tvRegister.requestLayout();
            mBinding.tvLogin.requestLayout();
            mBinding.tvLogin.invalidate();
            mBinding.tvRegister.invalidate();
            v1.requestLayout();
            v1.invalidate();
        } else {
            mBinding.tvRegister.setTextColor(isNightMode ? TITLE_SCREEN_COLOR : Color.parseColor("#9F224E"));
            mBinding.tvLogin.setTextColor(Color.parseColor("#757575"));
            mBinding.tvRegister.setTypeface(typeBold);
            mBinding.tvLogin.setTypeface(typeLight);
            v2.setVisibility(View.VISIBLE);
            v1.setVisibility(View.INVISIBLE);
            v2.setBackgroundColor(isNightMode ? TITLE_SCREEN_COLOR : Color.parseColor("#9F224E"));
            mBinding.tvRegister.requestLayout();
            mBinding.tvLogin.requestLayout();
            mBinding.tvLogin.invalidate();//used for refreshing screen
            mBinding.tvRegister.invalidate();//used for refreshing screen
            v2.requestLayout();
            v2.invalidate();

        }
    }

    private void togglePasswordVisibility(View v) {
        String password = mBinding.edPassword.getText().toString();
        // Does nothing while the password field is empty.
        if (password.length() == 0) return;
        if (!isShown) {
            isShown = true;
            // HideReturnsTransformationMethod shows the characters, and
            // PasswordTransformationMethod masks them again.
            mBinding.edPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mBinding.icShowHide.setImageResource(R.drawable.ic_show_password);
        } else {
            isShown = false;
            mBinding.edPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mBinding.icShowHide.setImageResource(R.drawable.ic_not_show_password);
        }
        mBinding.icShowHide.requestLayout();
        mBinding.icShowHide.invalidate(); //used for refreshing screen

    }

    /**
     * Clearing the two fields fires their text watchers. With an empty email, the password watcher
     * shows "Email does not allow empty." and sets the error background on the email field. The
     * lines after setText hide tvError and restore both backgrounds, so they must stay after the
     * clearing.
     */
    private void showLoginMode(View v) {
        mBinding.title.setVisibility(View.VISIBLE);
        mBinding.viewSigupTitle.setVisibility(View.GONE);
        mBinding.btnLoginOrCreate.setText("Login");
        isLogin = true;
        mBinding.edEmail.setText("");
        mBinding.edPassword.setText("");
        mBinding.tvError.setVisibility(View.GONE);
        mBinding.edEmail.setBackground(getContext().getDrawable(isNightMode ? R.drawable.background_edittext_nm : R.drawable.background_edittext));
        mBinding.viewPassword.setBackground(getContext().getDrawable(isNightMode ? R.drawable.background_edittext_nm : R.drawable.background_edittext));
        mBinding.tvLoginBySocial.setText("Or login to");
        mBinding.tvResetPassword.setVisibility(View.VISIBLE);
        setButton(mBinding.view1, mBinding.view2, true);
    }

    /**
     * Follows the same order as showLoginMode: clearing the fields fires the watchers, and the
     * error view and backgrounds are reset afterwards. Sign-up also hides the reset-password link.
     */
    private void showSignUpMode(View v) {
        mBinding.title.setVisibility(View.GONE);
        mBinding.viewSigupTitle.setVisibility(View.VISIBLE);
        mBinding.btnLoginOrCreate.setText("Sign Up");
        mBinding.edEmail.setText("");
        mBinding.edPassword.setText("");
        mBinding.tvError.setVisibility(View.GONE);
        isLogin = false;
        mBinding.edEmail.setBackground(getContext().getDrawable(isNightMode ? R.drawable.background_edittext_nm : R.drawable.background_edittext));
        mBinding.viewPassword.setBackground(getContext().getDrawable(isNightMode ? R.drawable.background_edittext_nm : R.drawable.background_edittext));
        mBinding.tvLoginBySocial.setText("Sign up with");
        mBinding.tvResetPassword.setVisibility(View.GONE);
        setButton(mBinding.view1, mBinding.view2, false);
    }

    /**
     * The checks run in this order: empty email, blank password, then invalid email, with trimmed
     * text for each. Only the first failing check is reported. The password length rule of 6 to 15
     * is checked on the raw text, but the trimmed text is what gets sent; for example, " abcdef"
     * (7 characters) passes and "abcdef" is submitted.
     */
    private void submitLoginOrRegister(View v) {
        String password = mBinding.edPassword.getText().toString();

        if (TextUtils.isEmpty(mBinding.edEmail.getText().toString().trim())) {
            mBinding.tvError.setVisibility(View.VISIBLE);
            mBinding.tvError.setText("Email\u00a0does not allow empty.");
            mBinding.edEmail.setBackground(getContext().getDrawable(isNightMode ? R.drawable.background_edittext_error_nm : R.drawable.background_edittext_error));
        } else if (TextUtils.isEmpty(mBinding.edPassword.getText().toString().trim())) {
            mBinding.tvError.setVisibility(View.VISIBLE);
            mBinding.tvError.setText("Password\u00a0does not allow empty.");
            mBinding.viewPassword.setBackground(getContext().getDrawable(isNightMode ? R.drawable.background_edittext_error_nm : R.drawable.background_edittext_error));
        } else if (!AppUtils.isValidEmail(mBinding.edEmail.getText().toString().trim())) {
            mBinding.tvError.setVisibility(View.VISIBLE);
            mBinding.tvError.setText("Invalid email address.");
            mBinding.edEmail.setBackground(getContext().getDrawable(isNightMode ? R.drawable.background_edittext_error_nm : R.drawable.background_edittext_error));

        } else {
            if (TextUtils.isEmpty(password)) {
                onPasswordNotice(2);
                return;
            }
            if (password.length() < 6 || password.length() > 15) {
                onPasswordNotice(1);
                return;
            }

            String email = mBinding.edEmail.getText().toString().trim();
            password = mBinding.edPassword.getText().toString().trim();
            mBinding.edEmail.setBackground(getContext().getDrawable(isNightMode ? R.drawable.background_edittext_nm : R.drawable.background_edittext));
            mBinding.viewPassword.setBackground(getContext().getDrawable(isNightMode ? R.drawable.background_edittext_nm : R.drawable.background_edittext));
            // This progress dialog is closed by getCallback's onResponse.
            Progress.open(getContext());

            mBinding.tvError.setVisibility(View.GONE);
            // Hides the soft keyboard for both fields before the request starts.
            onHideKeyboardFrom(mBinding.edEmail);
            onHideKeyboardFrom(mBinding.edPassword);

            if (isLogin) {
                ApiAdapter.login(getContext(), LoginHolder.email(email, password), getCallback(getContext(), 2));
            } else {
                // Registration lowercases the email, sends an empty full name and uses login type
                // 2, so a new account is recorded as an "Email" login.
                RegisterHolder registerHolder = new RegisterHolder();
                registerHolder.email = email.toLowerCase();
                registerHolder.fullName = "";
                registerHolder.password = password;
                ApiAdapter.register(getActivity(), registerHolder, getCallback(this.getContext(), 2));

            }
        }

    }

    /**
     * The email watcher only clears errors: it hides tvError and restores the normal background
     * when the trimmed email is non-empty and valid. It never shows an error itself.
     */
    private TextWatcher onCheckEmailInput() {

        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(mBinding.edEmail.getText().toString().trim())) {
                    if (AppUtils.isValidEmail(mBinding.edEmail.getText().toString().trim())) {
                        mBinding.tvError.setVisibility(View.GONE);
                        mBinding.edEmail.setBackground(getContext().getDrawable(isNightMode ? R.drawable.background_edittext_nm : R.drawable.background_edittext));

                    }
                }
            }
        };
    }

    /**
     * The password watcher runs on every password edit and validates the email first, so email
     * errors take precedence over password errors. With a valid email, an empty password shows the
     * empty-password error, "abc" only sets the eye icon and leaves any error as it was, and
     * "abcdef" hides the error and restores the background. The upper limit of 15 is checked only
     * on submit.
     */
    private TextWatcher onCheckPasswordInput() {

        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String password = mBinding.edPassword.getText().toString();
                if (TextUtils.isEmpty(mBinding.edEmail.getText().toString().trim())) {
                    mBinding.tvError.setVisibility(View.VISIBLE);
                    mBinding.tvError.setText("Email\u00a0does not allow empty.");
                    mBinding.edEmail.setBackground(getContext().getDrawable(isNightMode ? R.drawable.background_edittext_error_nm : R.drawable.background_edittext_error));

                    mBinding.icShowHide.setImageResource(R.drawable.ic_empty);

                } else if (!AppUtils.isValidEmail(mBinding.edEmail.getText().toString().trim())) {
                    mBinding.tvError.setVisibility(View.VISIBLE);
                    mBinding.tvError.setText("Invalid email address.");
                    mBinding.edEmail.setBackground(getContext().getDrawable(isNightMode ? R.drawable.background_edittext_error_nm : R.drawable.background_edittext_error));

                    mBinding.viewPassword.setBackground(getContext().getDrawable(isNightMode ? R.drawable.background_edittext_nm : R.drawable.background_edittext));
                    if (password.length() > 0) {
                        mBinding.icShowHide.setImageResource(R.drawable.ic_not_show_password);
                    }

                } else if (password.length() <= 0) {
                    mBinding.icShowHide.setImageResource(R.drawable.ic_not_show_password);
                    mBinding.tvError.setVisibility(View.VISIBLE);
                    mBinding.viewPassword.setBackground(getContext().getDrawable(isNightMode ? R.drawable.background_edittext_error_nm : R.drawable.background_edittext_error));
                    mBinding.tvError.setText("Password\u00a0does not allow empty.");
                } else if (password.length() < 6) {
                    mBinding.icShowHide.setImageResource(R.drawable.ic_not_show_password);
                } else if (!TextUtils.isEmpty(password)) {
                    mBinding.icShowHide.setImageResource(R.drawable.ic_not_show_password);
                    mBinding.tvError.setVisibility(View.GONE);
                    mBinding.viewPassword.setBackground(getContext().getDrawable(isNightMode ? R.drawable.background_edittext_nm : R.drawable.background_edittext));
                }


            }
        };
    }

    private void onHideKeyboardFrom(View v) {
        // Uses the given view's window token, and needs an attached activity for the system
        // service lookup.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Type 1 shows the length message and type 2 the empty message. Any other value only shows
     * tvError and the error background, with whatever text tvError already holds.
     */
    private void onPasswordNotice(int type) {
        mBinding.tvError.setVisibility(View.VISIBLE);
        mBinding.viewPassword.setBackground(getContext().getDrawable(isNightMode ? R.drawable.background_edittext_error_nm : R.drawable.background_edittext_error));
        switch (type) {
            case 1:
                mBinding.tvError.setText("Password must be between 6 and 15 characters.");
                return;
            case 2:
                mBinding.tvError.setText("Password\u00a0does not allow empty.");
        }
    }

    private void openForgotPassword(View v) {
        // Launches the forgot-password screen as a plain activity; no result is expected back.
        Intent intent = new Intent(getActivity(), ActivityForgotPassword.class);
        startActivity(intent);
    }
}
