/*
 * Builds the floating reward-bubble header of the walk screen: setupView inflates the layout,
 * binds each bubble to a SportsViewModel LiveData and attaches click listeners. Each observer
 * shows its bubble, with a coin amount, while its reward item has a positive count, and hides it
 * otherwise. Remote-config values decide which bubbles are used and whether amounts are shown.
 * Clicks go through onRewardClicked, which finds the item behind the clicked bubble and either
 * opens the random-coin dialog or calls the item's onReward. Two companion flags, shared by every
 * instance and by ClickAllowedResetter, gate those clicks.
 */
package com.bridazo.test.main.walk

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.bridazo.test.R
import com.bridazo.test.main.walk.bonusdialog.RandomCoinDialogFragment
import com.bridazo.test.main.widget.AchievementBonusView
import com.bridazo.test.main.widget.CoinBubbleView
import com.bridazo.test.main.widget.RandomBubbleView
import com.bridazo.test.main.widget.StepDialView
import com.bridazo.test.main.widget.WatchAdCoinBubbleView
import com.galronor.sports.core.Analytics
import com.galronor.sports.core.RemoteConfig
import com.galronor.sports.core.RewardHandler
import com.galronor.sports.core.SportsViewModel
import com.galronor.sports.core.StepCounter

class WalkHeadView : CoordinatorLayout {
    companion object {
        /**
         * Shared by all instances; pauseClicks clears it and ClickAllowedResetter sets it back to
         * true one second later.
         */
        private var clickAllowed: Boolean = true
        /**
         * Cleared when a non-watch-ad bubble reward is granted, and stays false until
         * setCoinRewardEnabled(true) is called.
         */
        private var coinRewardEnabled: Boolean = true

        fun setCoinRewardEnabled(enabled: Boolean) {
            coinRewardEnabled = enabled
        }

        fun setClickAllowed(allowed: Boolean) {
            clickAllowed = allowed
        }
    }

    /**
     * Reward mode, read once per instance at construction; toInt truncates, so a config value of
     * 2.9 becomes mode 2.
     */
    private val rewardContent: Int =
        RemoteConfig.getDouble("topic-7rwue2w0n", "reward_content", 1.0).toInt()
    /**
     * When false, watch-ad bubbles show empty amount text instead of the count.
     */
    private val videoRewardCoinShow: Boolean =
        RemoteConfig.getBoolean("topic-7rwue2w0n", "if_videoreward_coin_show", false)
    /**
     * When false, ordinary bubbles show "?" instead of the count; the achievement bubble never
     * gets amount text either way.
     */
    private val normalRewardCoinShow: Boolean =
        RemoteConfig.getBoolean("topic-7rwue2w0n", "if_normalreward_coin_show", false)

    constructor(context: Context, attr: AttributeSet?) : super(context, attr)

    constructor(
        context: Context,
        attr: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attr, defStyleAttr)

    /**
     * Must run before the other methods, because the bubbles only exist once inflate has added the
     * layout to this view; each call inflates and attaches another copy. The dial is set once from
     * today's steps and is not updated here afterwards.
     */
    fun setupView(lifecycleOwner: LifecycleOwner) {
        View.inflate(context, R.layout.view_float_coin_and_package, this)
        observeRewards(lifecycleOwner)
        setupClickListeners()
        findViewById<StepDialView>(R.id.dailyStepWidget)?.setProcess(StepCounter.getTodaySteps())
    }

    private fun setupClickListeners() {
        // Each listener goes through onRewardClicked and then logs its origin; the log is written
        // even when the click gates reject the reward.
        findViewById<RandomBubbleView>(R.id.surpriseBubbleView)?.setOnClickListener {
            onRewardClicked(it)
            Analytics.logEvent("WalkStatus_CoinReward_Clicked", "Origin", "SurprisePacket")
        }
        findViewById<CoinBubbleView>(R.id.stepExchangeBubbleView)?.setOnClickListener {
            onRewardClicked(it)
            Analytics.logEvent("WalkStatus_CoinReward_Clicked", "Origin", "StepExchangeCoin")
        }
        findViewById<RandomBubbleView>(R.id.randomCoinBubbleView1)?.setOnClickListener {
            onRewardClicked(it)
            Analytics.logEvent("WalkStatus_CoinReward_Clicked", "Origin", "RandomCoin")
        }
        findViewById<RandomBubbleView>(R.id.randomCoinBubbleView2)?.setOnClickListener {
            onRewardClicked(it)
            Analytics.logEvent("WalkStatus_CoinReward_Clicked", "Origin", "RandomCoin")
        }
        findViewById<RandomBubbleView>(R.id.timeLimitedBonus)?.setOnClickListener {
            onRewardClicked(it)
            Analytics.logEvent("WalkStatus_CoinReward_Clicked", "Origin", "TimeLimitedDuty")
        }
        // Watch-ad bubbles also log the video click, both as a plain event and under the
        // remote-config topic.
        findViewById<WatchAdCoinBubbleView>(R.id.walkWatchAdBubbleView1)?.setOnClickListener {
            onRewardClicked(it)
            Analytics.logEvent("WalkStatus_CoinReward_Clicked", "Origin", "WalkWatchAdDuty")
            Analytics.logEvent("video_reward_click")
            Analytics.logTopicEvent("topic-7rwue2w0n", "video_reward_click")
        }
        findViewById<WatchAdCoinBubbleView>(R.id.walkWatchAdBubbleView2)?.setOnClickListener {
            onRewardClicked(it)
            Analytics.logEvent("WalkStatus_CoinReward_Clicked", "Origin", "WalkWatchAdDuty")
            Analytics.logEvent("video_reward_click")
            Analytics.logTopicEvent("topic-7rwue2w0n", "video_reward_click")
        }

        // The achievement bubble bypasses onRewardClicked and its gates, using the shared listener
        // instance.
        findViewById<AchievementBonusView>(R.id.achievement_bonus_view1)?.setOnClickListener(AchievementBonusClickListener.instance)
    }

    private fun observeRewards(
        lifecycleOwner: LifecycleOwner
    ) {
        // Looked up once and captured by the observers; a missing id yields null, and the safe
        // calls then make that observer do nothing.
        val surpriseBubbleView = findViewById<RandomBubbleView>(R.id.surpriseBubbleView)
        val stepExchangeBubbleView = findViewById<CoinBubbleView>(R.id.stepExchangeBubbleView)
        val randomCoinBubbleView1 = findViewById<RandomBubbleView>(R.id.randomCoinBubbleView1)
        val randomCoinBubbleView2 = findViewById<RandomBubbleView>(R.id.randomCoinBubbleView2)
        val timeLimitedBonusView = findViewById<RandomBubbleView>(R.id.timeLimitedBonus)
        val achievementBonusView = findViewById<AchievementBonusView>(R.id.achievement_bonus_view1)
        val walkWatchAdBubble1 = findViewById<WatchAdCoinBubbleView>(R.id.walkWatchAdBubbleView1)
        val walkWatchAdBubble2 = findViewById<WatchAdCoinBubbleView>(R.id.walkWatchAdBubbleView2)

        // Pattern for the observers below: store the item (possibly null) on the bubble first,
        // then show it, set its amount and start floating when rewardCount is above zero, or else
        // hide it. For example, a count of 0 still stores the item but hides the bubble.
        SportsViewModel.instance?.footerLive?.observe(lifecycleOwner, Observer {
            stepExchangeBubbleView?.reward = it
            if (it != null && it.rewardCount > 0) {
                stepExchangeBubbleView?.visibility = View.VISIBLE
                stepExchangeBubbleView?.reward = it
                stepExchangeBubbleView?.setGoldCoinAmount(it.rewardCount.toString())
                stepExchangeBubbleView?.startFloating()
            } else {
                stepExchangeBubbleView?.hideBubble()
            }
        })

        // Modes worked through: mode 1 uses the random-1 and surprise bubbles but no watch-ad
        // bubbles, mode 2 uses the watch-ad bubbles only, and mode 3 uses both groups. The step,
        // random-2, achievement and time-limited bubbles are observed in every mode.
        if (rewardContent != 2) {
            SportsViewModel.instance?.detailLive?.observe(lifecycleOwner, Observer {
                randomCoinBubbleView1?.reward = it
                if (it != null && it.rewardCount > 0) {
                    randomCoinBubbleView1?.visibility = View.VISIBLE
                    randomCoinBubbleView1?.reward = it
                    randomCoinBubbleView1?.setGoldCoinAmount(if (normalRewardCoinShow) it.rewardCount.toString() else "?")
                    randomCoinBubbleView1?.startFloating()
                } else {
                    randomCoinBubbleView1?.hideBubble()
                }
            })
            SportsViewModel.instance?.stateLive?.observe(lifecycleOwner, Observer {
                surpriseBubbleView?.reward = it
                // Unlike the others, the surprise bubble is shown for any non-null item, even one
                // with a rewardCount of 0.
                if (it == null) {
                    surpriseBubbleView?.hideBubble()
                } else {
                    surpriseBubbleView?.visibility = View.VISIBLE
                    surpriseBubbleView?.startFloating()
                    surpriseBubbleView?.setGoldCoinAmount(if (normalRewardCoinShow) it.rewardCount.toString() else "?")
                }
            })
        } else {
            // Hidden up front because in mode 2 no observer is registered to show them.
            randomCoinBubbleView1?.hideBubble()
            surpriseBubbleView?.hideBubble()
        }

        SportsViewModel.instance?.summaryLive?.observe(lifecycleOwner, Observer {
            randomCoinBubbleView2?.reward = it
            if (it != null && it.rewardCount > 0) {
                randomCoinBubbleView2?.visibility = View.VISIBLE
                randomCoinBubbleView2?.reward = it
                randomCoinBubbleView2?.setGoldCoinAmount(if (normalRewardCoinShow) it.rewardCount.toString() else "?")
                randomCoinBubbleView2?.startFloating()
            } else {
                randomCoinBubbleView2?.hideBubble()
            }
        })
        // Only visibility and floating are driven here; no coin amount is set for the achievement
        // bubble.
        SportsViewModel.instance?.pickLive?.observe(lifecycleOwner, Observer {
            achievementBonusView?.reward = it
            if (it != null && it.rewardCount > 0) {
                achievementBonusView?.visibility = View.VISIBLE
                achievementBonusView?.reward = it
                achievementBonusView?.startFloating()
            } else {
                achievementBonusView?.hideBubble()
            }
        })
        SportsViewModel.instance?.bannerLive?.observe(lifecycleOwner, Observer {
            timeLimitedBonusView?.reward = it
            if (it != null && it.rewardCount > 0) {
                timeLimitedBonusView?.visibility = View.VISIBLE
                timeLimitedBonusView?.reward = it
                timeLimitedBonusView?.setGoldCoinAmount(if (normalRewardCoinShow) it.rewardCount.toString() else "?")
                timeLimitedBonusView?.startFloating()
            } else {
                timeLimitedBonusView?.hideBubble()
            }
        })
        // Watch-ad bubbles are only used for reward content modes 2 and 3
        if (rewardContent == 2 || rewardContent == 3) {
            SportsViewModel.instance?.listLive?.observe(lifecycleOwner, Observer {
                walkWatchAdBubble1?.reward = it
                if (it != null && it.rewardCount > 0) {
                    walkWatchAdBubble1?.visibility = View.VISIBLE
                    walkWatchAdBubble1?.reward = it
                    // Uses empty text rather than "?" when amounts are hidden.
                    walkWatchAdBubble1?.setGoldCoinAmount(if (videoRewardCoinShow) it.rewardCount.toString() else "")
                    walkWatchAdBubble1?.startFloating()
                } else {
                    walkWatchAdBubble1?.hideBubble()
                }
            })
            SportsViewModel.instance?.rankingLive?.observe(lifecycleOwner, Observer {
                walkWatchAdBubble2?.reward = it
                if (it != null && it.rewardCount > 0) {
                    walkWatchAdBubble2?.visibility = View.VISIBLE
                    walkWatchAdBubble2?.reward = it
                    walkWatchAdBubble2?.setGoldCoinAmount(if (videoRewardCoinShow) it.rewardCount.toString() else "")
                    walkWatchAdBubble2?.startFloating()
                } else {
                    walkWatchAdBubble2?.hideBubble()
                }
            })
        } else {
            walkWatchAdBubble1?.hideBubble()
            walkWatchAdBubble2?.hideBubble()
        }
    }

    /**
     * Does nothing unless both companion gates are open. The item to reward is read from the
     * LiveData's current value at click time, not from the reward stored on the bubble.
     */
    private fun onRewardClicked(view: View) {
        if (clickAllowed && coinRewardEnabled) {
            Analytics.logTopicEvent("topic-7rwue2w0n", "all_reward_click")
            var rewardCallback: RewardHandler? = null
            var source = ""
            // Picks a branch by comparing the clicked view's hashCode with each child looked up by
            // id, and the first equal entry wins. If none matches, source stays empty and
            // rewardCallback stays null.
            when (view.hashCode()) {
                findViewById<RandomBubbleView>(R.id.timeLimitedBonus).hashCode() -> {
                    rewardCallback = SportsViewModel.instance?.bannerLive?.value
                    source = "ARG_VALUE_SOURCE_LIMITED"
                }
                findViewById<RandomBubbleView>(R.id.randomCoinBubbleView1).hashCode() -> {
                    rewardCallback = SportsViewModel.instance?.detailLive?.value
                    source = "ARG_VALUE_SOURCE_RANDOM_1"
                }
                findViewById<RandomBubbleView>(R.id.randomCoinBubbleView2).hashCode() -> {
                    rewardCallback = SportsViewModel.instance?.summaryLive?.value
                    source = "ARG_VALUE_SOURCE_RANDOM_2"
                }
                findViewById<CoinBubbleView>(R.id.stepExchangeBubbleView).hashCode() -> {
                    rewardCallback = SportsViewModel.instance?.footerLive?.value
                    source = "ARG_VALUE_SOURCE_STEP"
                }
                findViewById<RandomBubbleView>(R.id.surpriseBubbleView).hashCode() -> {
                    rewardCallback = SportsViewModel.instance?.stateLive?.value
                    source = "ARG_VALUE_SOURCE_SURPRISE"
                }
                findViewById<WatchAdCoinBubbleView>(R.id.walkWatchAdBubbleView1).hashCode() -> {
                    rewardCallback = SportsViewModel.instance?.listLive?.value
                    source = "WALK_WATCH_AD_BONUS_1"
                }
                findViewById<WatchAdCoinBubbleView>(R.id.walkWatchAdBubbleView2).hashCode() -> {
                    rewardCallback = SportsViewModel.instance?.rankingLive?.value
                    source = "WALK_WATCH_AD_BONUS_2"
                }
            }

            // Watch-ad sources only open the dialog and leave coinRewardEnabled unchanged. Every
            // other source clears coinRewardEnabled before calling onReward, so later bubble
            // clicks are ignored until the flag is enabled again.
            when (source) {
                "WALK_WATCH_AD_BONUS_1", "WALK_WATCH_AD_BONUS_2" -> {
                    showRandomCoinDialog(source)
                }
                else -> {
                    coinRewardEnabled = false
                    rewardCallback?.onReward()
                }
            }
        }
    }

    /**
     * One-second debounce: every instance stops accepting bubble clicks until the posted
     * ClickAllowedResetter runs. handler comes from the attached window, so this expects the view
     * to be attached.
     */
    fun pauseClicks() {
        clickAllowed = false
        handler.postDelayed(ClickAllowedResetter.instance, 1000)
    }

    /**
     * Only stops the floating animation; visibility and the stored rewards stay as they are, so a
     * later observer update can start floating again.
     */
    fun clearBubbles() {
        findViewById<RandomBubbleView>(R.id.surpriseBubbleView)?.stopFloating()
        findViewById<CoinBubbleView>(R.id.stepExchangeBubbleView)?.stopFloating()
        findViewById<RandomBubbleView>(R.id.randomCoinBubbleView1)?.stopFloating()
        findViewById<RandomBubbleView>(R.id.randomCoinBubbleView2)?.stopFloating()
        findViewById<WatchAdCoinBubbleView>(R.id.walkWatchAdBubbleView1)?.stopFloating()
        findViewById<WatchAdCoinBubbleView>(R.id.walkWatchAdBubbleView2)?.stopFloating()
    }

    private fun showRandomCoinDialog(source: String) {
        // Without a shared fragment manager from WalkFragment, nothing happens, not even the click
        // pause.
        WalkFragment.sharedFragmentManager?.let { fm ->
            pauseClicks()
            val dialog = RandomCoinDialogFragment()
            val args = Bundle()
            // Carries WALK_WATCH_AD_BONUS_1 or WALK_WATCH_AD_BONUS_2 to the dialog under
            // ARG_KEY_SOURCE.
            args.putString("ARG_KEY_SOURCE", source)
            dialog.arguments = args
            // Added without a container, so it shows as a dialog. commitAllowingStateLoss lets the
            // transaction go through even after the host's state has been saved, where commit
            // would throw.
            fm.beginTransaction().add(dialog, "RandomCoinDialogFragmentTag").commitAllowingStateLoss()
        }
    }
}
