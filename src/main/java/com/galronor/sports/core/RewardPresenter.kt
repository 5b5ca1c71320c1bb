/*
 * Drives a RewardView for the quiz result. init picks the item to show, onDoubleButtonClick plays
 * a reward video and then asks the server to double that item, and loadAd fills the page's express
 * ad slot. The view is held between attach and detach, and every callback reads it again, so
 * answers that arrive after detach are dropped. The ad view is owned here and is destroyed by
 * release or by the next loadAd.
 */
package com.galronor.sports.core

import android.app.Activity
import com.eldaro.R
import com.eldaro.mvp.reward.QuizRewardShowItemBean

/**
 * The quiz result: shows the coin (or cash) reward of the list, doubles it once after a reward
 * video through the server, and loads the page's express ad.
 */
class RewardPresenter {

    private var view: RewardView? = null
    private var shown: QuizRewardShowItemBean? = null
    private var expressAdView: ExpressAdView? = null

    fun attach(view: RewardView) {
        this.view = view
    }

    fun detach() {
        view = null
    }

    fun release() {
        expressAdView?.destroy()
        expressAdView = null
    }

    fun init(isSuccess: Boolean, list: List<QuizRewardShowItemBean>, couponId: String?) {
        // Prefers the first item of type 1 or 2, else the first item of any type; an empty list
        // shows type 1 with 0.0. For example, types [3, 2, 1] show the type 2 item.
        val item = list.firstOrNull { it.type == 1 || it.type == 2 } ?: list.firstOrNull()
        shown = item
        val type = item?.type ?: 1
        val value = item?.value ?: 0.0
        if (isSuccess) view?.showSuccessResult(type, value) else view?.showFailResult(type, value)
    }

    fun onDoubleButtonClick(activity: Activity) {
        // The button needs a shown item with an event id; without one it does nothing.
        val item = shown ?: return
        val eventId = item.eventId ?: return
        val callback = QuizHost.instance.callback
        callback?.onRewardVideoChance()
        RewardAdLoader.loadRewardAd(activity, AdConfig.rewardAdId, object : RewardAdLoader.RewardAdListener {
            override fun onResult(success: Boolean) {
                if (!success) {
                    return
                }
                callback?.onRewardVideoFinished()
                view?.showLoading()
                // The answer carries the added coins, and the view gets their sum with the item's
                // value: an item worth 50 with coins 50 shows 100.
                ApiClient.INSTANCE.create(QuizApi::class.java).doubleReward(mapOf("event_id" to eventId)).send { data, _ ->
                    val view = view ?: return@send
                    view.hideLoading()
                    if (data == null) {
                        ToastUtils.showToast(activity.getString(R.string.double_reward_failed))
                        return@send
                    }
                    view.showDoubleRewardResult(item.type, item.value + data.get("coins").asDouble)
                }
            }
        })
    }

    fun loadAd(activity: Activity, adId: String) {
        view?.showAdLoading()
        val callback = QuizHost.instance.callback
        callback?.onExpressChance()
        // A second load destroys the previous ad first, so only one ad view is held.
        expressAdView?.destroy()
        val ad = ExpressAdView(activity, adId, false)
        expressAdView = ad
        // The loaded callback can fire more than once; the flag passes the ad to the view only on
        // the first call.
        var shownOnce = false
        ad.setExpressAdViewListener(object : ExpressAdView.ExpressAdViewListener {
            override fun onAdClicked() {
                callback?.onExpressClicked()
            }
        })
        ad.setAcbExpressAdListener(object : AcbExpressAdView.AcbExpressAdListener {
            override fun onAdLoaded(adView: AcbExpressAdView, ratio: Float) {
                if (!shownOnce) {
                    shownOnce = true
                    view?.showAd(ad)
                }
            }

            override fun onAdFailed(adView: AcbExpressAdView, error: AdError) {
                view?.clearAdContainer()
            }
        })
        ad.loadAd()
    }
}
