/*
 * Width and height pair read by Gson from the keys w and h.
 */
package base.eng.vnexpress.eclick.dfp;

import com.google.gson.annotations.SerializedName;

public class DfpSize {

    @SerializedName("w")
    public int width;
    @SerializedName("h")
    public int height;

}
