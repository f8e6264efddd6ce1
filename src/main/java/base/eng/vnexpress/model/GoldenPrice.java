/*
 * Gson model for a named price with buy and sell kept as strings. A static field holds the last
 * saved array for the whole process.
 */
package base.eng.vnexpress.model;

import com.google.gson.annotations.SerializedName;

public class GoldenPrice {
    @SerializedName("name")
    public String name;
    @SerializedName("buy")
    public String buy;
    @SerializedName("sell")
    public String sell;

    /**
     * Shared by every caller, with no expiry; it is null until saveCache runs.
     */
    private static GoldenPrice[] cache;

    public static GoldenPrice[] getCache() {
        return cache;
    }

    public static void saveCache(GoldenPrice[] data) {
        cache = data;
    }
}
