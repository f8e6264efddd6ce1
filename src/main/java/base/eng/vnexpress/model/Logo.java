/*
 * Gson model for a logo entry: a name, an integer type and start and end times, all stored as the
 * raw strings received.
 */
package base.eng.vnexpress.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Logo {

    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("type")
    @Expose
    public int type;
    @SerializedName("start_time")
    @Expose
    public String startTime;
    @SerializedName("end_time")
    @Expose
    public String endTime;

}
