/*
 * Holds a single fixed integer resource id for the search module.
 */
package extra.eng.vnexpress;

public final class SearchResourceIds {
    public static final int searchResId = 2131100109;
}
