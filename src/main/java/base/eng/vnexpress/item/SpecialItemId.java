/*
 * Integer ids for special list items. All are distinct.
 */
package base.eng.vnexpress.item;

public class SpecialItemId {
    public static final int READ_MORE = 300;
    public static final int BOX_LIVE = 400;
    public static final int BOX_VIDEO = 402;
    public static final int BOX_VIDEO_CHILD = 403;
    public static final int BOX_INFOGRAPHIC = 404;
    public static final int BOX_INFOGRAPHIC_CHILD = 405;
    public static final int RATING = 406;
    public static final int EXCHANGE_RATE = 407;
    public static final int HOT_TOPIC = 408;
    public static final int AUTHOR_DETAIL = 409;
    public static final int AUTHOR_LIST = 410;
    public static final int BANNER_EVENT = 411;
    public static final int NO_INTERNET_VIEW = 412;
    public static final int LOADING = 413;
    public static final int NO_DATA = 414;
    public static final int UPDATE_VERSION = 422;

    /**
     * TOP_NEWS is the only id below 300. The rest lie between 300 and 422, so a new id must avoid
     * all of these values.
     */
    public static final int TOP_NEWS = 202;
}
