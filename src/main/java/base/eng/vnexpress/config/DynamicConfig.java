/*
 * Moves Firebase Remote Config strings into the private "dynamic_config" preferences and turns
 * them back into typed config objects on demand. applyConfig writes each remote value and drops
 * the matching object from International storage. Most getters first check that storage, then fall
 * back to the stored JSON or a bundled raw resource, parse it, and store the result under the same
 * key. getUpdateConfig and getCategoriesConfig skip the storage and parse on every call. On any
 * exception a getter returns null, except getCategoriesConfig, which returns an empty list.
 */
package base.eng.vnexpress.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import base.eng.vnexpress.International;
import base.eng.vnexpress.R;
import base.eng.vnexpress.advertisement.DfpModel;
import base.eng.vnexpress.config.model.AppConfig;
import base.eng.vnexpress.config.model.ArticleConfig;
import base.eng.vnexpress.config.model.DisplayConfig;
import base.eng.vnexpress.config.model.EventConfig;
import base.eng.vnexpress.config.model.UpdateConfig;
import base.eng.vnexpress.eclick.dfp.DfpCore;
import base.eng.vnexpress.model.Category;
import base.eng.vnexpress.model.Logo;
import base.eng.vnexpress.ui.BaseActivity;
import base.eng.vnexpress.util.AppUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;
import java.util.Arrays;

public class DynamicConfig {
    /**
     * Name of the preferences file that both applyConfig and getJsonConfig use, so values written
     * by one can be read back by the other.
     */
    private final static String KEY_CONFIG = "dynamic_config";
    /**
     * "{}" and "[]" count as an empty remote value in saveJsonConfig, and the getters parse them
     * as defaults when no JSON exists.
     */
    private static final String DEFAULT_JSON_OBJECT = "{}";
    private static final String DEFAULT_JSON_ARRAY = "[]";
    //===================[NHỚ THÊM VÀO HÀM APPLY CONFIG SAU KHI KHAI BÁO ===================
    private static final String CONFIG_GENERAL = "android_config";
    /**
     * Each key string serves three roles: Remote Config parameter, preference key and
     * International storage key. Renaming one orphans values already stored under the old name.
     */
    private static final String CONFIG_CATEGORIES = "android_categories_v108";
    private static final String CONFIG_LOGO_V2 = "android_logo_v2";
    private static final String CONFIG_DETAIL_DFP_IDS_V2 = "android_detail_dfp_ids_v2";
    private static final String CONFIG_HOME_OR_FOLDER_DFP_IDS_V2 = "android_home_or_folder_dfp_ids_v2";
    private static final String CONFIG_DETAIL_DISPLAY = "android_detail_display";
    private static final String CONFIG_EVENT_BANNER = "android_event_banner";
    private static final String CONFIG_HOME_OR_FOLDER_DFP_IDS = "android_home_or_folder_dfp_ids";
    private static final String CONFIG_DETAIL_DFP_IDS = "android_detail_dfp_ids";

    /**
     * With nothing stored, the "[]" default is shorter than 10 characters, so EventConfig.init
     * returns null. That null is saved and returned, and the next call parses again.
     */
    public static EventConfig getEventConfig(Context context) {
        try {
            EventConfig config = (EventConfig) International.getStorageData(CONFIG_EVENT_BANNER);
            if (config == null) {
                String json = getJsonConfig(context, CONFIG_EVENT_BANNER, 0);
                if (json == null) json = DEFAULT_JSON_ARRAY;
                config = EventConfig.init(json);
                International.saveDataStorage(CONFIG_EVENT_BANNER, config);
            }
            return config;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A null value is skipped. A value of just "{}" or "[]" is also skipped unless isOverrideEmpty
     * is set, so the previously stored JSON survives. With override, the empty value replaces the
     * old config. Removing the stored object forces the next getter to reparse the new JSON.
     */
    private static void saveJsonConfig(SharedPreferences.Editor editor, FirebaseRemoteConfig remoteConfig, String key, boolean isOverrideEmpty) {
        String json = remoteConfig.getString(key);
        if (json == null) return;
        if ((json.trim().equals(DEFAULT_JSON_OBJECT) || json.trim().equals(DEFAULT_JSON_ARRAY)) && !isOverrideEmpty)
            return; // json objects default invalid
        International.removeDataStorage(key);
        editor.putString(key, json);
    }

    /**
     * All keys go through one editor, and apply() at the end publishes them together. If an
     * exception is thrown before that, apply() is never reached and nothing from this call is
     * kept. General, categories, both DFP v2 keys and logo ignore empty remote values. Update,
     * display and event accept them.
     */
    public static void applyConfig(BaseActivity service, FirebaseRemoteConfig remoteConfig) {
        try {
            SharedPreferences pref = service.getSharedPreferences(KEY_CONFIG, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            saveJsonConfig(editor, remoteConfig, CONFIG_GENERAL, false);
            saveJsonConfig(editor, remoteConfig, CONFIG_UPDATE_TEST, true);
            saveJsonConfig(editor, remoteConfig, CONFIG_DETAIL_DISPLAY, true); //override empty json
            saveJsonConfig(editor, remoteConfig, CONFIG_EVENT_BANNER, true); //override empty json
            saveJsonConfig(editor, remoteConfig, CONFIG_CATEGORIES, false);
            saveJsonConfig(editor, remoteConfig, CONFIG_HOME_OR_FOLDER_DFP_IDS_V2, false);
            saveJsonConfig(editor, remoteConfig, CONFIG_DETAIL_DFP_IDS_V2, false);
            saveJsonConfig(editor, remoteConfig, CONFIG_LOGO_V2, false);
            //============================================= apply editor ============================================
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A stored preference always wins. The raw resource is read only when nothing is stored and
     * rawId is positive, so 0 means there is no bundled fallback. Returns null when neither source
     * exists or reading fails.
     */
    private static String getJsonConfig(Context context, String key, int rawId) {
        String json = null;
        try {
            SharedPreferences pref = context.getSharedPreferences(KEY_CONFIG, Context.MODE_PRIVATE);
            json = pref.getString(key, null);
            if (json == null && rawId > 0) return AppUtils.getRawData(context, rawId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    private static final String CONFIG_UPDATE_TEST = "android_update_test";

    /**
     * Passes rawId 0, so there is no bundled fallback: returns null until applyConfig has stored a
     * value.
     */
    public static UpdateConfig getUpdateConfig(Context context) {
        try {
            String json = getJsonConfig(context, CONFIG_UPDATE_TEST, 0);
            if (json != null) return new UpdateConfig(context, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Falls back to R.raw.android_logo until a remote logo has been stored.
     */
    public static Logo getLogo(Context context) {
        try {
            Logo logo = (Logo) International.getStorageData(CONFIG_LOGO_V2);
            if (logo == null) {
                String json = getJsonConfig(context, CONFIG_LOGO_V2, R.raw.android_logo);
                if (json == null) json = DEFAULT_JSON_OBJECT;
                logo = AppUtils.GSON.fromJson(json, Logo.class);
                International.saveDataStorage(CONFIG_LOGO_V2, logo);
            }
            return logo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static SparseArray<DisplayConfig> getArticleConfig(Context context) {
        try {
            // The unchecked cast holds because only this method stores a value under
            // CONFIG_DETAIL_DISPLAY.
            SparseArray<DisplayConfig> cast = (SparseArray<DisplayConfig>) International.getStorageData(CONFIG_DETAIL_DISPLAY);
            if (cast == null) {
                String json = getJsonConfig(context, CONFIG_DETAIL_DISPLAY, 0);
                if (json == null) json = DEFAULT_JSON_ARRAY;
                cast = new SparseArray<>();
                // api server config
                final ArticleConfig[] articles = AppUtils.GSON.fromJson(json, ArticleConfig[].class);
                // Each id maps to DisplayConfig.get(display). A duplicate id keeps its last entry.
                for (ArticleConfig obj : articles) cast.put(obj.id, DisplayConfig.get(obj.display));
                //static config
                //đưa bài này vào config cho default detail app
                cast.put(3826669, DisplayConfig.SPECIAL_VIEW_APP);
                International.saveDataStorage(CONFIG_DETAIL_DISPLAY, cast);
            }
            return cast;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static DfpCore getDfpConfig(Context context) {
        try {
            DfpCore dfp = (DfpCore) International.getStorageData(CONFIG_DETAIL_DFP_IDS_V2);
            if (dfp == null) {
                String json = getJsonConfig(context, CONFIG_DETAIL_DFP_IDS_V2, R.raw.android_dfp_ids_v2);
                if (json == null) json = DEFAULT_JSON_OBJECT;
                dfp = AppUtils.GSON.fromJson(json, DfpCore.class);
                // Validated before it is stored, so later calls get an already validated instance
                // without validating again.
                dfp.validate(context);
                International.saveDataStorage(CONFIG_DETAIL_DFP_IDS_V2, dfp);
            }
            return dfp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static DfpModel getHomeAndFolderDfpConfig(Context context) {
        try {
            DfpModel dfp = (DfpModel) International.getStorageData(CONFIG_HOME_OR_FOLDER_DFP_IDS_V2);
            if (dfp == null) {
                String json = getJsonConfig(context, CONFIG_HOME_OR_FOLDER_DFP_IDS_V2, R.raw.android_home_or_folder_dfp_ids_v2);
                if (json == null) json = DEFAULT_JSON_OBJECT;
                dfp = AppUtils.GSON.fromJson(json, DfpModel.class);
                // putBanner runs once, on the freshly parsed object, before it is stored.
                dfp.putBanner(dfp);
                International.saveDataStorage(CONFIG_HOME_OR_FOLDER_DFP_IDS_V2, dfp);
            }
            return dfp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Always returns a list, never null. A parse failure leaves it empty.
     */
    public static ArrayList<Category> getCategoriesConfig(Context context) {
        final ArrayList<Category> cates = new ArrayList<>();
        try {
            String json = getJsonConfig(context, CONFIG_CATEGORIES, R.raw.android_categories);
            if (json == null) json = "[]";
            final Category[] array = AppUtils.GSON.fromJson(json, Category[].class);
            cates.addAll(Arrays.asList(array));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cates;
    }

    /**
     * A stored instance is validated again on every call. A JSON that parses to null is not
     * stored, and the method returns null.
     */
    public static AppConfig getAppConfig(Context context) {
        try {
            AppConfig app = (AppConfig) International.getStorageData(CONFIG_GENERAL);
            if (app != null) {
                app.validate();
                return app;
            }
            String json = getJsonConfig(context, CONFIG_GENERAL, R.raw.android_config);
            if (json != null) {
                app = AppUtils.GSON.fromJson(json, AppConfig.class);
                if (app != null) {
                    app.validate();
                    International.saveDataStorage(CONFIG_GENERAL, app);
                    return app;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

}
