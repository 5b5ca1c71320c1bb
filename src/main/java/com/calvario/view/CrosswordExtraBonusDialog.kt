/*
 * Shows a dialog offering extra bonus coins that the user can collect by watching a rewarded ad.
 * It reads the coin amount from the activity-scoped CrosswordRewardViewModel and reports user
 * actions to CrosswordManager.eventListener. The action button starts the ad through AdLoader. If
 * the reward callback fired before the ad closes, the stored coin count is claimed from the view
 * model. Every dismissal made in this class goes through the overridden dismissAllowingStateLoss,
 * which also tells the view model that the bonus dialog is gone.
 */
package com.calvario.view

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.calvario.R
import com.galronor.sports.core.AdLoader
import com.galronor.sports.core.CrosswordManager
import com.galronor.sports.core.CrosswordRewardViewModel

class CrosswordExtraBonusDialog : DialogFragment() {
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Stays 0 until the observer delivers a bonus; if none arrives, a reward claim passes 0 coins.
     */
    private var coins = 0
    /**
     * Assigned in onAttach, so it is ready before any view callback or ad callback uses it.
     */
    lateinit var viewModel: CrosswordRewardViewModel
    override fun onAttach(context: Context) {
        super.onAttach(context)
        viewModel = ViewModelProviders.of(context as FragmentActivity).get(CrosswordRewardViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        return inflater.inflate(R.layout.crossword_extra_bonus_layout, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing prevents lookups from returning views that belonged to the destroyed view
        // hierarchy.
        clearViewCache()
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        // Runs after every dismiss path here (close button, ad failure, ad close), so the view
        // model is always notified.
        viewModel.onExtraBonusDismissed()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        CrosswordManager.eventListener?.onExtraBonusShow()
        // Returning true for the back key consumes it, so together with isCancelable false the
        // dialog can only be left through its own buttons or the ad flow.
        dialog?.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }
        isCancelable = false
        (findViewCached(R.id.crosswordExtraBonusClose) as ImageView).setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(v: android.view.View) {
                CrosswordManager.eventListener?.onExtraBonusClose()
                dismissAllowingStateLoss()
            }
        })

        // The observer is tied to this fragment's lifecycle and keeps the latest coin amount from
        // the pair's second element for the later claim.
        viewModel.getExtraBonus().observe(this, Observer{
            if (it != null) {
                (findViewCached(R.id.crosswordExtraBonusCoin) as TextView?)?.text = getString(R.string.crossword_extra_reward_coins, it.second.coins)
                coins = it.second.coins
            }
        })
        (findViewCached(R.id.crosswordExtraBonusAction) as TextView).setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(v: android.view.View) {
                CrosswordManager.eventListener?.onExtraBonusAction()
                loadRewardAd()
            }
        })
    }

    fun findViewCached(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = hashMapOf()
        }
        var result = viewCache!![viewId]
        if (result == null) {
            // Before onCreateView has produced a view, this returns null without caching anything.
            val root = view ?: return null
            result = root.findViewById(viewId)
            viewCache!![viewId] = result
        }
        return result
    }

    var rewardEarned: Boolean = false

    private fun loadRewardAd() {
        findViewCached(R.id.crosswordExtraDialogLoading)?.visibility = View.VISIBLE
        CrosswordManager.eventListener?.onRewardVideoStart()
        activity?.let {
            AdLoader().show(object : AdLoader.AdCallback {
                // Only records the reward; the claim is deferred to onAdClosed so that it happens
                // once the ad has finished.
                override fun onRewarded(amount: Int) {
                    rewardEarned = true
                }

                override fun onAdFailed() {
                    CrosswordManager.eventListener?.onRewardVideoFailed()
                    dismissAllowingStateLoss()
                    Toast.makeText(activity, resources.getString(R.string.random_coin_dialog_video_is_loading), Toast.LENGTH_SHORT).show()
                }

                override fun onAdClosed() {
                    findViewCached(R.id.crosswordExtraDialogLoading)?.visibility = View.GONE
                    if (rewardEarned) {
                        // The first argument is always 1 here; the coin count comes from the last
                        // bonus value observed.
                        viewModel.claimExtraBonus(1, coins)
                    }
                    dismissAllowingStateLoss()
                }
            }, it, "Crossword")
        }
    }
}
