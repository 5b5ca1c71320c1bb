/*
 * Builds a floating bubble by inflating its own layout into itself at construction. It sets the
 * amount text on request and holds a reward handler for callers to set.
 */
package com.bridazo.test.main.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.bridazo.test.R
import com.galronor.sports.core.RewardHandler

/** A floating "watch a video for coins" bubble: coins over a coin with a play mark. */
class WatchAdCoinBubbleView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FloatBubbleView(context, attrs, defStyleAttr) {
    var reward: RewardHandler? = null

    init {
        inflate(context, R.layout.item_watch_ad_bubble, this)
    }

    fun setGoldCoinAmount(goldCoinAmount: String) {
        findViewById<TextView>(R.id.watchAdCoinAmount).text = goldCoinAmount
    }
}
