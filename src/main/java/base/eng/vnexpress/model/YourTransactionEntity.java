/*
 * Gson data holder for a transaction listing: an error code and a message carrying the item list
 * and a total given as a string. Each Item describes one payment for a package, with its price,
 * payment status, device and user ids, and start, end and pay times kept as strings.
 */
package base.eng.vnexpress.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class YourTransactionEntity {

    public static class Item {

        /**
         * Declared as Object, so Gson fills it with whatever JSON type arrives, such as a string,
         * a map or null.
         */
        @SerializedName("feedback")
        @Expose
        public Object feedback;
        @SerializedName("end_time")
        @Expose
        public String endTime;
        @SerializedName("start_time")
        @Expose
        public String startTime;
        @SerializedName("package_price_id")
        @Expose
        public Integer packagePriceId;
        @SerializedName("payment_id")
        @Expose
        public Integer paymentId;
        @SerializedName("user_id")
        @Expose
        public Integer userId;
        @SerializedName("device_id")
        @Expose
        public String deviceId;
        @SerializedName("reason")
        @Expose
        public Object reason;
        @SerializedName("device_nv")
        @Expose
        public Integer deviceNv;
        @SerializedName("package_name")
        @Expose
        public String packageName;
        @SerializedName("status_payment")
        @Expose
        public String statusPayment;
        @SerializedName("anonymous_id")
        @Expose
        public String anonymousId;
        @SerializedName("price")
        @Expose
        public Double price;
        @SerializedName("pay_time")
        @Expose
        public String payTime;
        /**
         * Package-private, yet Gson still sets it by reflection; code outside this package cannot
         * read it.
         */
        @SerializedName("num_day")
        @Expose
        Integer numDay;
    }


    public class Message {

        @SerializedName("items")
        @Expose
        public List<Item> items = null;
        @SerializedName("total")
        @Expose
        public String total;

    }


    @SerializedName("error")
    @Expose
    public Integer error;
    @SerializedName("message")
    @Expose
    public Message message;



}
