/*
 * Provides one day cell of a clock-in strip. It inflates its layout into itself, and bindDayItem
 * then picks a background from the day's show_type and clock-in flag. It also shows a 1-based day
 * number and sets both labels to white or grey.
 */
package com.bridazo.test.module.clockin

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bridazo.test.R
import com.bridazo.test.module.bytepower.clockin.ClockInStatusBean

class ClockInDayItemView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        // Passing this as the root attaches the inflated children, which lets the findViewById
        // calls in bindDayItem reach them.
        View.inflate(context, R.layout.item_clock_in_day, this)
    }

    fun bindDayItem(itemBean: ClockInStatusBean.ClockInDayListBean, index: Int) {
        // show_type 1 is a coin day, 2 a red packet day; anything else uses the disabled coin background
        val resId = when (itemBean.show_type) {
            1 -> if (itemBean.is_clock_in) R.drawable.bg_clock_in_coin_enable else R.drawable.bg_clock_in_coin_disable
            2 -> if (itemBean.is_clock_in) R.drawable.bg_clock_in_redpacket_enable else R.drawable.bg_clock_in_redpacket_disable
            else ->  R.drawable.bg_clock_in_coin_disable
        }
        findViewById<View>(R.id.bg)?.setBackgroundResource(resId)
        // The index is 0-based, so index 0 shows "1".
        findViewById<AppCompatTextView>(R.id.tv_day)?.text = (index + 1).toString()

        // Clocked-in days get white text and others grey, and the same color goes to both the day
        // and unit labels.
        val textColor =  Color.parseColor(if (itemBean.is_clock_in) "#ffffff" else "#b3b3b3")
        findViewById<AppCompatTextView>(R.id.tv_day)?.setTextColor(textColor)
        findViewById<AppCompatTextView>(R.id.tv_unit)?.setTextColor(textColor)
    }

}
