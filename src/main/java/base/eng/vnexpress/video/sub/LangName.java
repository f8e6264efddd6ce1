/*
 * Gson model mapping JSON "lang" to id and "name" to name.
 */
package base.eng.vnexpress.video.sub;

import com.google.gson.annotations.SerializedName;

public class LangName {

    @SerializedName("lang")
    public String id;

    @SerializedName("name")
    public String name;
}
