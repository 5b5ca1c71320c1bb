/*
 * Draws a coin as the bonus card's face and the remaining count in the top left corner. The count
 * is drawn after the base onDraw, so it shows over the cover too. setRemainCount puts on a fresh
 * cover and locks the card again, so setEnable(true) must follow each setRemainCount before the
 * user can scratch.
 */
package com.zallevia.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.zallevia.R

/**
 * The bonus card, scratched after the main card: locked until setEnable(true), showing how many
 * bonus cards are left.
 */
class SubCard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ScratchView(context, attrs, defStyleAttr) {

    private var remainCount = 0
    private val coin = ContextCompat.getDrawable(context, R.drawable.scratch_coin)!!
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.scratch_text)
        textSize = 14 * resources.displayMetrics.density
    }

    init {
        scratchEnabled = false
    }

    fun setEnable(enable: Boolean) {
        scratchEnabled = enable
        // A locked card is drawn at half opacity.
        alpha = if (enable) 1f else LOCKED_ALPHA
    }

    fun setOnSubCardCompleteListener(listener: () -> Unit) {
        onComplete = listener
    }

    fun setOnSubCardStartListener(listener: () -> Unit) {
        onStart = listener
    }

    /** A new, locked bonus card, of remainCount left today. */
    fun setRemainCount(remainCount: Int) {
        this.remainCount = remainCount
        setEnable(false)
        resetCover()
    }

    override fun drawContent(canvas: Canvas) {
        // The coin takes half the smaller side, centred: a 200 by 100 px view gives a 50 px coin
        // at 75, 25.
        val size = minOf(width, height) / 2
        val left = (width - size) / 2
        val top = (height - size) / 2
        coin.setBounds(left, top, left + size, top + size)
        coin.draw(canvas)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Placed from the text size: at density 2 the text is 28 px, drawn at x 14 with its
        // baseline at 33.6.
        canvas.drawText("×$remainCount", textPaint.textSize / 2, textPaint.textSize * 1.2f, textPaint)
    }

    companion object {
        private const val LOCKED_ALPHA = 0.5f
    }
}
