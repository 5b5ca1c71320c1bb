/*
 * Keeps the cover as a 12 by 8 grid of flags, painted over the subclass's content as one rectangle
 * per unscratched cell. A touch goes through onTouchEvent to scratchAt, which clears a 3 by 3
 * block and checks the share cleared. Once a card completes, the cover is no longer drawn and
 * touches are refused. Subclasses draw the face, set the callbacks and call resetCover for each
 * new card.
 */
package com.zallevia.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.zallevia.R

/**
 * A card under a cover the finger scratches off. The cover is a grid of cells; a touch clears the
 * cells around it. The first touch of a fresh card calls the start listener, and once most cells
 * are cleared the whole cover goes and the complete listener is called (once per card).
 */
abstract class ScratchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val scratched = BooleanArray(COLUMNS * ROWS)
    private var started = false
    private var completed = false
    private val coverPaint = Paint().apply { color = ContextCompat.getColor(context, R.color.scratch_cover) }
    /**
     * While false, touches are refused; SubCard starts with it off.
     */
    protected var scratchEnabled = true
    protected var onStart: () -> Unit = {}
    protected var onComplete: () -> Unit = {}

    /** Draws what the cover hides. */
    protected abstract fun drawContent(canvas: Canvas)

    /** A new card: the whole cover back on. */
    protected fun resetCover() {
        scratched.fill(false)
        started = false
        completed = false
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawContent(canvas)
        // A completed card shows its whole face, even cells that were never scratched.
        if (completed) return
        val cellWidth = width.toFloat() / COLUMNS
        val cellHeight = height.toFloat() / ROWS
        for (row in 0 until ROWS) {
            for (column in 0 until COLUMNS) {
                if (!scratched[row * COLUMNS + column]) {
                    canvas.drawRect(column * cellWidth, row * cellHeight,
                        (column + 1) * cellWidth, (row + 1) * cellHeight, coverPaint)
                }
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Refusing ACTION_DOWN means no later events of that gesture arrive. A width or height of
        // 0 means the view has not been laid out, so no cell could be found.
        if (!scratchEnabled || completed || width == 0 || height == 0) return false
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            // Stops a scrolling parent from taking the gesture over while the finger scratches.
            parent?.requestDisallowInterceptTouchEvent(true)
            if (!started) {
                started = true
                onStart()
            }
        }
        scratchAt(event.x, event.y)
        return true
    }

    private fun scratchAt(x: Float, y: Float) {
        val cellWidth = width.toFloat() / COLUMNS
        val cellHeight = height.toFloat() / ROWS
        // A finger dragged past the edge still counts. At x 250 in a 240 px view the column is 12,
        // and the range check below clears only column 11. A small negative x truncates to column
        // 0.
        val column = (x / cellWidth).toInt()
        val row = (y / cellHeight).toInt()
        for (r in row - BRUSH..row + BRUSH) {
            for (c in column - BRUSH..column + BRUSH) {
                if (r in 0 until ROWS && c in 0 until COLUMNS) scratched[r * COLUMNS + c] = true
            }
        }
        // 96 cells times 0.6 is 57.6, so the 58th cleared cell completes the card, once, because
        // later touches are refused.
        if (scratched.count { it } >= scratched.size * DONE_SHARE) {
            completed = true
            onComplete()
        }
        invalidate()
    }

    companion object {
        private const val COLUMNS = 12
        private const val ROWS = 8
        /** Cells cleared on each side of the touched one. */
        private const val BRUSH = 1
        private const val DONE_SHARE = 0.6
    }
}
