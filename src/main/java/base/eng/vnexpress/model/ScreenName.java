/*
 * String constants used as screen labels; two are English and two are localized text.
 */
package base.eng.vnexpress.model;

public class ScreenName {
    public static final String TOP_STORIES = "Top stories";
    public static final String FOLDER = "Folder";
    public static final String RECENT_NEWS = "Tin đã xem";
    public static final String BOOKMARKS = "Tin đã lưu";
}
