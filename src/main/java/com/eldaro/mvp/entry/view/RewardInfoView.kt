/*
 * Compound view that shows one reward as an icon, a type label and an amount. At construction it
 * reads the expanded attribute, which defaults to false, to choose between two layouts and
 * inflates the chosen one into itself. Both layouts must therefore provide the icReward,
 * rewardType and rewardValue ids that setReward looks up.
 */
package com.eldaro.mvp.entry.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.eldaro.R

/**
 * JvmOverloads generates the (Context) and (Context, AttributeSet) constructors that code and XML
 * inflation call.
 */
class RewardInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val coinIconRes = R.drawable.ic_quiz_coin
    private val wealthIconRes = R.drawable.ic_quiz_wealth
    private val couponIconRes = R.drawable.ic_quiz_coupon

    private val coinLabelRes = R.string.coin
    private val wealthLabelRes = R.string.wealth
    private val couponLabelRes = R.string.coupon

    init {
        context.obtainStyledAttributes(attrs, R.styleable.RewardInfoView).run {
            val expanded = getBoolean(R.styleable.RewardInfoView_expanded, false)
            // The attribute array is recycled as soon as the flag is read and is not touched
            // afterwards.
            recycle()

            val layoutRes = when {
                expanded -> R.layout.layout_reward_info_view_expanded
                else -> R.layout.layout_reward_info_view
            }
            inflate(context, layoutRes, this@RewardInfoView)
        }
    }

    // type: 1 = coin, 2 = wealth, 4 = coupon
    fun setReward(type: Int, value: String) {
        // Any other type leaves the previous icon and label unchanged, and only the value text
        // below is updated.
        when (type) {
            1 -> {
                this.findViewById<AppCompatImageView>(R.id.icReward).setImageDrawable(ContextCompat.getDrawable(context, coinIconRes))
                this.findViewById<TextView>(R.id.rewardType).text = resources.getString(coinLabelRes)
            }
            2 -> {
                this.findViewById<AppCompatImageView>(R.id.icReward).setImageDrawable(ContextCompat.getDrawable(context, wealthIconRes))
                this.findViewById<TextView>(R.id.rewardType).text = resources.getString(wealthLabelRes)
            }
            4 -> {
                this.findViewById<AppCompatImageView>(R.id.icReward).setImageDrawable(ContextCompat.getDrawable(context, couponIconRes))
                this.findViewById<TextView>(R.id.rewardType).text = resources.getString(couponLabelRes)
            }
        }
        this.findViewById<TextView>(R.id.rewardValue).text = value
    }
}
