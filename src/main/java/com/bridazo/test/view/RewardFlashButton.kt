/*
 * Draws a rounded text button with centred white text over a two-colour gradient that runs left to
 * right. setGradient and switchStyle change that one drawable in place. startFlash runs a
 * repeating fade, and stopFlash or detaching from the window ends it and restores full opacity.
 */
package com.bridazo.test.view

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.Pair
import android.view.Gravity

import androidx.appcompat.widget.AppCompatTextView

/** A call-to-action with a gradient background that pulses while it flashes. */
class RewardFlashButton : AppCompatTextView {

    private val background = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, DEFAULT_COLORS)
    private var flash: ObjectAnimator? = null
    private var outlined = false

    constructor(ctx: Context) : super(ctx)
    constructor(ctx: Context, attrs: AttributeSet?) : super(ctx, attrs)
    constructor(ctx: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(ctx, attrs, defStyleAttr)

    init {
        background.cornerRadius = 100f
        setBackground(background)
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER
    }

    fun setGradient(colors: Pair<Int?, Int?>) {
        // A null side falls back to its default, so Pair(null, c) keeps the first default colour
        // and ends in c.
        background.colors = intArrayOf(colors.first ?: DEFAULT_COLORS[0], colors.second ?: DEFAULT_COLORS[1])
    }

    /** Switches between the filled and the outlined look. */
    fun switchStyle() {
        outlined = !outlined
        // The stroke is 4 px when outlined and 0 (no border) when filled, so two calls bring back
        // the filled look.
        background.setStroke(if (outlined) 4 else 0, Color.WHITE)
    }

    fun startFlash() {
        // Cancels any running fade first, so two animators never drive alpha at once.
        stopFlash()
        // Alpha goes from 1 to 0.6 and back over each second, repeating until it is cancelled.
        flash = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.6f, 1f).apply {
            duration = 1000
            repeatCount = ValueAnimator.INFINITE
            start()
        }
    }

    fun stopFlash() {
        flash?.cancel()
        flash = null
        alpha = 1f
    }

    override fun onDetachedFromWindow() {
        stopFlash()
        super.onDetachedFromWindow()
    }

    companion object {
        private val DEFAULT_COLORS = intArrayOf(Color.rgb(0xFF, 0x9C, 0x00), Color.rgb(0xFF, 0x5A, 0x00))
    }
}
