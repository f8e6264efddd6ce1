/*
 * Single-method contract for components that can reload their content.
 */
package detail.eng.vnexpress.model;

public interface Reloadable {
    void reload();
}
