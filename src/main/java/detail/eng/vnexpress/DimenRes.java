package detail.eng.vnexpress;

/**
 * Text sizes of the detail views. emptyPageText is the same dimen as StringIds.emptyPageText.
 */
public final class DimenRes {
    public static final int emptyPageText = StringIds.emptyPageText;

    public DimenRes() {
    }
}
