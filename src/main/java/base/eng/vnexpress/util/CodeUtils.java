/*
 * Holds integer request codes, kept distinct from each other, and the SelectTabs enum naming the
 * four main tabs.
 */
package base.eng.vnexpress.util;

public class CodeUtils {
    public static final int DETAIL = 9485;
    public static final int GOOGLE = 9221;
    public static final int LOGIN = 9244;
    public static final int SCROLLTOHODE = 9331;
    public static final int UPDATE = 4485;

    public enum SelectTabs {
        HOME,
        VIDEO,
        BOOKMARKS,
        SETTINGS
    }
}
