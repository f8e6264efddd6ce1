/*
 * Gson data holder for a response carrying an error code and a data block with a user's remaining
 * count, a can-view flag and a list of article ids. All numbers are boxed, so missing keys read as
 * null.
 */
package base.eng.vnexpress.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class YourNumberOfReadingEntity {

    public class Data {

        @SerializedName("user_id")
        @Expose
        public String userId;
        @SerializedName("remaining")
        @Expose
        public Integer remaining;
        @SerializedName("can_view")
        @Expose
        public Integer canView;
        /**
         * Elements are untyped Object, so Gson fills them with its default types, e.g. JSON
         * numbers become Double.
         */
        @SerializedName("article_id")
        @Expose
        public List<Object> articleId = null;

    }

    @SerializedName("error")
    @Expose
    public Integer error;
    @SerializedName("data")
    @Expose
    public Data data;

}
