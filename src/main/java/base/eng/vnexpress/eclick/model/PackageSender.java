/*
 * Fluent builder holding the page type, site, category and article ids and two index strings for a
 * tracking request. init gives a fresh instance with fallback values, and each setter returns the
 * same object for chaining.
 */
package base.eng.vnexpress.eclick.model;

import base.eng.vnexpress.eclick.type.PageType;

public class PackageSender {
    /**
     * Single shared instance: a setter called on what getDefault returns changes the values that
     * every later getDefault caller sees.
     */
    private static final PackageSender DEFAULT_SENDER = new PackageSender();
    public PageType pageType;
    public int categoryId;
    public int articleId;
    public int siteId;
    public String indexFormat;
    public String indexTopic;

    private PackageSender() {
        pageType = PageType.OTHER;
        // Ids default to 1003888 rather than -1, and TrackingType.getRequestUrl leaves out only
        // ids equal to -1.
        categoryId = 1003888;
        articleId = 1003888;
        siteId = 1003888;
        indexFormat = "";
        indexTopic = "";
    }

    public static PackageSender getDefault() {
        return DEFAULT_SENDER;
    }

    public static PackageSender init() {
        return new PackageSender();
    }

    public PackageSender articleId(int val) {
        articleId = val;
        return this;
    }

    public PackageSender categoryId(int val) {
        categoryId = val;
        return this;
    }

    public PackageSender indexFormat(String val) {
        indexFormat = val;
        return this;
    }

    public PackageSender indexTopic(String val) {
        indexTopic = val;
        return this;
    }

    public PackageSender pageType(PageType val) {
        pageType = val;
        return this;
    }

    public PackageSender siteId(int val) {
        siteId = val;
        return this;
    }
}
