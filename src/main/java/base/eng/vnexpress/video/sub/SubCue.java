/*
 * Gson holder for a JSON "cue" array; getSubTitle returns only the first entry's texts.
 */
package base.eng.vnexpress.video.sub;

import com.google.gson.annotations.SerializedName;

public class SubCue {

    @SerializedName("cue")
    public SubData[] data;

    public SubText[] getSubTitle() {
        // A null or empty cue array yields null, so callers must null-check.
        if (data != null && data.length > 0) {
            return data[0].subTexts;
        }

        return null;
    }
}
