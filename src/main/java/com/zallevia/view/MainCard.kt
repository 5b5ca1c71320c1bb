/*
 * Draws the main card's hidden face under ScratchView's cover: six cells in three columns and two
 * rows, each showing the target or the other symbol. setLuckyNumber picks the matching cells at
 * random and puts the whole cover back on. The listener setters only pass through to the base
 * class's start and complete callbacks.
 */
package com.zallevia.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.zallevia.R

/**
 * The main scratch card: six cells, luckyNumber of them showing the target symbol (six: the grand
 * prize), the others another symbol.
 */
class MainCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ScratchView(context, attrs, defStyleAttr) {

    /** The symbol to find. */
    @DrawableRes
    val matchBitmapId: Int = R.drawable.scratch_symbol_target

    private val target = ContextCompat.getDrawable(context, matchBitmapId)!!
    private val other = ContextCompat.getDrawable(context, R.drawable.scratch_symbol_other)!!
    /**
     * No cell matches until setLuckyNumber is called.
     */
    private var matches = BooleanArray(CELLS)

    fun setOnMainCardStartListener(listener: () -> Unit) {
        onStart = listener
    }

    fun setOnMainCardCompleteListener(listener: () -> Unit) {
        onComplete = listener
    }

    /** A new card with this many target symbols at random cells. */
    fun setLuckyNumber(luckyNumber: Int) {
        // The count is clamped to 0..6, so 9 marks all six cells and −1 marks none. Shuffling and
        // then taking picks distinct cells.
        val cells = (0 until CELLS).shuffled().take(luckyNumber.coerceIn(0, CELLS))
        matches = BooleanArray(CELLS) { it in cells }
        resetCover()
    }

    override fun drawContent(canvas: Canvas) {
        // Integer division: a 300 by 200 px view gives 100 by 100 px cells, and the symbol is two
        // thirds of the smaller side, 66 px, centred with a 17 px margin.
        val cellWidth = width / COLUMNS
        val cellHeight = height / (CELLS / COLUMNS)
        val size = minOf(cellWidth, cellHeight) * 2 / 3
        for (i in 0 until CELLS) {
            val left = (i % COLUMNS) * cellWidth + (cellWidth - size) / 2
            val top = (i / COLUMNS) * cellHeight + (cellHeight - size) / 2
            // The same two drawables are moved for every cell, so each one is drawn before its
            // bounds change again.
            val symbol = if (matches[i]) target else other
            symbol.setBounds(left, top, left + size, top + size)
            symbol.draw(canvas)
        }
    }

    companion object {
        private const val CELLS = 6
        private const val COLUMNS = 3
    }
}
