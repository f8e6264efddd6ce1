/*
 * Gson model for a response envelope: an error code plus a Data payload that holds an array of
 * Article items and a Statistic block of counters. The nested types are inner classes of Article1,
 * and every field carries both SerializedName and Expose, so each one takes part even when Gson is
 * set to read only exposed fields.
 */
package base.eng.vnexpress.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Article1 {

    /**
     * Boxed Integer, so this stays null when the JSON has no error key instead of defaulting to 0.
     */
    @SerializedName("error")
    @Expose
    public Integer error;

    @SerializedName("data")
    @Expose
    public Data data;

    /**
     * Holds a single integer read from the video key; it is null when that key is absent.
     */
    public class CheckObject {
        @SerializedName("video")
        @Expose
        public Integer video;

    }

    public class CateParent {
        @SerializedName("category_id")
        @Expose
        public Integer categoryId;
        @SerializedName("parent_id")
        @Expose
        public Integer parentId;
        @SerializedName("catename")
        @Expose
        public String catename;
        @SerializedName("catecode")
        @Expose
        public String catecode;
        @SerializedName("display_order")
        @Expose
        public Integer displayOrder;
        @SerializedName("full_parent")
        @Expose
        public String fullParent;
        @SerializedName("level")
        @Expose
        public Integer level;
        @SerializedName("show_folder")
        @Expose
        public Integer showFolder;

    }

    public class Data {
        @SerializedName("article")
        @Expose
        public Article[] article = null;
        @SerializedName("statistic")
        @Expose
        public Statistic statistic;
    }

    public class ListObjectType {

        /**
         * The JSON key here is a number, so the Java name ids does not match the key it is read
         * from.
         */
        @SerializedName("37")
        @Expose
        public List<String> ids = null;

    }

    public class ListReference {

    }

    public class LocationStamp {

    }

    /**
     * Plain integer counters copied as given; any one whose key is missing stays null rather than
     * 0.
     */
    public class Statistic {

        @SerializedName("total_1")
        @Expose
        public Integer total1;
        @SerializedName("total_0")
        @Expose
        public Integer total0;
        @SerializedName("total_4")
        @Expose
        public Integer total4;
        @SerializedName("total_3")
        @Expose
        public Integer total3;
        @SerializedName("total_2")
        @Expose
        public Integer total2;
        @SerializedName("total_5")
        @Expose
        public Integer total5;
        @SerializedName("total_week")
        @Expose
        public Integer totalWeek;

    }

}
