/*
 * Shows one health measurement row (heart rate, pressure, SpO2 or breath rate), chosen by a styled
 * attribute, in a tight or an expanded layout. init reads the attributes, inflates the layout,
 * binds the child views and calls refreshContent to fill in the default texts and icon for the
 * type. updateStatus then decodes a packed code and, when that code names this row's type,
 * replaces the status text and restyles it as unhealthy. Calling refreshContent again resets the
 * status to health_status_1 in the normal colour.
 */
package com.bridazo.test.main.health.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.tormerio.app.framework.HSApplication
import com.bridazo.test.R

class HealthStatusItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        const val TYPE_HEART = 1
        const val TYPE_PRESS = 2
        const val TYPE_SPO2 = 3
        const val TYPE_BREATH = 4
    }

    /**
     * Icon resources for each type; init swaps them for the alt versions in the expanded layout
     * before refreshContent reads them.
     */
    var heartRateImg = R.drawable.ic_health_heart_rate
    var pressureImg = R.drawable.ic_health_pressure
    var spO2Img = R.drawable.ic_health_spo2
    var breathRateImg = R.drawable.ic_health_breath_rate

    var iconHealthItem: AppCompatImageView? = null
    var titleHealthItem: TextView? = null
    var statusHealthItem: TextView? = null
    var dataHealthItem: TextView? = null
    var unitHealthItem: TextView? = null
    /**
     * Bound only in the expanded layout; with the tight layout it stays null, so the tip texts in
     * refreshContent are skipped.
     */
    var tipHealthItem: TextView? = null

    var type = TYPE_HEART

    fun setDataText(data: String) {
        dataHealthItem?.text = data
    }

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.HealthStatusItemView)
        // The attribute at index 1 gives the type and defaults to TYPE_HEART; the one at index 0
        // selects the tight layout and defaults to true.
        type = typedArray.getInt(1, TYPE_HEART)
        val isTight = typedArray.getBoolean(0, true)


        // Both values are read before recycle, which must come after the last read of the typed
        // array.
        typedArray.recycle()
        if (isTight) {
            inflate(context, R.layout.item_health_tight, this)
        } else {
            // SpO2 has its own expanded layout, and every other type shares one.
            inflate(context, if (type == TYPE_SPO2) R.layout.item_health_expand_spo2 else R.layout.item_health_expand, this)
            tipHealthItem = findViewById(R.id.tipHealthItem)
            heartRateImg = R.drawable.ic_health_heart_rate_alt
            pressureImg = R.drawable.ic_health_pressure_alt
            spO2Img = R.drawable.ic_health_spo2_alt
            breathRateImg = R.drawable.ic_health_breath_rate_alt
        }
        iconHealthItem = findViewById(R.id.iconHealthItem)
        titleHealthItem = findViewById(R.id.titleHealthItem)
        statusHealthItem = findViewById(R.id.statusHealthItem)
        dataHealthItem = findViewById(R.id.dataHealthItem)
        unitHealthItem = findViewById(R.id.unitHealthItem)
        refreshContent()
    }

    fun updateStatus(whatWrongWithYou: Int, change: Boolean) {
        // low nibble selects the item type, high nibble the abnormal status
        val type = when (whatWrongWithYou.and(0x0F)) {
            1 -> TYPE_HEART
            // For example, 0x23 targets SpO2 with health_status_3.
            2 -> TYPE_PRESS
            3 -> TYPE_SPO2
            4 -> TYPE_BREATH
            else -> 0
        }
        // An unknown low nibble maps to 0, which none of the TYPE constants equals, so the code is
        // ignored unless type itself was set to 0.
        if (type != this.type) return
        // Any other high nibble, such as 0x00 or 0x30, leaves the status text unchanged, but the
        // style below is still applied.
        when (whatWrongWithYou.and(0xf0)) {
            0x10 -> statusHealthItem?.text = HSApplication.getContext().resources.getString(R.string.health_status_2)
            0x20 -> statusHealthItem?.text = HSApplication.getContext().resources.getString(R.string.health_status_3)
        }
        applyUnhealthyStyle(statusHealthItem, change)
    }

    fun applyUnhealthyStyle(v: TextView?, change: Boolean) {
        // change adds the alternate background, and the unhealthy text colour is set either way.
        if (change)
            v?.background = HSApplication.getContext().resources.getDrawable(R.drawable.bg_health_test_result_status_alt)
        v?.setTextColor(HSApplication.getContext().resources.getColor(R.color.health_status_unhealthy))
    }

    fun refreshContent() {
        // A type outside 1 to 4 leaves every child view as the layout inflated it, apart from the
        // status colour set below.
        when (type) {
            TYPE_HEART -> {
                iconHealthItem?.setImageDrawable(ContextCompat.getDrawable(context, heartRateImg))
                titleHealthItem?.text = resources.getText(R.string.health_title_heart_rate)
                statusHealthItem?.text = resources.getText(R.string.health_status_1)
                dataHealthItem?.text = resources.getText(R.string.health_heart_rate)
                unitHealthItem?.text = resources.getText(R.string.health_unit_heart_rate)
                tipHealthItem?.text = resources.getText(R.string.health_result_tip_heart)
            }
            TYPE_PRESS -> {
                iconHealthItem?.setImageDrawable(ContextCompat.getDrawable(context, pressureImg))
                titleHealthItem?.text = resources.getText(R.string.health_title_pressure)
                statusHealthItem?.text = resources.getText(R.string.health_status_1)
                dataHealthItem?.text = resources.getText(R.string.health_pressure)
                unitHealthItem?.text = resources.getText(R.string.health_unit_pressure)
                tipHealthItem?.text = resources.getText(R.string.health_result_tip_pressure)
            }
            TYPE_SPO2 -> {
                iconHealthItem?.setImageDrawable(ContextCompat.getDrawable(context, spO2Img))
                titleHealthItem?.text = resources.getText(R.string.health_title_SpO2)
                statusHealthItem?.text = resources.getText(R.string.health_status_1)
                dataHealthItem?.text = resources.getText(R.string.health_SpO2)
                unitHealthItem?.text = resources.getText(R.string.health_unit_SpO2)
                tipHealthItem?.text = resources.getText(R.string.health_result_tip_spo2)
            }
            TYPE_BREATH -> {
                iconHealthItem?.setImageDrawable(ContextCompat.getDrawable(context, breathRateImg))
                titleHealthItem?.text = resources.getText(R.string.health_title_breath_rate)
                statusHealthItem?.text = resources.getText(R.string.health_status_1)
                dataHealthItem?.text = resources.getText(R.string.health_breath_rate)
                unitHealthItem?.text = resources.getText(R.string.health_unit_breath_rate)
                tipHealthItem?.text = resources.getText(R.string.health_result_tip_breath)
            }
        }
        // Restores the normal status colour, undoing the colour set by applyUnhealthyStyle; a
        // background set there is not cleared.
        statusHealthItem?.setTextColor(ContextCompat.getColor(context, R.color.green_button_pressed))
    }
}
