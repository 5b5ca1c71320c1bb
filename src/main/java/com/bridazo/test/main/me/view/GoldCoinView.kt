/*
 * One day's cell on the check-in board. Every constructor inflates layout_gold_coin and binds the
 * child views through initViews. The caller then sets specialItem, coinNum, state and
 * commonBottomText and calls refreshState, because setting these properties does not redraw
 * anything. refreshState maps the DutyStatus to what is shown: a coin with its count or a gift for
 * IDLE, a finished icon with checked-in text for SLEEP, and a playing animation with red text and
 * reward click listeners for ACTIVE.
 */
package com.bridazo.test.main.me.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.bridazo.test.R
import com.galronor.sports.core.Analytics
import com.galronor.sports.core.CheckInManager
import com.galronor.sports.core.DutyStatus
import com.galronor.sports.core.MultiRewardManager

class GoldCoinView : RelativeLayout {

    lateinit var baseImage: AppCompatImageView
    lateinit var animView: LottieAnimationView
    lateinit var coinNumberView: TextView
    lateinit var bottomDescription: TextView
    lateinit var doubleTip: TextView
    lateinit var doubleImage: AppCompatImageView

    /**
     * Only refreshState reads these four properties; changing one afterwards has no visible effect
     * until it is called again.
     */
    var specialItem: Boolean = false
    var coinNum: Int = 0
    var state: DutyStatus = DutyStatus.IDLE
    var commonBottomText: String = ""

    /**
     * Used only by the ACTIVE branch, and it runs last there, so baseImage ends up INVISIBLE (it
     * keeps its layout space) instead of GONE. The listeners stay attached after a later refresh
     * to IDLE or SLEEP, although those states hide the views they are on.
     */
    fun setupClickListeners() {
        baseImage.visibility = View.INVISIBLE
        animView.setOnClickListener(DoubleRewardClickListener)
        doubleTip.setOnClickListener(DoubleRewardClickListener)
        doubleImage.setOnClickListener(DoubleRewardClickListener)
    }

    /**
     * Shared by IDLE and SLEEP; it makes baseImage visible again after an ACTIVE state has hidden
     * it.
     */
    fun showBaseImage() {
        doubleImage.visibility = View.GONE
        doubleTip.visibility = View.GONE
        baseImage.visibility = View.VISIBLE
    }

    constructor(ctx: Context) : super(ctx) {
        initViews(ctx)
    }

    constructor(ctx: Context, attrs: AttributeSet) : super(ctx, attrs) {
        initViews(ctx)
    }

    constructor(ctx: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
            ctx,
            attrs,
            defStyleAttr
    ) {
        initViews(ctx)
    }

    /**
     * A single listener object shared by every coin view, so a click behaves the same whichever
     * day was tapped.
     */
    object DoubleRewardClickListener : View.OnClickListener {
        override fun onClick(view: View?) {
            MultiRewardManager.prepare(CheckInManager.getEventId(), 0x10, "SigninPacket")
            // getPendingAction may return null; then nothing runs, but the click is still logged
            // below.
            MultiRewardManager.getPendingAction()?.run()
            Analytics.logEvent("DailyTask_Signin_Double_Clicked")
        }
    }

    /**
     * Every constructor calls this, so the lateinit views are set before refreshState can touch
     * them.
     */
    fun initViews(context: Context) {
        inflate(context, R.layout.layout_gold_coin, this)
        baseImage = findViewById(R.id.base_image)
        animView = findViewById(R.id.lottie_get_reward)
        coinNumberView = findViewById(R.id.coin_num)
        bottomDescription = findViewById(R.id.bottom_description)
        doubleTip = findViewById(R.id.double_tip)
        doubleImage = findViewById(R.id.double_image)
    }

    /**
     * Every branch sets the visibility of each child it shows or hides, so the result does not
     * depend on the state drawn before.
     */
    fun refreshState() {
        when (state) {
            DutyStatus.IDLE -> {
                // The special (day 7) cell shows a gift and hides the number, because it has no
                // coin count to display.
                if (specialItem) {
                    baseImage.setImageDrawable(resources.getDrawable(R.drawable.png_gift))
                    coinNumberView.visibility = View.GONE
                } else {
                    baseImage.setImageDrawable(resources.getDrawable(R.drawable.ic_gold_coin_checkin))
                    coinNumberView.visibility = View.VISIBLE
                    coinNumberView.text = coinNum.toString()
                }
                doubleImage.visibility = View.GONE
                doubleTip.visibility = View.GONE
                bottomDescription.text = commonBottomText
                bottomDescription.setTextColor(
                        ContextCompat.getColor(
                                context,
                                R.color.primary_black_36_transparent
                        )
                )
                showBaseImage()
                animView.visibility = View.GONE
            }
            DutyStatus.SLEEP -> {
                doubleImage.visibility = View.GONE
                doubleTip.visibility = View.GONE
                coinNumberView.visibility = View.GONE
                baseImage.setImageDrawable(resources.getDrawable(R.drawable.ic_gold_coin_checkin_finish))
                bottomDescription.text = resources.getString(R.string.text_checked_in)
                bottomDescription.setTextColor(
                        ContextCompat.getColor(
                                context,
                                R.color.primary_black_36_transparent
                        )
                )
                animView.visibility = View.GONE
                showBaseImage()
            }

            DutyStatus.ACTIVE -> {
                doubleImage.visibility = View.GONE
                doubleTip.visibility = View.GONE
                baseImage.visibility = View.GONE
                animView.visibility = View.VISIBLE
                coinNumberView.visibility = View.GONE
                bottomDescription.text = resources.getString(R.string.text_double_checked_in)
                val colorInt = Color.parseColor("#fd2e45")
                bottomDescription.setTextColor(colorInt)
                // Restarts the animation on every refresh while the state is ACTIVE.
                animView.playAnimation()
                setupClickListeners()
            }
        }

    }


}
