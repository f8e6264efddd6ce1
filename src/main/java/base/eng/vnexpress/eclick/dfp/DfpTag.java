/*
 * Gson model for one ad tag with id, text and base; Do and Vo in DfpBanner hold lists of these.
 */
package base.eng.vnexpress.eclick.dfp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DfpTag {

    @Expose
    @SerializedName("id")
    public Integer id;
    @Expose
    @SerializedName("txt")
    public String txt;
    @Expose
    @SerializedName("base")
    public String base;

}
