/*
 * Claims the short-video rewards from the server and publishes the results as LiveData for the
 * video page. Its init registers claimReward as the pending task and claimBonus as the ad
 * callback, so both hooks exist only after something first touches this object. A reward claim
 * updates the task status and fires the rewarded event. A bonus claim fires the bonus event, and a
 * failed bonus claim publishes nothing.
 */
package com.galronor.sports.core

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.google.gson.annotations.SerializedName
import retrofit2.Call
import retrofit2.http.POST

/**
 * The "watch short videos for coins" task: each full ring claims one video's coins (the pending task of
 * PendingRewardManager), and the bonus video after four of them claims the bonus (AdCallbackHolder).
 */
object ShortVideoRewardManager {
    /** One video's reward: its coins, the balance, and the task's state ("sleep" once today's videos are used up). */
    class VideoReward(
        @SerializedName("reward_coin") private val coins: Int = 0,
        @SerializedName("current_coins") val currentCoins: Int = 0,
        @SerializedName("status") private val status: String? = null
    ) {
        fun rewardCoin(): Int = coins

        /**
         * Any status other than sleep, null included, counts as idle.
         */
        fun state(): TaskState = if (status == "sleep") TaskState.SLEEP else TaskState.IDLE
    }

    /** The bonus after four videos. */
    class BonusReward(
        @SerializedName("reward_coins") val rewardCoins: Int = 0,
        @SerializedName("current_coins") val currentCoins: Int = 0
    )

    interface Service {
        @POST("/short_video/reward")
        fun reward(): Call<HttpResponse<VideoReward>>

        @POST("/short_video/bonus")
        fun bonus(): Call<HttpResponse<BonusReward>>
    }

    /** Hands each value only to the pages that observe it when it is set: a page created later does not replay it. */
    private class Event<T> : MutableLiveData<T>() {
        private var version = 0

        override fun setValue(value: T?) {
            version++
            super.setValue(value)
        }

        override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
            val since = version
            // At version 3 when a page subscribes, the held value is skipped, and the next
            // setValue (version 4) reaches the page.
            super.observe(owner, Observer { if (version > since) observer.onChanged(it) })
        }
    }

    private val rewarded = Event<Boolean>()
    private val status = MutableLiveData<VideoReward>()
    private val count = MutableLiveData<Int>()
    private val bonus = Event<BonusReward>()

    /**
     * Runs on first access to the object.
     */
    init {
        PendingRewardManager.setPendingTask(Runnable { claimReward() })
        AdCallbackHolder.set(Runnable { claimBonus() })
    }

    /** True after each video reward the server granted, false when it refused one. */
    fun rewardedEvent(): MutableLiveData<Boolean> = rewarded

    fun taskStatus(): LiveData<VideoReward> = status

    /** Rewards since the last bonus, kept by the page. */
    fun rewardCount(): MutableLiveData<Int> = count

    fun coinReward(): LiveData<BonusReward> = bonus

    private fun service() = ApiClient.INSTANCE.create(Service::class.java)

    fun claimReward() {
        RequestHelper.execute(service().reward()) { result ->
            if (result is RequestResult.Success<*>) {
                (result.data as? VideoReward)?.let { status.value = it }
                rewarded.value = true
            } else {
                // Any result other than Success, a server refusal or a network failure, reports
                // false.
                rewarded.value = false
            }
        }
    }

    fun claimBonus() {
        RequestHelper.execute(service().bonus()) { result ->
            if (result is RequestResult.Success<*>) {
                (result.data as? BonusReward)?.let { bonus.value = it }
            }
        }
    }
}
