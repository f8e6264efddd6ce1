/*
 * Contact entry from the app config, rendered as an HTML snippet.
 */
package base.eng.vnexpress.config.model;

import com.google.gson.annotations.SerializedName;

public class ContactConfig {

    @SerializedName(value = "title")
    public String title;

    @SerializedName(value = "name")
    public String name;

    @SerializedName(value = "phone")
    public String phone;

    @SerializedName(value = "ext")
    public String ext;

    public String getValue() {
        // phone must be non-null. For example, "024 123" links to tel:024123 but is shown as
        // written.
        return title + "<br/>Tel: <a href=\"tel:" + phone.replaceAll("\\s+", "") + "\">" + phone + "</a> ext. " + ext;
    }
}
