package detail.eng.vnexpress;

/**
 * Layout of the comment screen.
 */
public final class Layouts {
    public static final int comment_detail = R.layout.comment_detail;

    public Layouts() {
    }
}
