/*
 * Int color resource ids; nightBackgroundColor tints the cover when a reply panel closes.
 */
package detail.eng.vnexpress;

public final class ColorIds {
    public static final int nightBackgroundColor = 2131034149;
    public static final int dayBackgroundColor = 2131034256;

    public ColorIds() {
    }
}
