/*
 * Click handler that runs an optional callback and then starts the given animator set on every
 * click; the callback fires before the animation starts, and the animator must be non-null.
 */
package com.galronor.sports.core;

import android.animation.AnimatorSet;
import android.view.View;

public final class AnimatedClickListener implements View.OnClickListener {
    public final ClickEffect.Listener listener;
    public final AnimatorSet animator;

    public AnimatedClickListener(ClickEffect.Listener listener, AnimatorSet animator) {
        this.listener = listener;
        this.animator = animator;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClicked();
        }
        animator.start();
    }
}
