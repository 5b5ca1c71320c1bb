/*
 * Shows a non-cancellable grand-prize dialog that the user gives up or claims by watching a
 * rewarded ad. show puts the coin count in the arguments and attaches the listener after adding
 * the fragment. onCreate reads the count back, and onViewCreated fills the info text and binds
 * both buttons through the view cache. The listener gets onReceived when the ad grants a reward.
 * It gets onClosed either from the close button or from a finished ad that gave no reward. Tracker
 * calls mark each tap, each ad chance and every finished ad.
 */
package com.zallevia.dialog

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.galronor.sports.core.ScratchCardAdLoader
import com.galronor.sports.core.RewardManager
import com.zallevia.R
import java.util.HashMap

class GrandDialogFragment : DialogFragment() {

    companion object {

        fun show(fragmentManager: FragmentManager, coins: Int?, grandRewardListener: RewardListener) {
            val grandDialogFragment = GrandDialogFragment()
            val bundle = Bundle()
            // A null coin count is stored as 0.
            bundle.putInt("coinNum", coins ?: 0)
            grandDialogFragment.arguments = bundle
            with(fragmentManager.beginTransaction()) {
                add(grandDialogFragment, "OnBackDialogFragment")
                commitAllowingStateLoss()
            }
            // The listener lives only on this instance and not in the arguments, so a fragment the
            // system recreates has none and its ?. calls do nothing.
            grandDialogFragment.rewardListener = grandRewardListener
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
        return inflater.inflate(R.layout.layout_scratch_grand_dialog, container, false)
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
        (findCachedView(R.id.onBackDialogInfo) as TextView).text = getString(R.string.on_back_dialog_reward_info, coinNum)
        findCachedView(R.id.onBackDialogAction)?.let {
            it.setOnClickListener {
                // The dialog stays open while the ad runs; only onFinished dismisses it.
                showRewardAd()
                RewardManager.getTracker()?.apply {
                    trackReceiveAward("GrandPrize", "Receive")
                }
            }
        }
        findCachedView(R.id.onBackDialogClose)?.let {
            it.setOnClickListener {
                // Here the dialog is dismissed before the listener hears onClosed, the reverse of
                // the order in the extra-reward dialog.
                dismissAllowingStateLoss()
                rewardListener?.onClosed()
                RewardManager.getTracker()?.apply {
                    trackReceiveAward("GrandPrize", "Close")
                }
            }
        }
    }

    private fun showRewardAd() {
        findCachedView(R.id.onBackDialogLoading)?.let {
            // The loading overlay stays visible until onFinished hides it.
            it.visibility = View.VISIBLE
        }
        // Counted on every tap of the action button, so repeated taps record several chances.
        RewardManager.getTracker()?.trackAdChance()
        ScratchCardAdLoader().apply {
            load(object : ScratchCardAdLoader.Listener {
                // Belongs to this listener object, so each ad load starts out unrewarded.
                // onRewarded sets it, and onFinished reads it to choose between the two outcomes.
                var rewarded = false

                // Left empty; all closing work happens in onFinished.
                override fun onAdClosed() {
                }

                override fun onFinished() {
                    // Called after every finished ad, before the overlay is hidden; onClosed (giving
                    // the prize up) only when the ad gave no reward.
                    if (!rewarded) rewardListener?.onClosed()
                    findCachedView(R.id.onBackDialogLoading)?.let {
                        it.visibility = View.GONE
                    }
                    // The dialog is dismissed after every finished ad, rewarded or not.
                    dismissAllowingStateLoss()
                    RewardManager.getTracker()?.apply {
                        trackAdFinished()
                    }
                }

                override fun onRewarded(rewardNum: Int) {
                    rewarded = true
                    // The granted amount in rewardNum is not used; the listener only hears that a
                    // reward happened.
                    rewardListener?.onReceived()
                }
            }, activity as Activity, RewardManager.getAdPosition())
        }
    }

    /**
     * Implemented by the caller of show. For a given ad, onReceived and onClosed exclude each
     * other here, unlike in the extra-reward dialog.
     */
    interface RewardListener {
        fun onReceived()

        fun onClosed()
    }
}
