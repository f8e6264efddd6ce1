/*
 * Holds fixed integer layout resource ids, including the one the search screen inflates.
 */
package extra.eng.vnexpress;

public final class LayoutIds {
    public static final int layoutExtraOne = 2131493091;
    public static final int layoutExtraTwo = 2131493092;
    public static final int activitySearchLayout = 2131492902;
}
