/*
 * Runs the doubling flow of a result page in three steps: prepare stores a one-shot action,
 * running it loads and shows a reward video in the current activity, and an earned reward asks
 * TaskAgency to double the grant and reopens the result page with the granted coins. Every failure
 * on the way, from a failed load to a missing activity or a failed double, ends silently.
 */
package com.galronor.sports.core

import android.content.Intent
import com.bridazo.test.module.bytepower.gold.task.TaskAgency
import com.tormerio.app.framework.HSApplication

/**
 * The double of a result page: prepare() keeps the grant (event id, action, entrance); the pending
 * action plays the "MultiReward" reward video over the page in front, doubles the grant on the server
 * and opens the result page again with the coins the double added.
 */
object MultiRewardManager {
    /** The app's result page (ReceiveResultActivity). */
    const val RESULT_PAGE = "com.bridazo.test.main.ReceiveResultActivity"
    const val PLACEMENT = "MultiReward"

    /**
     * Held until run or replaced; a second prepare replaces the first grant's action.
     */
    private var pendingAction: Runnable? = null

    fun prepare(eventId: String, actionId: Int, entrance: String?) {
        pendingAction = Runnable {
            // Cleared before the video starts, so getPendingAction returns null once the flow has
            // begun.
            pendingAction = null
            playVideo(eventId, actionId, entrance)
        }
    }

    fun getPendingAction(): Runnable? = pendingAction

    private fun playVideo(eventId: String, actionId: Int, entrance: String?) {
        val loader = LoadTracker.createLoader(PLACEMENT)
        loader.load(object : RewardVideoLoader.RewardVideoLoadListener {
            override fun onLoaded(list: List<RewardVideoAd>) {
                // With no activity in front or an empty list the flow stops here.
                val activity = AppSessionTracker.getInstance().currentActivity() ?: return
                val video = list.firstOrNull() ?: return
                video.setListener(object : RewardVideoAd.RewardVideoAdListener {
                    override fun onRewardEarned(type: Int) {
                        requestDouble(eventId, actionId, entrance)
                    }

                    override fun onAdClosed() {
                        video.release()
                    }
                })
                video.show(activity)
            }

            override fun onLoadFailed(error: RewardVideoLoadError?) {
            }
        })
    }

    private fun requestDouble(eventId: String, actionId: Int, entrance: String?) {
        TaskAgency.requestDouble(object : TaskAgency.RemoteDoubleListener {
            // The actionId shown is the one this callback receives, which shadows the one passed
            // in.
            override fun onRewardGranted(actionId: Int, coins: Int) {
                showResult(actionId, coins, eventId, entrance)
            }

            override fun onFail(errorCode: Int) {
            }
        }, eventId, actionId, 1)
    }

    private fun showResult(actionId: Int, coins: Int, eventId: String, entrance: String?) {
        val context = HSApplication.getContext()
        // The page is named by a class string, and the application context needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity.
        val intent = Intent().setClassName(context, RESULT_PAGE)
        intent.putExtra("EXTRA_KEY_ACTION_ID", actionId)
        intent.putExtra("EXTRA_KEY_EVENT_ID", eventId)
        intent.putExtra("EXTRA_KEY_REWARD_COIN_COUNT", coins)
        intent.putExtra("EXTRA_KEY_ENTRANCE_IS_MULTIPLE_REWARD", true)
        intent.putExtra("EXTRA_KEY_ENTRANCE", entrance)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
