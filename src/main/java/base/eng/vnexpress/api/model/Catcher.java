/*
 * Single-method callback that turns a raw string into a ResponseHolder.
 */
package base.eng.vnexpress.api.model;

public interface Catcher {

    ResponseHolder getData(String string);

}
