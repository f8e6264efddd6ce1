/*
 * Gson model of one cue entry: language, label as name, and "clist" texts.
 */
package base.eng.vnexpress.video.sub;

import com.google.gson.annotations.SerializedName;

public class SubData {

    @SerializedName("lang")
    public String lang;

    @SerializedName("langlabel")
    public String name;

    @SerializedName("clist")
    public SubText[] subTexts;
}
