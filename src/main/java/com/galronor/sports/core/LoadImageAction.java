/*
 * Reads an image file, decodes it into a bitmap stored on the ImageTarget, then passes pv.c a
 * Runnable that sets that bitmap on the target's ImageView.
 */
package com.galronor.sports.core;

import android.widget.ImageView;

public final class LoadImageAction implements com.bytedance.bdp.nv {

    public final ImageTarget target;
    public final String path;

    public LoadImageAction(ImageTarget imageTarget, String path) {
        this.target = imageTarget;
        this.path = path;
    }

    @Override
    public final void act() {
        byte[] array = FileUtils.readBytes(path);
        // A missing or empty file returns early and leaves the target's bitmap unchanged.
        if (array == null || array.length == 0) {
            return;
        }

        ImageTarget.setBitmap(target, BitmapUtil.decode(array));

        com.bytedance.bdp.pv.c(new Runnable() {
            @Override
            public final void run() {
                // Showing state and view are checked when the Runnable runs, not when it is
                // created.
                if (ImageTarget.isShowing(target)) {
                    ImageView imageView = ImageTarget.getImageView(target);
                    if (imageView != null) {
                        imageView.setImageBitmap(ImageTarget.getBitmap(target));
                    }
                }
            }
        });
    }
}
