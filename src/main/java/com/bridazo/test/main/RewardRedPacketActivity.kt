/*
 * Shows a full-screen new-user red packet. onCreate fills the amount and unit from the launching
 * intent and keeps the amount hidden until the open button is tapped. Tapping it reveals the
 * amount and a login button. A result from the shared SportsViewModel's resultLive reaches
 * redPacketImageView in one of two ways: through the observer, registered only once the app has
 * been entered, or through the login button when user info is valid. Either path calls onReward
 * when rewardCount is positive, then finishes.
 */
package com.bridazo.test.main

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer
import com.bridazo.test.EnterAppActivity
import com.bridazo.test.HSAppCompatActivity
import com.bridazo.test.R
import com.bridazo.test.module.account.LoginByWeChatActivity
import com.bridazo.test.view.NewUserButton
import com.bridazo.test.view.TypefaceTextView
import com.galronor.sports.core.Analytics
import com.galronor.sports.core.RewardHandler
import com.galronor.sports.core.SportsViewModel
import com.galronor.sports.core.StatusBarUtils
import com.galronor.sports.core.UserInfoManager
import java.util.Locale

class RewardRedPacketActivity : HSAppCompatActivity() {

    override fun finish() {
        super.finish()
        // Transition 0,0 removes the exit animation, so the screen vanishes without a slide.
        overridePendingTransition(0, 0)
    }

    /**
     * Closes the screen for every result, including null or a rewardCount of zero, where onReward
     * is skipped. LiveData also delivers a value already set at registration once the activity
     * starts, so an existing result ends the screen right away.
     */
    private fun observeReward() {
        SportsViewModel.instance?.resultLive?.observe(this, object : Observer<RewardHandler?> {
            override fun onChanged(reward: RewardHandler?) {
                val redPacketImageView = findViewById<NewUserButton>(R.id.redPacketImageView)
                redPacketImageView.reward = reward
                if (null != reward && reward.rewardCount > 0) {
                    reward.onReward()
                }
                finish()
            }
        })
    }

    /**
     * Fades progressBarContainer over 500 ms, acting only when the visibility would change. Hiding
     * sets GONE on both end and cancel, so an interrupted fade never leaves it shown. Showing sets
     * VISIBLE before fading alpha 0 to 1.
     */
    private fun animateProgressBar(isShow: Boolean) {
        if (!isShow && findViewById<FrameLayout>(R.id.progressBarContainer).visibility != View.GONE) {
            val animator = ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.progressBarContainer), "alpha", 1f, 0f)
            animator.duration = 500
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    findViewById<FrameLayout>(R.id.progressBarContainer).visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator) {
                    findViewById<FrameLayout>(R.id.progressBarContainer).visibility = View.GONE
                }
            })
            animator.start()
        } else if (isShow && findViewById<FrameLayout>(R.id.progressBarContainer).visibility != View.VISIBLE) {
            findViewById<FrameLayout>(R.id.progressBarContainer).visibility = View.VISIBLE
            val animator = ObjectAnimator.ofFloat(findViewById<FrameLayout>(R.id.progressBarContainer), "alpha", 0f, 1f)
            animator.duration = 500
            animator.start()
        }
    }

    /**
     * The empty body swallows the back key. The screen then closes only through the close button,
     * the login button or a reward result.
     */
    override fun onBackPressed() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gold_coin_new_user_reward)

        StatusBarUtils.makeStatusBarTransparent(this)
        // The amount views start hidden and the open handler reveals them. closeButton reads
        // rewardCashTitleLabel's visibility to tell whether the packet was opened.
        findViewById<TextView>(R.id.rewardCashTitleLabel).visibility = View.INVISIBLE
        findViewById<TypefaceTextView>(R.id.rewardCashLabelView).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.rewardCashUnitView).visibility = View.INVISIBLE

        val redPacketImageView = findViewById<NewUserButton>(R.id.redPacketImageView)
        redPacketImageView.setImageResource(R.drawable.gold_coin_red_packet_reward_guide)
        val rewardAmount = intent.getFloatExtra("EXTRA_KEY_VALUE", 5000F)
        // A missing extra gives 5000. Whole amounts show without decimals and others with two. For
        // example, 12.5 gives floor 12, fraction 0.5 and text "12.50", while 5000.0 gives fraction
        // 0 and text "5000".
        val floorInt = Math.floor(rewardAmount.toDouble()).toFloat().toInt()
        val fraction = rewardAmount - floorInt
        findViewById<TypefaceTextView>(R.id.rewardCashLabelView)?.let {
            it.text = if (fraction > 0) {
                String.format(Locale.CHINA, "%.2f", rewardAmount)
            } else floorInt.toString()
        }
        findViewById<TextView>(R.id.rewardCashUnitView)?.let {
            // An unknown or absent type falls back to the gold coin unit, the same as "coin".
            it.text = when (intent.getStringExtra("EXTRA_KEY_TYPE")) {
                "coin" -> resources.getString(R.string.text_gold_coin)
                "rmb" -> resources.getString(R.string.text_rmb)
                else -> resources.getString(R.string.text_gold_coin)
            }
        }
        // Without entry, no observer is registered and the result is applied only through the
        // login button.
        if (EnterAppActivity.isEntered()) {
            observeReward()
        }
        findViewById<View>(R.id.openButton).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                animateProgressBar(true)
                animateProgressBar(false)
                findViewById<NewUserButton>(R.id.redPacketImageView).setImageResource(R.drawable.gold_coin_red_packet_reward_content)
                findViewById<TextView>(R.id.newUserRedPacketTitleView).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.newUserRedPacketDescView).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.rewardCashTitleLabel).visibility = View.VISIBLE
                findViewById<TypefaceTextView>(R.id.rewardCashLabelView).visibility = View.VISIBLE
                findViewById<TextView>(R.id.rewardCashUnitView).visibility = View.VISIBLE
                Analytics.logEvent("NewUserReward_OpenButton_Clicked")
                Analytics.logEvent("NewUserRewardOpen_Viewed")
                findViewById<TextView>(R.id.loginButton).visibility = View.VISIBLE
                findViewById<TextView>(R.id.loginButton).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // A valid user gets the current result applied and the screen closes, even
                        // when the result is null. Otherwise the login screen opens on top while
                        // this one stays, so the button can be tapped again after returning.
                        if (UserInfoManager.isUserInfoValid()) {
                            val reward = SportsViewModel.instance?.resultLive?.value
                            if (null != reward) {
                                val redPacketImageView = findViewById<NewUserButton>(R.id.redPacketImageView)
                                redPacketImageView.reward = reward
                                if (reward.rewardCount > 0) {
                                    reward.onReward()
                                }
                            }
                            finish()
                        } else {
                            startActivity(Intent(this@RewardRedPacketActivity, LoginByWeChatActivity::class.java))
                            Analytics.logEvent("NewUserRewardOpen_LoginButton_Clicked")
                        }
                    }
                })
            }
        })
        findViewById<AppCompatImageView>(R.id.closeButton).setOnClickListener {
            // The title label's visibility decides which close event is logged.
            val isOpened = findViewById<TextView>(R.id.rewardCashTitleLabel).visibility == View.VISIBLE
            Analytics.logEvent(if (isOpened) "NewUserRewardOpen_CloseButton_Clicked" else "NewUserReward_CloseButton_Clicked")
            finish()
        }
        Analytics.logEvent("NewUserReward_Viewed")
    }
}
