/*
 * Gson data holder for a JSON response describing an IP address and its location: country, region,
 * province, ISP and coordinates. Numeric ids are boxed Integer, so an absent key stays null
 * instead of 0. latitude and longitude are kept as the strings the JSON supplies.
 */
package base.eng.vnexpress.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class YourIPAddressEntity {

    @SerializedName("ip")
    @Expose
    public String ip;
    @SerializedName("country_id")
    @Expose
    public Integer countryId;
    @SerializedName("country_name")
    @Expose
    public String countryName;
    @SerializedName("country_code")
    @Expose
    public String countryCode;
    @SerializedName("region_id")
    @Expose
    public Integer regionId;
    @SerializedName("region_name")
    @Expose
    public String regionName;
    @SerializedName("province_id")
    @Expose
    public Integer provinceId;
    @SerializedName("province_name")
    @Expose
    public String provinceName;
    @SerializedName("province_code")
    @Expose
    public String provinceCode;
    @SerializedName("isp_name")
    @Expose
    public String ispName;
    @SerializedName("latitude")
    @Expose
    public String latitude;
    @SerializedName("longitude")
    @Expose
    public String longitude;

}
