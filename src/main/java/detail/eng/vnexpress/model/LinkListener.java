/*
 * Single callback that receives a link's URL as a string.
 */
package detail.eng.vnexpress.model;

public interface LinkListener {
    void onLink(String url);
}
