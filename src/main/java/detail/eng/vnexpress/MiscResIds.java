/*
 * Int resource ids; htmlTemplate is read as raw data for the WebView fallback page.
 */
package detail.eng.vnexpress;

public final class MiscResIds {
    public static final int htmlTemplate = 2131689482;
    public static final int loadingText = 2131689487;

    public MiscResIds() {
    }
}
