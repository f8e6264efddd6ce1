/*
 * Holds a single int constant, commentLayout, and nothing else.
 */
package detail.eng.vnexpress;

public final class LayoutIds {
    public static final int commentLayout = 2130903043;

    public LayoutIds() {
    }
}
