package base.eng.vnexpress.video;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * The video marks drawn over thumbnails, decoded once from the system's media icons and shared.
 * Callers scale them to the size they need.
 */
public class VideoImages {
    private static Bitmap iconVideo;
    private static Bitmap iconVideoList;
    private static Bitmap thumbTransparent;

    public static Bitmap getIconVideo() {
        if (iconVideo == null) {
            iconVideo = BitmapFactory.decodeResource(Resources.getSystem(), android.R.drawable.ic_media_play);
        }
        return iconVideo;
    }

    /**
     * The large play mark is the same picture, scaled up by the caller.
     */
    public static Bitmap getIconVideoLarge() {
        return getIconVideo();
    }

    public static Bitmap getIconVideoList() {
        if (iconVideoList == null) {
            iconVideoList = BitmapFactory.decodeResource(Resources.getSystem(), android.R.drawable.ic_menu_agenda);
        }
        return iconVideoList;
    }

    /**
     * A single transparent pixel, which clears a thumbnail without removing it.
     */
    public static Bitmap getThumbTransparent() {
        if (thumbTransparent == null) {
            thumbTransparent = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        return thumbTransparent;
    }
}
