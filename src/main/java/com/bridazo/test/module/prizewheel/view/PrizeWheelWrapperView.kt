/*
 * Hosts the prize wheel, its coin counter and a box panel, and drives them from a
 * PrizeWheelViewModel shared with the hosting activity. Construction inflates the layout, fetches
 * the view model and observes its LiveData: spin times, coins, box info, the wheel query result
 * and a loading flag that refreshes boxes and hands out the pending spin reward. onFinishInflate
 * wires box taps to a rewarded ad, and the box is opened only after the ad closes with a reward.
 * The box result then opens the reward page and releases the touch blocker.
 */
package com.bridazo.test.module.prizewheel.view

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.bridazo.test.HSAppCompatActivity
import com.bridazo.test.R
import com.bridazo.test.main.ReceiveResultActivity
import com.bridazo.test.module.prizewheel.network.bean.BoxInfo
import com.bridazo.test.module.prizewheel.network.bean.RewardBoxResult
import com.bridazo.test.module.prizewheel.network.bean.WheelQueryResult
import com.bridazo.test.module.prizewheel.network.bean.WheelRewardResult
import com.bridazo.test.module.prizewheel.view.dialog.NoAdDialog
import com.galronor.sports.core.AdPreloader
import com.galronor.sports.core.Analytics
import com.galronor.sports.core.DialogUtils
import com.galronor.sports.core.LoadingHelper
import com.galronor.sports.core.PrizeWheelViewModel
import com.galronor.sports.core.RewardAdHelper
import com.galronor.sports.core.SimpleCallback
import com.galronor.sports.core.ToastUtils
import kotlinx.android.synthetic.main.layout_prize_wheel.view.*

class PrizeWheelWrapperView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    lateinit var activity: HSAppCompatActivity
    lateinit var viewModel: PrizeWheelViewModel

    // Coin value currently on screen; each count-up animation starts from it.
    private var displayedCoins = 0
    // Latest coin target, stored even when no animation runs.
    private var totalCoins = 0
    private var noAdDialog: NoAdDialog? = null

    private var loadingHelper: LoadingHelper? = null

    // The layout is inflated before any observer, so the synthetic view references exist when
    // LiveData first emits.
    init {
        inflate(context, R.layout.layout_prize_wheel, this)

        // The layout editor skips view-model wiring, since its context is not the activity.
        if (!isInEditMode) {
            if (initViewModel()) {
                // When the helper reports done, the wheel is queried again.
                loadingHelper = LoadingHelper(object : SimpleCallback {
                    override fun onDone() {
                        viewModel.queryWheel()
                    }
                })

                // Picks countLiveData: 2 once the daily limit is hit, else 1 when no spins remain,
                // else 0. Example: used 5 of 5 gives 2 whatever the times value; used 3 of 5 with
                // 0 times gives 1.
                viewModel.timesLiveData.observe(activity, Observer<Int> {
                    if (it != null) {
                        prizeWheel?.updateTimes(it)

                        if (viewModel.dailyUsedTimes >= viewModel.dailyMaxTimes) {
                            viewModel.countLiveData.value = 2
                        } else {
                            viewModel.countLiveData.value = if (it == 0) 1 else 0
                        }
                    }
                })
                viewModel.coinLiveData.observe(activity, Observer<Int> {
                    if (it != null) {
                        updateCoins(it)
                    }
                })
                viewModel.boxInfoLiveData.observe(activity, Observer<BoxInfo> {
                    if (it != null) {
                        boxPanelView?.updateBoxes(it.data, viewModel.dailyUsedTimes)
                    }
                })
                // A null result means a query is in flight, so the loading overlay covers the root
                // view.
                viewModel.queryResult.observe(activity, Observer<WheelQueryResult> {
                    if (it == null) {
                        loadingHelper?.showLoading(rootView as ViewGroup)
                    } else {
                        if (it.code == 0) {
                            // Loading is hidden first: updateCoins shows nothing while it shows.
                            prizeWheel?.onWheelLoaded()
                            loadingHelper?.hideLoading()
                            loadingHelper?.hideError()
                            updateCoins(it.data.coin_value)
                        } else {
                            // A non-zero code swaps the loading overlay for the error view on this
                            // wrapper.
                            loadingHelper?.hideLoading()
                            loadingHelper?.showError(this@PrizeWheelWrapperView)
                        }
                    }
                })
                // Each true emission refreshes the boxes, counts one daily use and dispatches the
                // reward already held in rewardLiveData.
                viewModel.loadingLiveData.observe(activity, Observer<Boolean> {
                    if (it != null && it) {
                        viewModel.fetchBoxInfo()
                        viewModel.dailyUsedTimes++
                        viewModel.rewardLiveData.value?.dispatchReward()
                    }
                })
            }
        }
    }

    // Only a successful result is acted on, and reward types other than 1 and 100 are ignored.
    private fun WheelRewardResult.dispatchReward() {
        if (this.code == 0) {
            when (this.data.reward_type) {
            // 奖励金币
                1 -> {
                    openMultiRewardPage(this)
                    Analytics.logEvent("Wheel_RewardDialogue_Viewed")
                }
            // 奖励无广告券
                100 -> {
                    // The dialog is kept so onWheelViewed can dismiss it later.
                    noAdDialog = NoAdDialog().also {
                        DialogUtils.showDialog(context as Activity, it)
                    }
                }
            }
        }
    }

    // Sets the coin target and counts the label up to it. Example: displayed 100 and new total 150
    // counts 100 to 150 over 1200 ms. A skipped call still moves the target, so a later call
    // animates from the old shown value.
    private fun updateCoins(rewardedCoin: Int) {
        totalCoins = rewardedCoin
        // No animation while the loading helper is missing or still showing
        if (loadingHelper?.isShowing() != false) {
            return
        }

        val animator = ValueAnimator.ofInt(displayedCoins, totalCoins)
        animator.duration = 1200
        animator.addUpdateListener {
            displayedCoins = it.animatedValue as Int
            totalCash?.text = resources.getString(R.string.prize_wheel_total_coin, displayedCoins.toLong())
        }

        // Posting defers the start to the view's message queue rather than starting inside the
        // observer call.
        post { animator.start() }
    }

    fun clearImageMemory() {
        if (context != null) {
            // Drops Glide's in-memory image cache for this context.
            Glide.get(context).clearMemory()
        }
    }

    // Opens the result screen for a spin reward. The multi-reward flag is true only when
    // reward_multiple is above 0.
    private fun openMultiRewardPage(result: WheelRewardResult) {
        val intent = Intent(context, ReceiveResultActivity::class.java)
        intent.putExtra("EXTRA_KEY_REWARD_COIN_COUNT", result.data.reward_value)
        intent.putExtra("EXTRA_KEY_IS_MULTI_REWARD", result.data.reward_multiple > 0)
        intent.putExtra("EXTRA_KEY_EVENT_ID", result.data.event_id)
        intent.putExtra("EXTRA_KEY_ACTION_ID", 5)
        intent.putExtra("EXTRA_KEY_ENTRANCE", "lotterywheel")
        // SINGLE_TOP with CLEAR_TOP reuses an existing ReceiveResultActivity on the back stack
        // instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        context.startActivity(intent)
    }

    // Opens the result screen for a box reward, carrying only the coin count, with no event id or
    // multi flag.
    private fun openRewardPage(rewardedCoin: Int) {
        val intent = Intent(context, ReceiveResultActivity::class.java)
        intent.putExtra("EXTRA_KEY_REWARD_COIN_COUNT", rewardedCoin)
        intent.putExtra("EXTRA_KEY_ACTION_ID", 5)
        intent.putExtra("EXTRA_KEY_ENTRANCE", "lotterywheel")
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        context.startActivity(intent)
    }

    // Closes any no-ad dialog left from an earlier spin and refreshes the wheel.
    fun onWheelViewed() {
        Analytics.logEvent("Wheel_Play_Viewed")
        noAdDialog?.dismiss()
        viewModel.queryWheel()
    }

    // Always returns true; a context that is not an HSAppCompatActivity makes the cast throw. The
    // provider scopes the view model to the activity, so other views there share it.
    private fun initViewModel(): Boolean {
        activity = context as HSAppCompatActivity
        viewModel = ViewModelProviders.of(activity).get(PrizeWheelViewModel::class.java)
        return true
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Preloads a reward ad before the user can tap a box.
        AdPreloader.preload("BytePowerReward", 1)
        setBackgroundResource(R.drawable.img_bigwheel_main_bg)

        // The first and third listeners only show toasts; the middle one, given the tapped box,
        // runs the ad flow.
        boxPanelView?.setClickListeners({
            ToastUtils.showToast(context.getString(R.string.box_disabled_click))
        }, {
            if (it != null) {
                activity.showCircleProgressBar(Color.GREEN)
                // Blocks touches on the panel while the ad runs. It is hidden again when a box
                // result arrives, or when the ad fails or closes without its reward.
                showProgressIntercept?.visibility = View.VISIBLE
                // Captured by the callbacks, so onAdClosed opens the box only if onRewarded fired
                // first.
                var isRewarded = false
                RewardAdHelper().showAd(object : RewardAdHelper.AdCallback {
                    override fun onRewarded(coin: Int) {
                        isRewarded = true
                        Analytics.logEvent("Ad_RewardVideo_Finished", "Entrance", "lotterywheel")
                    }

                    override fun onFailed() {
                        Analytics.logEvent("Ad_RewardVideo_Failed", "Entrance", "lotterywheel")
                        activity.dismissCircleProgressBar()
                        showProgressIntercept?.visibility = View.GONE
                    }

                    override fun onAdClosed() {
                        Analytics.logEvent("Ad_RewardVideo_Closed", "Entrance", "lotterywheel")
                        if (isRewarded) {
                            viewModel.openRewardBox(it)
                        } else {
                            activity.dismissCircleProgressBar()
                            showProgressIntercept?.visibility = View.GONE
                        }
                    }
                }, activity, "BONUS")
            }
        }, {
            ToastUtils.showToast(context.getString(R.string.box_enabled_open_click))
        })

        // Every non-null box result, success or not, dismisses the progress bar and the touch
        // blocker; only code 0 opens the reward page.
        viewModel.rewardBoxLiveData.observe(activity, Observer<RewardBoxResult> {
            if (it != null) {
                if (it.code == 0) {
                    openRewardPage(it.data.reward_value)
                }
                activity.dismissCircleProgressBar()
                showProgressIntercept?.visibility = View.GONE
            }
        })
    }
}
