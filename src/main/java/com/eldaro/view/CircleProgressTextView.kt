/*
 * Draws a ring behind the text: a faint full circle as the track, and an arc from twelve o'clock
 * going clockwise that covers progress/max of it. updateProgress stores the values and
 * invalidates, so the ring changes on the next draw; max starts at 1.
 */
package com.eldaro.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A text (the seconds left) with a count-down ring behind it: the arc sweeps progress/max of the circle. */
class CircleProgressTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var progress = 0f
    private var max = 1f
    /**
     * The stroke is 4 dp converted to pixels; both paints and the oval inset use it.
     */
    private val stroke = 4 * resources.displayMetrics.density
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = stroke
        color = Color.parseColor("#33FFFFFF")
    }
    private val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = stroke
        color = Color.parseColor("#FFDD20")
    }
    private val oval = RectF()

    /** The share of the ring drawn, 0..1. */
    private val sweepFraction get() = if (max > 0) (progress / max).coerceIn(0f, 1f) else 0f

    fun updateProgress(progress: Float, max: Float) {
        this.max = max
        updateProgress(progress)
    }

    fun updateProgress(progress: Float) {
        this.progress = progress
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // Insets the oval by half the stroke so the ring stays inside the bounds; for example, 4
        // dp at density 2 is 8 px, so the inset is 4 px.
        oval.set(stroke / 2, stroke / 2, width - stroke / 2, height - stroke / 2)
        canvas.drawOval(oval, trackPaint)
        // Progress 3 with max 10 sweeps 108 degrees; a max of 0 or less draws no arc.
        canvas.drawArc(oval, -90f, 360f * sweepFraction, false, arcPaint)
        // The text is drawn last, on top of the ring.
        super.onDraw(canvas)
    }
}
