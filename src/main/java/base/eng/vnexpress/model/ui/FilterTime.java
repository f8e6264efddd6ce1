package base.eng.vnexpress.model.ui;

import base.eng.vnexpress.model.Article;

/**
 * Puts an article into a time group for the history and bookmark lists: 0 "Today",
 * 1 "Yesterday", 2 "Last 7 days", 3 "Last 30 days", 4 "Older".
 */
public class FilterTime {
    private static final long DAY = 86400000L;
    private static final String[] TITLES = {"Today", "Yesterday", "Last 7 days", "Last 30 days", "Older"};
    private static final long[] DAYS_BACK = {0, 1, 7, 30};

    /**
     * Sets article.filter and article.filterTitle from article.saveTime. startTime is the start
     * of today in millis; inSeconds tells that saveTime holds epoch seconds instead of millis.
     */
    public static void validFilter(long startTime, Article article, boolean inSeconds) {
        long time = inSeconds ? article.saveTime * 1000L : article.saveTime;
        int filter = DAYS_BACK.length;
        for (int i = 0; i < DAYS_BACK.length; i++) {
            if (time >= startTime - DAYS_BACK[i] * DAY) {
                filter = i;
                break;
            }
        }
        article.filter = filter;
        article.filterTitle = TITLES[filter];
    }
}
