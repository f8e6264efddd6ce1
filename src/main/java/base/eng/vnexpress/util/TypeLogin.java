/*
 * Stores the sign-in method name and the user id as two strings in the "data_login" preferences
 * file. The getters return an empty string when a value is absent or the read fails. Saves use
 * asynchronous apply() writes, and the setters accept any string, not only the three constants.
 */
package base.eng.vnexpress.util;

import android.content.Context;
import android.content.SharedPreferences;

public class TypeLogin {

    /**
     * Expected values stored under TYPE_LOGIN.
     */
    public static final String LOGIN_FACEBOOK = "Facebook", LOGIN_GOOGLE = "Google", LOGIN_EMAIL = "Email";
    private static final String DATA_LOGIN = "data_login";
    /**
     * Keys inside the preferences file; they are public, so other code can read them directly.
     */
    public static final String TYPE_LOGIN = "type_login";
    public static final String TYPE_USER_ID = "type_user_id";

    private static SharedPreferences getSharedPreferencesTypeLogin(Context context) {
        return context.getSharedPreferences(DATA_LOGIN, Context.MODE_PRIVATE);
    }

    public static String getTypeLogin(Context context) {
        try {
            SharedPreferences sharedPreferences = getSharedPreferencesTypeLogin(context);
            // An empty string means no login type is recorded.
            return sharedPreferences.getString(TYPE_LOGIN, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }

    public static String getUserId(Context context) {
        try {
            SharedPreferences sharedPreferences = getSharedPreferencesTypeLogin(context);
            return sharedPreferences.getString(TYPE_USER_ID, "");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void saveTypeLogin(Context context, String typeEmail) {
        try {
            SharedPreferences sharedPreferences = getSharedPreferencesTypeLogin(context);
            // Passing null to putString removes the key, so getTypeLogin then returns an empty
            // string.
            sharedPreferences.edit().putString(TYPE_LOGIN, typeEmail).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveUserId(Context context, String userId) {
        try {
            SharedPreferences sharedPreferences = getSharedPreferencesTypeLogin(context);
            sharedPreferences.edit().putString(TYPE_USER_ID, userId).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
