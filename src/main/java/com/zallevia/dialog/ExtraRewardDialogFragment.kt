/*
 * Shows a non-cancellable dialog that offers extra coins, which the user turns down or claims by
 * watching a rewarded ad. The companion show puts the coin count in the arguments, adds the
 * fragment and then attaches the listener. onCreate reads the count back, and onViewCreated fills
 * the text and binds both buttons through the view cache. The listener gets onReceived when the ad
 * grants a reward. It gets onClosed on the close button and after every finished ad, so a rewarded
 * viewing reports both. Tracker calls mark each tap, each ad chance and each finished ad.
 */
package com.zallevia.dialog

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.galronor.sports.core.ScratchCardAdLoader
import com.galronor.sports.core.RewardManager
import com.zallevia.R
import java.util.HashMap

class ExtraRewardDialogFragment : DialogFragment() {
    companion object {
        fun show(
            fragmentManager: FragmentManager,
            coins: Int?,
            grandRewardListener: RewardListener
        ) {
            val extraRewardDialogFragment = ExtraRewardDialogFragment()
            val bundle = Bundle()
            // A null coin count is stored as 0.
            bundle.putInt("coinNum", coins ?: 0)
            extraRewardDialogFragment.arguments = bundle
            with(fragmentManager.beginTransaction()) {
                add(extraRewardDialogFragment, "ExtraRewardDialogFragment")
                commitAllowingStateLoss()
            }
            // The listener lives only on this instance and not in the arguments, so a fragment the
            // system recreates has none and its ?. calls do nothing.
            extraRewardDialogFragment.rewardListener = grandRewardListener
        }
    }

    private var rewardListener: RewardListener? = null

    /**
     * Becomes null when the fragment has no arguments, since the read in onCreate is a safe call.
     */
    private var coinNum: Int? = 0
    /**
     * Created on first lookup and emptied in onDestroyView, so views of a destroyed layout are
     * never handed back.
     */
    private var viewCache: HashMap<Int, View>? = null

    fun clearViewCache() {
        viewCache?.clear()
    }

    // Looks a view up in the fragment's root once and keeps it by id
    fun findCachedView(resId: Int): View? {
        if (null == viewCache) {
            viewCache = HashMap()
        }
        val view = viewCache!![resId]
        return if (view == null) {
            // When the root view is missing or the id is not found, null is returned and nothing
            // is cached, so a later call looks again.
            val findView = this.view?.findViewById<View>(resId) ?: return view
            viewCache!![resId] = findView
            findView
        } else {
            view
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.ScratchDialog)
        coinNum = arguments?.getInt("coinNum")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        return inflater.inflate(R.layout.scratch_extra_bonus_layout, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Swallows the back key so the dialog is only left through its buttons
        dialog?.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }
        // Turns off cancelling by touching outside or by back, together with the key listener
        // above.
        isCancelable = false
        (findCachedView(R.id.scratchExtraBonusCoin) as TextView).text = getString(R.string.scratch_extra_reward_coins, coinNum)
        (findCachedView(R.id.scratchExtraBonusClose) as AppCompatImageView).let {
            it.setOnClickListener {
                rewardListener?.onClosed()
                // The listener hears onClosed before the dialog is dismissed.
                dismissAllowingStateLoss()
                RewardManager.getTracker()?.apply {
                    trackReceiveAward("ExtraAward", "Close")
                }
            }
        }
        findCachedView(R.id.scratchExtraBonusAction)?.let {
            it.setOnClickListener {
                // The dialog stays open while the ad runs; only onFinished dismisses it.
                showRewardAd()
                RewardManager.getTracker()?.apply {
                    trackReceiveAward("ExtraAward", "Receive")
                }
            }
        }
    }

    private fun showRewardAd() {
        findCachedView(R.id.scratchExtraDialogLoading)?.let {
            // The loading overlay stays visible until onFinished hides it.
            it.visibility = View.VISIBLE
        }
        // Counted on every tap of the action button, so repeated taps record several chances.
        RewardManager.getTracker()?.trackAdChance()
        ScratchCardAdLoader().apply {
            load(object : ScratchCardAdLoader.Listener {
                // Left empty; all closing work happens in onFinished.
                override fun onAdClosed() {
                }

                override fun onFinished() {
                    findCachedView(R.id.scratchExtraDialogLoading)?.let {
                        it.visibility = View.GONE
                    }
                    // Called after every finished ad, even one that already triggered onReceived.
                    rewardListener?.onClosed()
                    RewardManager.getTracker()?.apply {
                        trackAdFinished()
                    }
                    dismissAllowingStateLoss()
                }

                override fun onRewarded(rewardNum: Int) {
                    // The granted amount in rewardNum is not used; the listener only hears that a
                    // reward happened.
                    rewardListener?.onReceived()
                }
            }, activity as Activity, RewardManager.getAdPosition())
        }
    }

    interface RewardListener {
        fun onReceived()

        fun onClosed()
    }
}
