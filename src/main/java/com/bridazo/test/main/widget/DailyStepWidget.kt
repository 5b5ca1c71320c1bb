/*
 * Shows a daily step count against a 10,000-step goal as a progress bar, a coin icon and one of
 * two popover texts. The constructor inflates the layout into this view, and `findCachedView`
 * resolves child views once and keeps them in a lazily created map. `setProcess` is the entry
 * point: it writes the count, picks one of three bar states from the progress fraction, stores the
 * next milestone, and then calls `updateRestText` so the hint reads the new `nextTarget`.
 */
package com.bridazo.test.main.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.bridazo.test.R
import com.galronor.sports.core.DensityUtil
import kotlin.jvm.JvmOverloads

open class DailyStepWidget @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Created on first lookup; a child that resolves to null is looked up again on the next call,
     * because `?:` treats the stored null as a miss.
     */
    private var viewCache: HashMap<Int, View?>? = null

    fun findCachedView(id: Int) = (viewCache ?: HashMap<Int, View?>().also { viewCache = it }).let {
        it[id] ?: findViewById<View>(id).also { v -> it[id] = v }
    }

    private var progress: Float = 0F
    private var nextTarget: Int = 0

    init {
        inflate(context, R.layout.item_daily_step_layout, this)
    }

    fun updateRestText() {
        val textPopOver = findCachedView(R.id.textPopover) as TextView
        textPopOver.text = String.format(resources.getString(R.string.daily_step_process_rest_step), nextTarget)
    }

    fun setProcess(step: Int) {
        (findCachedView(R.id.dailyStepCount) as TextView).text = step.toString()
        // Fraction of the 10,000 goal, e.g. 4500 steps gives 0.45; values above 1 are possible.
        progress = step.toFloat() / 10000F
        findCachedView(R.id.processBarForeground).visibility = VISIBLE
        // Below 2% (under 200 steps, or negative counts) the bar is hidden rather than drawn too
        // narrow.
        if (progress < 0.02F) {
            findCachedView(R.id.processBarForeground).visibility = GONE
            findCachedView(R.id.ic_coin).visibility = VISIBLE
            findCachedView(R.id.textPopoverMax).visibility = GONE
            findCachedView(R.id.textPopover).visibility = VISIBLE
        } else if (progress.toInt() >= 1) {
            findCachedView(R.id.processBarForeground).layoutParams.let {
                it.width = DensityUtil.dpToPx(136)
                findCachedView(R.id.processBarForeground).layoutParams = it
            }
            findCachedView(R.id.textPopoverMax).visibility = VISIBLE
            findCachedView(R.id.textPopover).visibility = GONE
            findCachedView(R.id.ic_coin).visibility = GONE
        } else {
            findCachedView(R.id.processBarForeground).layoutParams.let {
                // The bar scales across the background width minus 4dp, e.g. 0.45 of (background −
                // 4dp) for 4500 steps.
                it.width = ((findCachedView(R.id.processBarBackground).layoutParams.width - DensityUtil.dpToPx(4)) * progress).toInt()
                findCachedView(R.id.processBarForeground).layoutParams = it
            }
            findCachedView(R.id.ic_coin).visibility = VISIBLE
            findCachedView(R.id.textPopoverMax).visibility = GONE
            findCachedView(R.id.textPopover).visibility = VISIBLE
        }

        // Next step milestone shown in the remaining-steps hint
        nextTarget = when {
            (step < 1000) -> 1000
            step in 1000..2999 -> 3000
            step in 3000..4999 -> 5000
            step in 5000..7999 -> 8000
            step in 8000..9999 -> 10000
            else -> nextTarget
        }
        // Must run after `nextTarget` is assigned, or the hint shows the previous milestone.
        if (progress < 1F) updateRestText()
    }
}
