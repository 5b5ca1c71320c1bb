/*
 * Cycles one text view through a list of lines on the main thread. setList shows the first line at
 * once and, when there are two or more lines, posts a runnable. Every three seconds the runnable
 * advances the index modulo the list size and reposts itself. release(), which detaching also
 * calls, removes the pending post and stops the cycle.
 */
package com.zallevia.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import com.zallevia.R
import androidx.core.content.ContextCompat

/** A line of recent winners, showing each in turn every few seconds until release(). */
class GrandListTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : RobotoTextView(context, attrs, defStyleAttr) {

    private val ticker = Handler(Looper.getMainLooper())
    private var lines: List<String> = emptyList()
    private var index = 0
    private val next = object : Runnable {
        override fun run() {
            if (lines.isEmpty()) return
            // The modulo wraps the index: with three lines, the lines shown run 0, 1, 2, 0.
            index = (index + 1) % lines.size
            text = lines[index]
            ticker.postDelayed(this, INTERVAL_MS)
        }
    }

    init {
        setTextColor(ContextCompat.getColor(context, R.color.scratch_text))
    }

    fun setList(list: List<String>?) {
        // Removing the pending post first keeps two cycles from running at once after a second
        // setList.
        ticker.removeCallbacks(next)
        lines = list ?: emptyList()
        index = 0
        text = lines.firstOrNull() ?: ""
        if (lines.size > 1) ticker.postDelayed(next, INTERVAL_MS)
    }

    fun release() {
        ticker.removeCallbacks(next)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        release()
    }

    companion object {
        private const val INTERVAL_MS = 3000L
    }
}
