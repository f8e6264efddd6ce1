package fo.vnexpress.eng.notify.model;

import android.graphics.Bitmap;

/**
 * What a notification shows and shares: its text, the article link and the article picture.
 */
public class ShareInfo {
    public String message;
    public String shareUrl;
    public Bitmap thumbnail;
}
