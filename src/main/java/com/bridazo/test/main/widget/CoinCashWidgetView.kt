/*
 * A coin balance widget that inflates its layout and plays a reward sequence. The sequence starts
 * an optional Lottie feed animation and may play a sound depending on a remote flag. It then
 * counts the label up to the new balance while pulsing the widget's own scale, with every animator
 * started through one AnimatorSet.
 */
package com.bridazo.test.main.widget

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.bridazo.test.R
import com.bridazo.test.main.MainActivity
import com.galronor.sports.core.RemoteConfig
import com.galronor.sports.core.CoinSoundPlayer

class CoinCashWidgetView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RelativeLayout(context, attrs, defStyleAttr) {
    var activity: MainActivity? = null

    private var viewCache: HashMap<Int, View>? = null

    init {
        inflate(context, R.layout.layout_coin_cash_widget_view, this)
    }

    fun getChildView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var childView: View? = viewCache!![id]
        if (childView == null) {
            childView = findViewById(id)
            viewCache!![id] = childView
        }
        return childView
    }

    /**
     * The returned animator scales this whole widget, not a child, by the same factor on both
     * axes.
     */
    fun createScaleAnimator(fromScale: Float, toScale: Float, duration: Long, delay: Long): ValueAnimator {
        return ValueAnimator.ofFloat(fromScale, toScale).apply {
            this.duration = duration
            this.startDelay = delay
            addUpdateListener {
                val scale = it.animatedValue as Float
                this@CoinCashWidgetView.scaleX = scale
                this@CoinCashWidgetView.scaleY = scale
            }
        }
    }

    /**
     * coins is the balance after the reward. For example, coins 150 with reward 50 counts the
     * label from 100 to 150 between 1220 and 1670 ms, while a reward of 0 simply shows coins.
     */
    fun playRewardAnimation(coins: Int, reward: Int, coinFeedAnim: LottieAnimationView?) {
        coinFeedAnim?.playAnimation()
        // The sound plays only when the remote flag is true, and false is passed as the fallback
        // value.
        if (RemoteConfig.getBoolean("topic-7pgcpvygn", "coinfeed_end_voice", false)) {
            CoinSoundPlayer.play()
        }
        val increaseAnim = ValueAnimator.ofInt(coins - reward, coins).apply {
            duration = 450L
            startDelay = 1220L
            addUpdateListener {
                // The animated Int is written through toString, so the label shows plain digits
                // with no formatting.
                setText(it.animatedValue.toString())
            }
        }
        val animatorSet = AnimatorSet()
        // playTogether starts all the animators at once, but each delay equals the previous delay
        // plus its duration (1220+100=1320, 1320+100=1420, 1420+80=1500, 1500+80=1580). The pulses
        // therefore run back to back, scaling 1 → 1.06 → 1.02 → 1.09 → 1.03 → 1, and the last one
        // ends at 1670 ms together with the count.
        val scaleInStep1 = createScaleAnimator(1f, 1.06f, 100L, 1220L)
        val scaleInStep2 = createScaleAnimator(1.06f, 1.02f, 100L, 1320L)
        val scaleOutStep1 = createScaleAnimator(1.02f, 1.09f, 80L, 1420L)
        val scaleOutStep2 = createScaleAnimator(1.09f, 1.03f, 80L, 1500L)
        val scaleOutStep3 = createScaleAnimator(1.03f, 1.0f, 90L, 1580L)
        animatorSet.playTogether(
            increaseAnim,
            scaleInStep1,
            scaleInStep2,
            scaleOutStep1,
            scaleOutStep2,
            scaleOutStep3
        )
        animatorSet.start()
    }

    fun setText(text: String) {
        (getChildView(R.id.coins) as TextView?)?.text = text
    }
}
