/*
 * Shows four reward boxes and a tip line, built from a list of box data. updateBoxes maps each
 * entry to a BoxView by position and picks the box's look and click handler from the entry's
 * reward status. The tip shows how many more uses reach the next target, or is hidden when no box
 * has status 1. The three handlers come from setClickListeners and do nothing by default.
 */
package com.bridazo.test.module.prizewheel.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible

import com.bridazo.test.R
import com.bridazo.test.module.prizewheel.network.bean.BoxInfo

class BoxPanelView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Boxes take these handlers at the moment updateBoxes applies a status, so setClickListeners
     * must be called first. Changing the handlers later does not reach boxes that were already
     * updated.
     */
    private var disabledClickListener: (String?) -> Unit = {}
    private var closedClickListener: (String?) -> Unit = {}
    private var openedClickListener: (String?) -> Unit = {}


    init {
        inflate(context, R.layout.layout_box_panel, this)
    }

    fun updateBoxes(boxInfo: List<BoxInfo.DataBean>, used: Int) {
        val boxViews =
                listOf(
                        findViewById<BoxView>(R.id.box1),
                        findViewById<BoxView>(R.id.box2),
                        findViewById<BoxView>(R.id.box3),
                        findViewById<BoxView>(R.id.box4))
        // The data must match the four box views one to one; any other count leaves the panel
        // unchanged.
        if (boxViews.size != boxInfo.size) return
        val targetCounts = mutableListOf<Int>()
        var tipsNoLeft = true
        boxViews.forEachIndexed { index, boxView ->
            val info = boxInfo[index]
            targetCounts.add(info.box_target_count)
            when (info.box_reward_status) {
                1 -> {
                    // targetCount is set before applyStatus because applyStatus reads it to build
                    // the status 1 button text.
                    boxView.targetCount = info.box_target_count
                    boxView.applyStatus(1, disabledClickListener)
                    tipsNoLeft = false
                }
                2 -> {
                    boxView.applyStatus(2, closedClickListener)
                }
                3 -> {
                    boxView.applyStatus(3, openedClickListener)
                }
                else -> {
                }
            }
            // The id is stored for every entry, including unknown statuses that keep the box's
            // current look, and it is the value click handlers receive.
            boxView.boxId = info.box_reward_id
        }

        if (tipsNoLeft) {
            findViewById<TextView>(R.id.boxPanelTip).isVisible = false
            return
        }

        findViewById<TextView>(R.id.boxPanelTip).isVisible = true

        // The tip uses the first target, in list order, that is still above used. Example: targets
        // 10, 20, 30 and 40 with used 15 give 20 - 15 = 5.
        for (i in targetCounts.indices) {
            val targetCount = targetCounts[i]
            val remain = targetCount - used
            if (remain > 0) {
                findViewById<TextView>(R.id.boxPanelTip).text = context.getString(R.string.prize_wheel_remain_tip, remain)
                break
            }
        }
    }

    fun setClickListeners(disabledClickListener: (String?) -> Unit,
                          closedClickListener: (String?) -> Unit,
                          openedClickListener: (String?) -> Unit) {
        this.disabledClickListener = disabledClickListener
        this.closedClickListener = closedClickListener
        this.openedClickListener = openedClickListener
    }
}
