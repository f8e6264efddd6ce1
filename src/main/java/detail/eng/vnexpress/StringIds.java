/*
 * Holds two int constants named for page texts and nothing else.
 */
package detail.eng.vnexpress;

public final class StringIds {
    public static final int emptyPageText = 2131100108;
    public static final int errorPageText = 2131100110;

    public StringIds() {
    }
}
