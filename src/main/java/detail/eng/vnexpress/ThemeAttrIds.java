/*
 * Holds three int constants named for panel width, height and margin attributes, with no behavior.
 */
package detail.eng.vnexpress;

public final class ThemeAttrIds {
    public static final int panelWidthAttr = 2130771998;
    public static final int panelHeightAttr = 2130772007;
    public static final int panelMarginAttr = 2130772014;

    public ThemeAttrIds() {
    }
}
