package base.eng.vnexpress.config.model;

/**
 * How an article detail is shown. The id is the code of the "display" key in the detail display
 * config and the value kept in Article.displayConfig; 0, the field default, is native.
 */
public enum DisplayConfig {
    NATIVE(0),
    VIEW_APP(1),
    FULL_VIEW_APP(2),
    SPECIAL_VIEW_APP(3);

    public final int id;

    DisplayConfig(int id) {
        this.id = id;
    }

    /**
     * Matches on the id. An unknown code returns null, so the article keeps its own display rules.
     */
    public static DisplayConfig get(int display) {
        for (DisplayConfig config : values()) {
            if (config.id == display) {
                return config;
            }
        }
        return null;
    }
}
