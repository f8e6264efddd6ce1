/*
 * A single callback that asks an implementer to load its content again.
 */
package fo.vnexpress.eng.listener;

public interface Refreshable {
    void reload();
}
