/*
 * Stores and reads image heights per key in the private "image_height" SharedPreferences file.
 * saveImageHeight writes asynchronously through apply, and getImageHeight returns -2 when the key
 * is absent or the read throws. Exceptions in both methods are printed and never rethrown.
 */
package detail.eng.vnexpress;

import android.content.Context;

public class ImageHeightPrefs {
    public static void saveImageHeight(Context context, String key, int height) {
        try {
            context.getSharedPreferences("image_height", Context.MODE_PRIVATE)
                    .edit()
                    .putInt(key, height)
                    .apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static int getImageHeight(Context context, String key) {
        try {
            return context.getSharedPreferences("image_height", Context.MODE_PRIVATE)
                    .getInt(key, -2); // ViewGroup.LayoutParams.WRAP_CONTENT
        } catch (Exception e) {
            e.printStackTrace();
            return -2;
        }
    }
}
