/*
 * Opens a packet in a chain. The open button either plays a reward video first or calls open
 * directly. open posts the milestone id and the ad flag. onOpened then updates the shared pending
 * ids and the two milestone slots, and swaps this dialog for the cash result dialog. The opening
 * flag blocks a second request while one is in flight. A missing id or a failed request leaves the
 * packet pending.
 */
package com.bridazo.test.main.walk.bonusdialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.bridazo.test.R
import com.bridazo.test.module.bytepower.milestone.bean.CashPackageBean
import com.galronor.sports.core.Analytics
import com.galronor.sports.core.CoinRecord
import com.galronor.sports.core.MainScreenApi
import com.galronor.sports.core.MilestoneSlotOne
import com.galronor.sports.core.MilestoneSlotTwo
import com.galronor.sports.core.RequestHelper
import com.galronor.sports.core.RequestResult
import com.galronor.sports.core.RewardAdHelper
import com.galronor.sports.core.SportsViewModel

/**
 * Opens one achievement's cash packet (KEY_ACHIEVEMENT_ID): after a reward video when KEY_WITH_AD, the
 * server opens it; the packet leaves the pending ones and the cash result (BonusCashDialogFragment,
 * KEY_FROM_ACHIEVEMENT) follows.
 */
class AchievementBonusDialogFragment : DialogFragment() {
    /**
     * True from sending the request until its callback; taps in between do nothing.
     */
    private var opening = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.dialog_achievement_bonus, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Missing arguments read as no ad.
        val withAd = arguments?.getBoolean(KEY_WITH_AD, false) ?: false
        view.findViewById<TextView>(R.id.achievementBonusOpen).apply {
            setText(if (withAd) R.string.achievement_bonus_open_with_video else R.string.achievement_bonus_open)
            // The video path calls open(true) only from the reward callback; the plain path sends
            // false.
            setOnClickListener { if (withAd) playVideo() else open(false) }
        }
        view.findViewById<View>(R.id.achievementBonusClose).setOnClickListener { dismissAllowingStateLoss() }
        Analytics.logEvent("Achievement_CashPackage_Viewed")
    }

    private fun playVideo() {
        val activity = activity ?: return
        RewardAdHelper().showAd(object : RewardAdHelper.AdCallback {
            override fun onRewarded(coin: Int) {
                CoinRecord.recordVideo()
                open(true)
            }

            override fun onFailed() {
                // A failed video leaves the dialog open, so the user can tap again.
                context?.let { Toast.makeText(it, R.string.random_coin_dialog_video_is_loading, Toast.LENGTH_SHORT).show() }
            }

            override fun onAdClosed() {}
        }, activity, PLACEMENT)
    }

    private fun open(withAd: Boolean) {
        // -1 marks a missing id, so nothing is sent without one.
        val id = arguments?.getInt(KEY_ACHIEVEMENT_ID, -1) ?: -1
        if (opening || id == -1) {
            return
        }
        opening = true
        val body = mapOf<String, Any>("milestone_id" to id, "with_ad" to withAd)
        // The callback clears opening before checking the result, so a failure allows another try.
        RequestHelper.execute(MainScreenApi.Holder.get().openCashPackage(body)) { result ->
            opening = false
            // A failure or a success without a body yields null and the failure toast.
            val data = (result as? RequestResult.Success<*>)?.data as CashPackageBean?
            if (data == null) {
                context?.let { Toast.makeText(it, R.string.achievement_bonus_fail, Toast.LENGTH_SHORT).show() }
                return@execute
            }
            onOpened(id, data)
        }
    }

    private fun onOpened(id: Int, data: CashPackageBean) {
        // Removing the id and republishing the same collection notifies pendingLive's observers.
        // The slots then show the ids left at positions 0 and 1, with -1 for an empty slot; with
        // one id left, slot one gets it and slot two gets -1.
        SportsViewModel.pendingIds.remove(id)
        SportsViewModel.instance?.pendingLive?.value = SportsViewModel.pendingIds
        MilestoneSlotOne.update(if (SportsViewModel.pendingIds.size > 0) SportsViewModel.pendingIds.valueAt(0)!! else -1)
        MilestoneSlotTwo.update(if (SportsViewModel.pendingIds.size > 1) SportsViewModel.pendingIds.valueAt(1)!! else -1)
        Analytics.logEvent("Achievement_CashPackage_Opened")
        // Kept before dismissing so the result dialog is added to the same manager this one was
        // in.
        val fm = parentFragmentManager
        dismissAllowingStateLoss()
        // Created by class name through the manager's factory; its arguments carry the response's
        // value, total and target and the KEY_FROM_ACHIEVEMENT source.
        val result = fm.fragmentFactory.instantiate(requireContext().classLoader, CASH_RESULT) as DialogFragment
        result.arguments = Bundle().apply {
            putFloat("KEY_VALUE", data.value)
            putFloat("KEY_TOTAL", data.total)
            putFloat("KEY_TARGET", data.target)
            putString("KEY_FROM", "KEY_FROM_ACHIEVEMENT")
        }
        fm.beginTransaction().add(result, CASH_RESULT_TAG).commitAllowingStateLoss()
    }

    companion object {
        const val KEY_ACHIEVEMENT_ID = "KEY_ACHIEVEMENT_ID"
        const val KEY_WITH_AD = "KEY_WITH_AD"
        const val PLACEMENT = "BONUS"
        /** The cash result dialog. */
        const val CASH_RESULT = "com.bridazo.test.main.walk.bonusdialog.BonusCashDialogFragment"
        const val CASH_RESULT_TAG = "bonusCashDialogFragment"
    }
}
