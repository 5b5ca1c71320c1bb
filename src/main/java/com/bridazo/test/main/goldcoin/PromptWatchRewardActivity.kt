/*
 * Shows a prompt that offers a reward video, in a step-exchange or cash-out variant picked by an
 * enter-type extra. Launcher.start packs a listener and the enter type into the intent. onCreate
 * reads them back, adjusts the layout for the step-exchange variant and builds a RewardAdRequester
 * around the listener if one came through. The two buttons and onStart log analytics per variant.
 * The watch button then either requests and shows an ad here, or hands showing to the
 * listener-backed requester and closes.
 */
package com.bridazo.test.main.goldcoin

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.bridazo.test.HSAppCompatActivity
import com.bridazo.test.R
import com.galronor.sports.core.Analytics
import com.galronor.sports.core.RewardAdRequester
import com.galronor.sports.core.RewardEntranceManager
import com.galronor.sports.core.StatusBarUtils

class PromptWatchRewardActivity : HSAppCompatActivity() {

    /**
     * Overwrites texts and the image of the shared pre-check layout, so it must run after
     * setContentView has inflated those views.
     */
    fun showExchangeStepLayout() {
        findViewById<TextView>(R.id.close).text = getText(R.string.step_refuse)
        findViewById<TextView>(R.id.watchRewardVideo).text = getText(R.string.pre_check_exchange)
        findViewById<AppCompatImageView>(R.id.coinTreasureChest).setImageResource(R.drawable.ic_exchange_step_check)

        findViewById<TextView>(R.id.desTitle).text = getText(R.string.pre_check_exchange_step)
        findViewById<TextView>(R.id.des).visibility = View.VISIBLE

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pre_check)
        StatusBarUtils.makeStatusBarTransparent(this)

        // Null when the extra is missing; TextUtils.equals then returns false and the default
        // layout stays.
        val enterType = intent?.extras?.getString(EXTRA_KEY_ENTER_TYPE)
        if (TextUtils.equals(enterType, EXTRA_KEY_EXCHANGE_STEP)) {
            showExchangeStepLayout()
        }

        var rewardAdListener: RewardAdRequester.RewardAdListener? = null
        // The extra is optional: when absent the listener stays null and a default requester is
        // built below.
        intent.getSerializableExtra(EXTRA_KEY_REWARD_AD_REQUESTER)?.let {
            rewardAdListener = it as RewardAdRequester.RewardAdListener
        }

        // Copied into a val so the null check can pick a constructor; the var itself is still read
        // inside the click handler.
        val listener = rewardAdListener
        val requester = if (listener == null) {
            RewardAdRequester()
        } else {
            RewardAdRequester(listener)
        }

        findViewById<TextView>(R.id.watchRewardVideo).setOnClickListener {
            if (TextUtils.equals(intent?.extras?.getString(EXTRA_KEY_ENTER_TYPE), EXTRA_KEY_EXCHANGE_STEP)) {
                Analytics.logEvent("WalkStatus_StepExchangeLimit_WatchAdButton_Clicked")
            } else if (TextUtils.equals(intent?.extras?.getString(EXTRA_KEY_ENTER_TYPE), EXTRA_KEY_CASH_OUT)) {
                Analytics.logEvent("MePage_WithdrawPage_RewardVideo_WatchAdButton_Clicked")
            }

            // Without a caller-supplied listener the ad is requested and shown here
            if (rewardAdListener == null) {
                Analytics.logEvent("Ad_RewardVideo_Chance", "Entrance","WithDraw")
                Analytics.logTopicEvent("topic-7pgcyi00v", "ad_rewardvideo_chance")
                requester.requestAndShow(object : RewardAdRequester.RewardAdListener {
                    override fun onRewarded(amount: Int) {
                        // The result is set before finish so the caller receives RESULT_OK only
                        // when the reward callback fires; closing the ad without reward leaves the
                        // default result.
                        setResult(RESULT_OK)
                        finish()

                        Analytics.logEvent("Ad_RewardVideo_Finished", "Entrance","WithDraw")
                        Analytics.logTopicEvent("topic-7pgcyi00v", "ad_rewardvideo_finished")
                    }

                    override fun onAdShown() {
                    }

                    override fun onAdClosed() {
                        Analytics.logEvent("Ad_RewardVideo_Closed", "Entrance","WithDraw")
                        Analytics.logTopicEvent("topic-7pgcyi00v", "ad_rewardvideo_closed")
                    }

                }, this@PromptWatchRewardActivity, "MultiReward")
            } else {
                // Unlike the branch above, the entrance label comes from RewardEntranceManager
                // rather than the fixed WithDraw value.
                Analytics.logEvent("Ad_RewardVideo_Chance", "Entrance", RewardEntranceManager.entrance)
                requester.show(this)

                // Finishes right after asking to show, without setting a result.
                finish()
            }
        }
        findViewById<TextView>(R.id.close).setOnClickListener {
            if (TextUtils.equals(intent?.extras?.getString(EXTRA_KEY_ENTER_TYPE), EXTRA_KEY_EXCHANGE_STEP)) {
                Analytics.logEvent("WalkStatus_StepExchangeLimit_CloseButton_Clicked")
            } else if (TextUtils.equals(intent?.extras?.getString(EXTRA_KEY_ENTER_TYPE), EXTRA_KEY_CASH_OUT)) {
                Analytics.logEvent("MePage_WithdrawPage_RewardVideo_CloseButton_Clicked")
            }

            // Closing sets no result, so a caller waiting for a result gets the default canceled
            // outcome.
            finish()
        }
    }

    /**
     * onStart runs again each time the page returns to the foreground, so one instance can log the
     * page-view event more than once.
     */
    override fun onStart() {
        super.onStart()
        if (TextUtils.equals(intent?.extras?.getString(EXTRA_KEY_ENTER_TYPE), EXTRA_KEY_EXCHANGE_STEP)) {
            Analytics.logEvent("WalkStatus_StepExchangeLimit_Page_VIewed")
        } else if (TextUtils.equals(intent?.extras?.getString(EXTRA_KEY_ENTER_TYPE), EXTRA_KEY_CASH_OUT)) {
            Analytics.logEvent("MePage_WithdrawPage_RewardVideo_Page_Viewed")
        }

    }

    /**
     * The keys are private, so start is the only way outside code can fill these extras; enterType
     * should match one of the two variant values or no variant-specific events are logged.
     */
    companion object Launcher {
        private const val EXTRA_KEY_REWARD_AD_REQUESTER = "EXTRA_KEY_REWARD_AD_REQUESTER"
        private const val EXTRA_KEY_ENTER_TYPE = "EXTRA_KEY_ENTER_TYPE"
        private const val EXTRA_KEY_EXCHANGE_STEP = "EXTRA_KEY_EXCHANGE_STEP"
        private const val EXTRA_KEY_CASH_OUT = "EXTRA_KEY_CASH_OUT"

        fun start(context: Context, enterType: String, rewardAdListener: RewardAdRequester.RewardAdListener) {
            val intent = Intent(context, PromptWatchRewardActivity::class.java)
            intent.putExtra(EXTRA_KEY_REWARD_AD_REQUESTER, rewardAdListener)
            // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK;
            // the other flags reuse an existing instance instead of stacking a new one.
            if (context !is HSAppCompatActivity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_SINGLE_TOP or
                        Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra(EXTRA_KEY_ENTER_TYPE, enterType)
            context.startActivity(intent)
        }
    }
}
