/*
 * One shared handler decides what a tap on the countdown packet does: the page sets
 * UnderLimitRewardMode or LimitReachedRewardMode with setMode, or null while the packet counts
 * down. Both handlers end in open(). open() clears the handler before its request, so repeat taps
 * do nothing while a claim runs. It restores the handler only when the claim fails. On success it
 * raises the stored claim count, resets the stored rest time to a full countdown, updates the
 * bonus total, restarts the countdown widget of the front activity and adds the cash result dialog
 * by class name.
 */
package com.galronor.sports.core

import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.bridazo.test.R
import com.bridazo.test.main.widget.CountdownBonusWidgetView
import com.bridazo.test.module.bytepower.milestone.bean.CashPackageBean
import com.bridazo.test.view.RewardFlashButton

/** What a tap on the countdown red packet does now. */
interface RewardModeHandler {
    fun onReward()
}

/** The countdown red packet's current action (none while it counts down). */
object RewardMode {
    /**
     * Shared by every caller; null means a tap does nothing, which is how the packet stays inert
     * during a countdown.
     */
    private var handler: RewardModeHandler? = null

    @JvmStatic
    fun setMode(mode: RewardModeHandler?) {
        handler = mode
    }

    @JvmStatic
    fun getHandler(): RewardModeHandler? = handler

    /** The cash result page of the countdown packet. */
    const val CASH_RESULT = "com.bridazo.test.main.walk.bonusdialog.BonusCashDialogFragment"

    /**
     * Opens the packet on the server (withAd: after a reward video, worth twice), then counts it, starts the
     * next countdown and shows the cash result (KEY_FROM_COUNTDOWN). A refused or failed claim leaves the packet
     * as it was.
     */
    internal fun open(withAd: Boolean) {
        // The handler is taken and cleared before the request, so a second tap while the request
        // runs finds no handler; a failed claim puts this one back.
        val mode = handler
        setMode(null)
        RequestHelper.execute(MainScreenApi.Holder.get().claimCountdownBonus(mapOf<String, Any>("with_ad" to withAd))) { result ->
            val data = (result as? RequestResult.Success<*>)?.data as CashPackageBean? ?: return@execute setMode(mode)
            // These three steps run even when no FragmentActivity is in front; only the widget and
            // the dialog below need one.
            RewardSettings.saveRewardCount(RewardSettings.getRewardCount() + 1)
            RewardSettings.saveRestTime(RewardSettings.DEFAULT_REST_TIME)
            BonusProgress.setTotal(data.total)
            val activity = AppSessionTracker.getInstance().currentActivity() as? FragmentActivity ?: return@execute
            // Hides the reward label and shows the timer again; the restart uses
            // DEFAULT_REST_TIME, the same value just saved as the rest time.
            activity.findViewById<CountdownBonusWidgetView>(R.id.countdownBonusWidget)?.let {
                it.findViewById<RewardFlashButton>(R.id.countdownActionButton).stopFlash()
                it.findViewById<View>(R.id.text_countdown_reward).visibility = View.GONE
                it.findViewById<View>(R.id.text_countdown_time).visibility = View.VISIBLE
                it.startCountdown(RewardSettings.DEFAULT_REST_TIME)
                it.beginCountingDown()
            }
            val fm = activity.supportFragmentManager
            // The dialog is built through the fragment factory from the class name in CASH_RESULT,
            // and the cast requires that class to be a DialogFragment.
            val dialog = fm.fragmentFactory.instantiate(activity.classLoader, CASH_RESULT) as DialogFragment
            dialog.arguments = Bundle().apply {
                putFloat("KEY_VALUE", data.value)
                putFloat("KEY_TOTAL", data.total)
                putFloat("KEY_TARGET", data.target)
                putString("KEY_FROM", "KEY_FROM_COUNTDOWN")
            }
            // commitAllowingStateLoss lets the dialog be added even when the answer arrives after
            // the activity saved its state, at the cost of the dialog not being restored with that
            // state.
            fm.beginTransaction().add(dialog, "bonusCashDialogFragment").commitAllowingStateLoss()
        }
    }
}

/** Fewer packets than NoVideoTimes opened: the packet opens at once. */
object UnderLimitRewardMode : RewardModeHandler {
    /**
     * No video: the claim is sent with with_ad false.
     */
    override fun onReward() = RewardMode.open(false)
}

/** NoVideoTimes packets opened: a reward video first. */
object LimitReachedRewardMode : RewardModeHandler {
    const val PLACEMENT = "BONUS"

    override fun onReward() {
        // With no activity in front the tap does nothing and the handler stays set.
        val activity = AppSessionTracker.getInstance().currentActivity() ?: return
        RewardAdLoader().loadAndShow(object : RewardAdLoader.Callback {
            override fun onAdClosed() {}

            // Only a finished video records the watch and claims the doubled packet; a closed or
            // failed video leaves both the packet and the handler as they were.
            override fun onAdFinished(amount: Int) {
                CoinRecord.recordVideo()
                RewardMode.open(true)
            }

            override fun onAdFailed() {}
        }, activity, PLACEMENT)
    }
}
