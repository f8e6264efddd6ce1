/*
 * Gson data holder for a response with an error code and a message object describing one package:
 * its ids, name, auto-renew flag, current and maximum price, and start and end times. Every field
 * is a boxed type, so keys absent from the JSON leave null rather than zero.
 */
package base.eng.vnexpress.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class YourPackageEntity {

    public class Message {

        @SerializedName("user_id")
        @Expose
        public Integer userId;
        @SerializedName("package_name")
        @Expose
        public String packageName;
        @SerializedName("package_id")
        @Expose
        public Integer packageId;
        @SerializedName("package_price_id")
        @Expose
        public Integer packagePriceId;
        @SerializedName("auto_renew")
        @Expose
        public Integer autoRenew;
        @SerializedName("price_current")
        @Expose
        public Double priceCurrent;
        @SerializedName("price_max")
        @Expose
        public Double priceMax;
        /**
         * Times arrive here as whole numbers, while YourTransactionEntity keeps its times as
         * strings.
         */
        @SerializedName("end_time")
        @Expose
        public Integer endTime;
        @SerializedName("start_time")
        @Expose
        public Integer startTime;

    }

    @SerializedName("error")
    @Expose
    public Integer error;
    @SerializedName("message")
    @Expose
    public Message message;

}
