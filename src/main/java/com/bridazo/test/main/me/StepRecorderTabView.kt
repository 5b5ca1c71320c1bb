/*
 * A tab header that inflates item_step_tab_view into itself and switches between a selected style
 * (green rounded background, white title) and an unselected one (no background, gray title);
 * setTitle returns the view so calls can be chained.
 */
package com.bridazo.test.main.me

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bridazo.test.R

class StepRecorderTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {

    /**
     * Loaded once per view and reused each time showSelected runs.
     */
    private val selectedBackground =
            ContextCompat.getDrawable(context, R.drawable.bg_round_rectangle_green_radius_14dp)

    fun showSelected() {
        background = selectedBackground
        findViewById<TextView>(R.id.titleView).setTextColor(
                ContextCompat.getColor(context, R.color.white_100_transparent)
        )
    }

    fun showUnselected() {
        background = null
        findViewById<TextView>(R.id.titleView).setTextColor(
                ContextCompat.getColor(context, R.color.text_gray_40_transparent)
        )

    }

    fun setTitle(title: String): StepRecorderTabView {
        findViewById<TextView>(R.id.titleView).text = title
        return this
    }

    /**
     * titleView only exists after this inflate, which happens during construction, so every method
     * above can find it.
     */
    init {
        inflate(context, R.layout.item_step_tab_view, this)
    }
}
