/*
 * Int style ids; appTheme is applied by setTheme before the comment screen inflates its layout.
 */
package detail.eng.vnexpress;

public final class StyleIds {
    public static final int appTheme = 2131820561;
    public static final int commentTheme = 2131820929;
    public static final int dialogTheme = 2131821159;

    public StyleIds() {
    }
}
