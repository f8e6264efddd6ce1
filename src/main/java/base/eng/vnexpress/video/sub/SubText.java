/*
 * Gson model of one subtitle line; start and end arrive as strings of seconds and are converted
 * lazily into cached integer milliseconds.
 */
package base.eng.vnexpress.video.sub;

import com.google.gson.annotations.SerializedName;

public class SubText {

    @SerializedName("start")
    public String start;

    @SerializedName("end")
    public String end;

    @SerializedName("content")
    public String content;

    private int startTime;

    private int endTime;

    public SubText() {
        startTime = 0;
        endTime = 0;
    }

    public int getEndTime() {
        // Call first time
        if (end != null && endTime == 0) {
            try {
                // Seconds become milliseconds, e.g. "1.5" gives 1500. Zero doubles as "not yet
                // parsed", so a failed parse or a true zero leaves 0 and the parse runs again on
                // the next call.
                endTime = (int) (Double.parseDouble(end) * 1000);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return endTime;
    }

    public int getStartTime() {
        // Call first time
        if (start != null && startTime == 0) {
            try {
                startTime = (int) (Double.parseDouble(start) * 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return startTime;
    }
}
