package base.eng.vnexpress.config.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson target for the android_config JSON. Keys missing from the JSON leave Java default values.
 */
public class AppConfig {

    @SerializedName(value = "contact")
    public ContactConfig[] contacts;

    @SerializedName(value = "limit")
    public int limit;

    @SerializedName(value = "copyright")
    public String copyright; // Hiển thị footer app

    @SerializedName(value = "ads_contact")
    public String adsContact; // Hiện thị popup liên hệ gc

    @SerializedName(value = "use_personalize")
    public boolean usePersonalize; // Quảng cáo có được thu thập tham số người dùng

    @SerializedName(value = "expire")
    public long expire; // Thời gian gọi lại config

    public AppConfig() {
    }

    public void validate() {
    }

}
