/*
 * Draws a seven-day check-in board. On construction it inflates its layout and observes
 * SportsViewModel.choicesLive, with the hosting MainActivity as lifecycle owner. Each emission
 * rebuilds a row of seven GoldCoinView children from the array, marks the seventh as special, and
 * sets the title from CheckInManager.checkInCount. If SportsViewModel.instance is null, nothing is
 * observed and the board stays as inflated.
 */
package com.bridazo.test.main.me.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.bridazo.test.R
import com.bridazo.test.main.MainActivity
import com.galronor.sports.core.CheckInItem
import com.galronor.sports.core.CheckInManager
import com.galronor.sports.core.DutyStatus
import com.galronor.sports.core.SportsViewModel
import kotlinx.android.synthetic.main.item_gold_coin_check_in_board.view.*

class CheckInBoardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.item_gold_coin_check_in_board, this)

        // The context must be a MainActivity; any other context makes this cast throw.
        SportsViewModel.instance?.choicesLive
                ?.observe((context) as MainActivity, Observer<Array<CheckInItem>> { coinInfo ->
                    coin_container_layout?.removeAllViews()
                    // Zero width with weight 1 splits the row into seven equal columns; this one
                    // params object is shared by all seven children.
                    val layoutParams = LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        weight = 1f
                    }
                    for (i in 0 until 7) {
                        val goldCoinView = GoldCoinView(context).apply {
                            this.layoutParams = layoutParams
                            this.commonBottomText =
                                    context.getString(R.string.number_day, (i + 1))
                            // A null array falls back to IDLE and 0 coins; a non-null array needs
                            // at least seven entries, because get(i) throws past its end.
                            this.state = coinInfo?.get(i)?.getCoinState() ?: DutyStatus.IDLE
                            this.coinNum = coinInfo?.get(i)?.getCoinNum() ?: 0
                        }
                        coin_container_layout?.addView(goldCoinView)
                        // set special item
                        if (i == 6) {
                            goldCoinView.specialItem = true
                        }
                        goldCoinView.refreshState()
                    }
                    findViewById<TextView>(R.id.checkInBoardTitleView)?.text = context.getString(
                            R.string.gold_coin_checked_in_days_desc, CheckInManager.checkInCount
                    )
                })
    }
}
