/*
 * Fetches the walk page's home data and runs the reward bubbles it offers. HomeDataManager posts
 * today's and exchanged step counts and reports the parsed data or a failure. Each
 * HomeRewardManager object owns one live value of SportsViewModel: update posts a BubbleReward or
 * null and schedules its expiry, and a tap on the bubble calls claim. A successful claim hides the
 * bubble, records the coins and opens the result page. Each object keeps its own handler and
 * in-flight call.
 */
package com.galronor.sports.core

import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.bridazo.test.main.walk.WalkHeadView
import com.bridazo.test.module.bytepower.walkhome.bean.HomeRewardBean
import com.bridazo.test.module.bytepower.walkhome.bean.HomeStepBean
import com.bridazo.test.module.bytepower.walkhome.bean.StepRewardBean
import com.tormerio.app.framework.HSApplication
import retrofit2.Call

/** The walk page's home data: the offers (bubbles) of the app server for today's steps. */
class HomeDataManager private constructor() {
    /** Told on the main thread. */
    interface Callback {
        fun onSuccess(dataBean: HomeStepBean.DataBean?)
        fun onFail()
    }

    fun loadHomeData(todaySteps: Int, exchangeSteps: Int, callback: Callback) {
        // Sent as the request body under the keys today_steps and exchange_steps.
        val body = mapOf<String, Any>("today_steps" to todaySteps, "exchange_steps" to exchangeSteps)
        // A success whose data is null still goes to onSuccess, with null.
        RequestHelper.execute(MainScreenApi.Holder.get().homeData(body)) { result ->
            when (result) {
                is RequestResult.Success<*> -> callback.onSuccess(result.data as HomeStepBean.DataBean?)
                is RequestResult.Failure<*> -> callback.onFail()
            }
        }
    }

    companion object {
        /**
         * Created when the companion loads; getInstance always returns this one object.
         */
        private val instance = HomeDataManager()

        @JvmStatic
        fun getInstance() = instance
    }
}

/**
 * One kind of walk-page bubble: update() turns its home-data entry into an offered reward posted to the
 * bubble's live (nothing offered: null, the bubble hides). Claiming it asks the server, hides the bubble
 * and opens the result page (action, entrance), where the coins can be doubled.
 */
abstract class HomeRewardManager(
        private val kind: String,
        private val actionId: Int,
        private val entrance: String
) : Duty {
    /**
     * Null while no SportsViewModel instance exists, in which case every write below does nothing.
     */
    protected abstract fun live(): MutableLiveData<RewardHandler>?

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Non-null while a claim request is in flight, which blocks a second claim from a double tap.
     */
    private var call: Call<*>? = null
    /**
     * Hides the bubble when its time runs out; update posts it, and it is removed before each new
     * update and on destroy.
     */
    private val expire = Runnable { live()?.value = null }

    /** The offered bubble: its server id and coins. */
    inner class BubbleReward(val rewardId: String?, private val coins: Int) : RewardHandler {
        /**
         * Points the reward back at its manager, whose onReward hides the bubble.
         */
        override fun getRewardPolicy(): Duty = this@HomeRewardManager
        override fun getRewardCount(): Int = coins
        /**
         * Tapping the bubble starts the server claim rather than granting coins at once.
         */
        override fun onReward() = claim(this)
    }

    open fun update(bean: HomeRewardBean) {
        // Dropped first so an older expiry cannot clear the offer posted below.
        handler.removeCallbacks(expire)
        // An invalid entry, or zero or negative coins, means nothing is offered.
        if (!bean.isValid || bean.reward_value <= 0) {
            live()?.value = null
            return
        }
        live()?.value = BubbleReward(bean.reward_id, bean.reward_value)
        if (bean.left_time > 0) {
            // left_time is in seconds, so 30 posts the expiry 30000 ms later; 0 or less keeps the
            // bubble until the next update.
            handler.postDelayed(expire, bean.left_time * 1000L)
        }
    }

    private fun claim(reward: BubbleReward) {
        // One claim at a time per manager; taps made while one is pending are dropped.
        if (call != null) {
            return
        }
        // A null reward id is sent as an empty string.
        val body = mapOf<String, Any>("kind" to kind, "reward_id" to (reward.rewardId ?: ""))
        val request = MainScreenApi.Holder.get().claimBubble(body)
        call = request
        RequestHelper.execute(request) { result ->
            call = null
            if (result is RequestResult.Success<*>) {
                // A success without data returns here, leaving the bubble shown and opening no
                // page.
                val data = result.data as StepRewardBean.DataBean? ?: return@execute
                // Hides the bubble first, then records the coins and opens the result page.
                onReward(reward)
                CoinRecord.recordCoins()
                showResult(data)
            } else {
                // the walk page takes bubble taps again; the offer is gone (claimed elsewhere or over): hide it
                WalkHeadView.setCoinRewardEnabled(true)
                if (live()?.value === reward) {
                    live()?.value = null
                }
            }
        }
    }

    private fun showResult(data: StepRewardBean.DataBean) {
        val context = HSApplication.getContext()
        // The result page is started by class name from the application context.
        val intent = Intent().setClassName(context, MultiRewardManager.RESULT_PAGE)
        intent.putExtra("EXTRA_KEY_ACTION_ID", actionId)
        intent.putExtra("EXTRA_KEY_EVENT_ID", data.event_id)
        intent.putExtra("EXTRA_KEY_REWARD_COIN_COUNT", data.reward_value)
        // Doubling is offered only when the server sent an event id.
        intent.putExtra("EXTRA_KEY_IS_MULTI_REWARD", data.event_id != null)
        intent.putExtra("EXTRA_KEY_ENTRANCE", entrance)
        // Needed because the application context is not an activity, and Android refuses to start
        // an activity from it without a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** The walk page is gone: drop the pending expiry and any claim in flight. */
    fun onWalkFragmentDestroy() {
        handler.removeCallbacks(expire)
        // Cancelling and clearing call lets the next page's taps claim again.
        call?.cancel()
        call = null
    }

    /**
     * Bubbles are driven by update and claim, so start and run have nothing to do.
     */
    override fun start() {}

    override fun run() {}

    /** A claimed bubble hides. */
    override fun onReward(reward: RewardHandler) {
        // Compared by identity, so a newer offer posted while the claim ran stays visible.
        if (live()?.value === reward) {
            live()?.value = null
        }
    }
}

/** The surprise red packet (stateLive). */
object RedPacketManager : HomeRewardManager("red_packet", 101, "SurprisePacket") {
    override fun live() = SportsViewModel.instance?.stateLive
}

/** The first random coin bubble (detailLive). */
object RandomRewardManager : HomeRewardManager("random", 100, "RandomCoin") {
    override fun live() = SportsViewModel.instance?.detailLive
}

/** The second random coin bubble (summaryLive). */
object RandomRewardManager2 : HomeRewardManager("random", 100, "RandomCoin") {
    /**
     * Same kind and action as RandomRewardManager but a separate object, so the two bubbles have
     * separate live values, timers and claims.
     */
    override fun live() = SportsViewModel.instance?.summaryLive
}

/** The time-limited bubble (bannerLive); it hides when its time is up. */
object LimitTimeRewardManager : HomeRewardManager("limit_time", 100, "TimeLimitedDuty") {
    override fun live() = SportsViewModel.instance?.bannerLive
}

/** The first watch-a-video bubble (listLive): claimed after the video (RandomCoinDialogFragment). */
object WatchAdBonusManager : HomeRewardManager("watch_ad", 100, "WalkWatchAdDuty") {
    override fun live() = SportsViewModel.instance?.listLive
}

/** The second watch-a-video bubble (rankingLive). */
object WatchAdBonusManager2 : HomeRewardManager("watch_ad", 100, "WalkWatchAdDuty") {
    override fun live() = SportsViewModel.instance?.rankingLive
}

/** The coins of the steps walked today (the home data's walk_step_bonus; headerLive). */
object StepRewardManager : HomeRewardManager("walk_bonus", 100, "StepBonus") {
    override fun live() = SportsViewModel.instance?.headerLive
}
