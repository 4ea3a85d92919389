/*
 * Returns src scaled with filtering to size by size pixels; a source that is not square is
 * stretched to fit, not cropped.
 */
package pk.meltatec.employer;

import android.graphics.Bitmap;

/**
 * Scales avatars and logos to a square of the given size in pixels.
 */
public class BitmapScaler {
    public static Bitmap scale(Bitmap src, int size) {
        return Bitmap.createScaledBitmap(src, size, size, true);
    }
}
