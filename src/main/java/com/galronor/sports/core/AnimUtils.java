/*
 * View helpers: the resource id of a slide-in animation, and detaching a view from its parent.
 */
package com.galronor.sports.core;

import android.view.View;
import android.view.ViewGroup;

public final class AnimUtils {
    private AnimUtils() {
    }

    /** Slide in from the right. */
    public static int getSlideInAnim() {
        return com.tt.miniapphost.R.anim.microapp_i_slide_in_right;
    }

    public static void removeFromParent(View view) {
        // Does nothing for a null view or for a view whose parent is not a ViewGroup.
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
