/*
 * Holds the drawable ids applyColors picks between for the search field in light and dark mode.
 */
package extra.eng.vnexpress;

public final class SearchBackgroundIds {
    public static final int searchBgLight = 2131165290;
    public static final int searchBgDark = 2131165291;
}
