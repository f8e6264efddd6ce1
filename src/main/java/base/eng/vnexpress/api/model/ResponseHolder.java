/*
 * Result container that pairs a message string with an untyped data payload.
 */
package base.eng.vnexpress.api.model;

public class ResponseHolder {

    public String message;
    public Object data;

}
