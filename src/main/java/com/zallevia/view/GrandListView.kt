/*
 * Lays out a vertical column of text rows, one per prize, and rebuilds all of them whenever the
 * symbol or the prize list changes, so the two setters work in either order. Row i is labelled
 * with 6 − i matches and the prize at i: for [500, 100, 20], the rows read 6, 5 and 4 matches. A
 * list longer than six would give rows with zero or negative counts.
 */
package com.zallevia.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zallevia.R

/** The prize tiers: one row per prize, from six target symbols down, with the symbol. */
class GrandListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private var symbol: Drawable? = null
    private var prizes: List<Int> = emptyList()

    init {
        orientation = VERTICAL
    }

    fun setImageDrawable(drawable: Drawable?) {
        symbol = drawable
        showRows()
    }

    fun setList(list: List<Int>) {
        prizes = list
        showRows()
    }

    private fun showRows() {
        // Clearing first keeps rows from piling up when a setter is called again.
        removeAllViews()
        // The icon is 16 dp in pixels: at density 3 that is 48 px.
        val size = (16 * resources.displayMetrics.density).toInt()
        prizes.forEachIndexed { index, prize ->
            val row = TextView(context)
            row.gravity = Gravity.CENTER_VERTICAL
            row.setTextColor(ContextCompat.getColor(context, R.color.scratch_text))
            row.text = context.getString(R.string.scratch_tier, MAX_MATCHES - index, prize)
            // Each row gets its own mutated copy, so setting its bounds doesn't change another
            // row's icon. A drawable with no constant state leaves every row without an icon.
            symbol?.constantState?.newDrawable()?.mutate()?.let {
                it.setBounds(0, 0, size, size)
                row.setCompoundDrawables(it, null, null, null)
            }
            addView(row)
        }
    }

    companion object {
        private const val MAX_MATCHES = 6
    }
}
