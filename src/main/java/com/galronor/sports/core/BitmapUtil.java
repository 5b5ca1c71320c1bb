/*
 * Converts drawables and encoded image bytes into bitmaps.
 */
package com.galronor.sports.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class BitmapUtil {
    private BitmapUtil() {
    }

    /** The drawable drawn at its intrinsic size (1 px where it has none); never null. */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // A bitmap-backed drawable hands over its own bitmap instead of being drawn into a new
        // one.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without a size report -1, which max(1, …) turns into 1; a colour drawable, for
        // example, gives a 1×1 bitmap.
        int width = drawable == null ? 1 : Math.max(1, drawable.getIntrinsicWidth());
        int height = drawable == null ? 1 : Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if (drawable != null) {
            Canvas canvas = new Canvas(bitmap);
            // setBounds changes the drawable's own bounds as a side effect of the conversion.
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
        return bitmap;
    }

    public static Bitmap decode(byte[] data) {
        // BitmapFactory returns null for bytes it cannot decode.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
