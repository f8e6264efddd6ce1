package base.eng.vnexpress.myvne;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import base.eng.vnexpress.International;
import base.eng.vnexpress.R;
import base.eng.vnexpress.api.ApiAdapter;
import base.eng.vnexpress.model.YourIPAddressEntity;
import base.eng.vnexpress.myvne.model.LoginHolder;
import base.eng.vnexpress.myvne.model.User;
import base.eng.vnexpress.myvne.model.UserHolder;
import base.eng.vnexpress.task.Callback;
import base.eng.vnexpress.ui.BaseActivity;
import base.eng.vnexpress.util.AppUtils;
import base.eng.vnexpress.util.ReadUtils;
import base.eng.vnexpress.util.SavedUtils;
import base.eng.vnexpress.util.TypeLogin;
import base.eng.vnexpress.view.Progress;

import com.facebook.CallbackManager;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * The user's session in the "myvne" preferences: the user, the JWT and its refresh token, the IP
 * look-up and the number of free articles left. Facebook and Google sign-in end in
 * ApiAdapter.login with the token they give.
 */
public class MyVnExpress {
    private static final String KEY_STORE = "myvne";
    private static final String KEY_USER = "user", KEY_JWT = "jwt_token", KEY_JWT_REFRESH = "jwt_refresh_token",
            KEY_IP = "ip_address", KEY_REMAINING = "remaining";
    private static final int REQUEST_GOOGLE = 9221;

    private static CallbackManager callbackManager;

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(KEY_STORE, Context.MODE_PRIVATE);
    }

    /**
     * Null when nobody is logged in.
     */
    public static User getUser(Context context) {
        String json = getSharedPreferences(context).getString(KEY_USER, null);
        return json == null ? null : AppUtils.GSON.fromJson(json, User.class);
    }

    public static boolean isLoggedIn(Context context) {
        return getUser(context) != null;
    }

    /**
     * "" when nobody is logged in.
     */
    public static String getUserId(Context context) {
        User user = getUser(context);
        return user == null || user.id == null ? "" : user.id;
    }

    public static void updateUser(User user, Activity activity) {
        getSharedPreferences(activity).edit().putString(KEY_USER, AppUtils.GSON.toJson(user)).apply();
    }

    public static String getJwtToken(Context context) {
        return getSharedPreferences(context).getString(KEY_JWT, null);
    }

    public static void saveJwtToken(Context context, String jwt) {
        getSharedPreferences(context).edit().putString(KEY_JWT, jwt).apply();
    }

    public static String getJwtRefreshToken(Context context) {
        return getSharedPreferences(context).getString(KEY_JWT_REFRESH, null);
    }

    public static void saveJwtRefreshToken(Context context, String refreshToken) {
        getSharedPreferences(context).edit().putString(KEY_JWT_REFRESH, refreshToken).apply();
    }

    /**
     * Null until the first look-up has answered.
     */
    public static YourIPAddressEntity getYourIpAdress(Context context) {
        String json = getSharedPreferences(context).getString(KEY_IP, null);
        return json == null ? null : AppUtils.GSON.fromJson(json, YourIPAddressEntity.class);
    }

    public static void saveYourIpAddress(Context context, YourIPAddressEntity entity) {
        getSharedPreferences(context).edit().putString(KEY_IP, AppUtils.GSON.toJson(entity)).apply();
    }

    /**
     * Free articles left; -1 until the server has counted one, so only a counted 0 locks articles.
     */
    public static int getRemaning(Context context) {
        return getSharedPreferences(context).getInt(KEY_REMAINING, -1);
    }

    public static void saveRemaining(Context context, int remaining) {
        getSharedPreferences(context).edit().putInt(KEY_REMAINING, remaining).apply();
    }

    /**
     * Forgets the user, the tokens, the count and the saved articles, then runs the runnable.
     */
    public static void logout(Activity activity, Runnable runnable) {
        getSharedPreferences(activity).edit().remove(KEY_USER).remove(KEY_JWT).remove(KEY_JWT_REFRESH).remove(KEY_REMAINING).apply();
        SavedUtils.clear(activity);
        SavedUtils.removeListArticles(activity);
        if (runnable != null) runnable.run();
    }

    /**
     * The key of a user name and password.
     */
    public static String get(String username, String password) {
        return AppUtils.md5(username + password);
    }

    public static void initCallbackManager() {
        if (callbackManager == null) callbackManager = CallbackManager.Factory.create();
    }

    /**
     * Null until initCallbackManager.
     */
    public static CallbackManager getCallbackManager() {
        return callbackManager;
    }

    public static GoogleApiClient getGoogleApiClient(Activity activity) {
        return new GoogleApiClient.Builder(activity).build();
    }

    /**
     * Takes the result of the Google sign-in intent (request 9221) and logs in with its token, as
     * FragmentLogin does for email and Facebook; other request codes are ignored.
     */
    public static void onGoogleResult(final Activity activity, int requestCode, Intent data) {
        if (requestCode != REQUEST_GOOGLE) return;
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        if (result == null || !result.isSuccess() || result.getSignInAccount() == null) {
            AppUtils.showToast(activity, "Login error!");
            return;
        }
        Progress.open(activity);
        ApiAdapter.login(activity, LoginHolder.google(result.getSignInAccount().getIdToken()), new Callback<UserHolder>() {
            @Override
            public void onResponse(UserHolder response, String message) throws Exception {
                Progress.close();
                if (response != null && response.user != null && response.isSuccessful()) {
                    ReadUtils.clear(activity);
                    updateUser(response.user, activity);
                    saveJwtToken(activity, response.jwtToken);
                    saveJwtRefreshToken(activity, response.jwtRefreshToken);
                    International.trackingLoginSuccessGTM(activity, response.user.id, TypeLogin.LOGIN_GOOGLE);
                    TypeLogin.saveTypeLogin(activity, TypeLogin.LOGIN_GOOGLE);
                    TypeLogin.saveUserId(activity, response.user.id);
                    // The main screen takes the login itself; a login screen closes with it.
                    if (activity.isTaskRoot() && activity instanceof BaseActivity) {
                        ((BaseActivity) activity).onLoggedIn();
                    } else {
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                    }
                } else {
                    if (message == null && response != null) message = response.message;
                    AppUtils.showDialog(activity, message != null ? message : activity.getString(R.string.message_request_failed));
                }
            }
        });
    }
}
