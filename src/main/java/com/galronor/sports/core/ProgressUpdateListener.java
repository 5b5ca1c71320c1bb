/*
 * Lets a ValueAnimator drive the selected item of a ProgressBarView by writing each animated
 * integer into that item and redrawing.
 */
package com.galronor.sports.core;

import android.animation.ValueAnimator;

public class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final ProgressBarView view;

    public ProgressUpdateListener(ProgressBarView view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The cast requires an int-valued animator, such as one from ofInt; float values would
        // throw ClassCastException.
        int num = (Integer) valueAnimator.getAnimatedValue();
        ProgressBarView.getItems(view).get(ProgressBarView.getSelectedIndex(view)).value = num;
        view.invalidate();
    }
}
