/*
 * Base class for bubble views that bob up and down endlessly. `startFloating` makes the view
 * visible and runs a reversing, infinitely repeating translationY animation, keeping it in
 * `floatAnimator`. `stopFloating` and `hideBubble` cancel that animator; only `hideBubble` also
 * sets the view to GONE.
 */
package com.bridazo.test.main.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import java.util.Random
import kotlin.jvm.JvmOverloads

abstract class FloatBubbleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {


    private var floatAnimator: ObjectAnimator? = null

    fun startFloating() {
        visibility = View.VISIBLE
        // Cancels any running animator first, so repeated starts never leave two animators driving
        // translationY.
        floatAnimator?.cancel()
        val animation: ObjectAnimator =
            ObjectAnimator.ofFloat(
                this,
                "translationY",
                0f,
                (Random().nextInt(10) + 20.toFloat())
            )
        // Duration is 1500 to 1699 ms, so bubbles drift out of step.
        animation.duration = (1500 + Random().nextInt(200)).toLong()
        animation.repeatMode = ObjectAnimator.REVERSE
        animation.repeatCount = ObjectAnimator.INFINITE
        animation.interpolator = AccelerateDecelerateInterpolator()
        animation.start()
        floatAnimator = animation
    }

    fun stopFloating() {
        floatAnimator?.cancel()
        // `clearAnimation` affects only view Animations; the property animator is stopped by the
        // `cancel` above.
        clearAnimation()
    }

    fun hideBubble() {
        visibility = View.GONE
        floatAnimator?.cancel()
        clearAnimation()
    }
}
