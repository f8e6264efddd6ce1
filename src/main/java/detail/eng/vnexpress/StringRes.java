/*
 * Collects string ids for the detail code, each field copying an id from R.
 */
package detail.eng.vnexpress;

/**
 * Strings of the detail screens: comment url prefixes, toasts and the subscription texts.
 */
public final class StringRes {
    public static final int after_8days = R.string.after_8days;
    public static final int appId = R.string.app_id;
    /**
     * commentBaseUrl and commentUrlPrefix read two separate string resources.
     */
    public static final int commentBaseUrl = R.string.comment_base_url;
    public static final int commentUrlPrefix = R.string.comment_url_prefix;
    public static final int des_intro = R.string.des_intro;
    public static final int error_message = R.string.error_message;
    public static final int here = R.string.here;
    public static final int loginRequired = R.string.login_required;
    public static final int network_error = R.string.network_error;
    public static final int no_network = R.string.no_network;
    /**
     * noNetwork is a second name for no_network, so both fields hold the same id; price_20_sub and
     * price_20_sub_1 are two distinct strings.
     */
    public static final int noNetwork = R.string.no_network;
    public static final int price_20_sub = R.string.price_20_sub;
    public static final int price_20_sub_1 = R.string.price_20_sub_1;
    public static final int recover_subscription = R.string.recover_subscription;
    public static final int restore_purchases = R.string.restore_purchases;

    public StringRes() {
    }
}
