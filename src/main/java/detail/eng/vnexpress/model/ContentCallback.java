/*
 * Readiness check paired with a callback for when content becomes ready.
 */
package detail.eng.vnexpress.model;

public interface ContentCallback {
    boolean isReady();

    void onContentReady();
}
