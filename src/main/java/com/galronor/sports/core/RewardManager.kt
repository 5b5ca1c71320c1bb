/*
 * A global holder that the scratch card host fills and its page reads. Plain fields hold the
 * token, app id, tracker, callback, placement and ad helper, and LiveData holds the balance and
 * the ad-status position. postValue lets claimReward and show be called from any thread, and
 * observers get the latest value on the main thread, so two quick posts may deliver only the
 * second.
 */
package com.galronor.sports.core

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Entry of the scratch card module: the host gives it its user token, tracker and reward callback
 * (init), the ad placement (load) and the coin balance (claimReward); the page reads them back.
 */
object RewardManager {

    /** What the page's "try other" button resets; the host sets it (setAdHelper). */
    interface AdHelper {
        fun reset()
    }

    private var adHelper: AdHelper? = null

    private var token: String? = null
    private var appId: String? = null
    private var tracker: ScratchTracker? = null
    private var rewardCallback: RewardCallback? = null
    private var placement: String? = null
    private val coinLiveData = MutableLiveData<Int>()
    /**
     * Holds the last position posted by show; a null position is posted too.
     */
    private val adStatusLiveData = MutableLiveData<String>()

    fun init(token: String, appId: String, tracker: ScratchTracker, callback: RewardCallback) {
        this.token = token
        this.appId = appId
        this.tracker = tracker
        this.rewardCallback = callback
    }

    fun load(placement: String) {
        this.placement = placement
    }

    /** A non-empty position makes a showing scratch page load its status again. */
    fun show(position: String?) {
        adStatusLiveData.postValue(position)
    }

    /** The user's coin balance, shown on the page. */
    fun claimReward(coins: Int) {
        // Only posts coins as the new balance; no server call is made here.
        coinLiveData.postValue(coins)
    }

    /**
     * The placement from the last load, or null before any load.
     */
    fun getAdPosition(): String? = placement

    fun getTracker(): ScratchTracker? = tracker

    fun getRewardCallback(): RewardCallback? = rewardCallback

    /**
     * Exposed as read-only LiveData, so only this object can post new values.
     */
    fun getCoinLiveData(): LiveData<Int> = coinLiveData

    fun getAdStatusLiveData(): LiveData<String> = adStatusLiveData

    fun getAdHelper(): AdHelper? = adHelper

    fun setAdHelper(helper: AdHelper?) {
        adHelper = helper
    }
}
