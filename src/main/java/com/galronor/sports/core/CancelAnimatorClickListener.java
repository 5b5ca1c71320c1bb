/*
 * Click handler that cancels the supplied task when one was given and then starts the held
 * animator set; a null task is allowed, but a null animatorSet makes onClick throw.
 */
package com.galronor.sports.core;

import android.animation.AnimatorSet;
import android.view.View;

public final class CancelAnimatorClickListener implements View.OnClickListener {
    public final AnimatorSet animatorSet;
    public final AnimationController.CancelableTask cancelable;

    public CancelAnimatorClickListener(AnimationController.CancelableTask cancelable, AnimatorSet animatorSet) {
        this.cancelable = cancelable;
        this.animatorSet = animatorSet;
    }

    @Override
    public void onClick(View v) {
        if (cancelable != null) {
            cancelable.cancel();
        }
        animatorSet.start();
    }
}
