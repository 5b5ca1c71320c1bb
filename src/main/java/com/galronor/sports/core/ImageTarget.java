/*
 * Pairs an image view with a bitmap and a showing flag held in public fields. The static accessors
 * take the target as their first argument and read or set those fields with no other effect.
 */
package com.galronor.sports.core;

import android.graphics.Bitmap;
import android.widget.ImageView;

/** An image view that shows a bitmap while it is showing. */
public class ImageTarget {
    public ImageView imageView;
    public Bitmap bitmap;
    public boolean showing;

    public ImageTarget(ImageView imageView) {
        this.imageView = imageView;
    }

    public static void setBitmap(ImageTarget target, Bitmap bitmap) {
        target.bitmap = bitmap;
    }

    public static boolean isShowing(ImageTarget target) {
        return target.showing;
    }

    public static ImageView getImageView(ImageTarget target) {
        return target.imageView;
    }

    public static Bitmap getBitmap(ImageTarget target) {
        return target.bitmap;
    }
}
