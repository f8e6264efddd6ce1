/*
 * Views implement bind to load or refresh their content on demand.
 */
package detail.eng.vnexpress.box;

public interface Bindable {
    void bind();
}
