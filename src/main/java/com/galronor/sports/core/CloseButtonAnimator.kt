/*
 * Runs a 300 ms animation from 0 to 1 that sets the view's width, height and alpha on every frame,
 * so the button grows from the size of a point.
 */
package com.galronor.sports.core

import android.animation.ValueAnimator
import android.view.View

/** Reveals a close button: it grows from nothing to sizePx square while fading in. */
object CloseButtonAnimator {
    fun animate(view: View, sizePx: Int) {
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 300
            addUpdateListener {
                val f = it.animatedValue as Float
                // Assigning layoutParams again requests a new layout on each frame. For example,
                // at f = 0.5 with sizePx 48, the button is 24 by 24 at half opacity.
                view.layoutParams = view.layoutParams.apply {
                    width = (sizePx * f).toInt()
                    height = (sizePx * f).toInt()
                }
                view.alpha = f
            }
        }.start()
    }
}
