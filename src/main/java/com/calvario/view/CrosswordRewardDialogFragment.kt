/*
 * Shows a non-cancellable crossword reward dialog. It loads the reward through the activity-scoped
 * CrosswordViewModel and observes the reward data, level and coin balance into the layout. It also
 * runs an endless light rotation and embeds an express ad. The double button plays a reward video
 * through AdLoader. onRewarded sets the doubled flag, and onAdClosed reads it to either show the
 * doubled state and call doubleReward with rewardKey, or close. Closing ends in
 * dismissAllowingStateLoss, which opens CrosswordExtraBonusDialog when extraBonus is set and
 * otherwise reports the dismissal to the model.
 */
package com.calvario.view

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bridazo.test.view.RewardFlashButton
import com.calvario.R
import com.galronor.sports.core.AcbExpressAdView
import com.galronor.sports.core.AdError
import com.galronor.sports.core.AdLoader
import com.galronor.sports.core.CrosswordPageHooks
import com.galronor.sports.core.AdPreloader
import com.galronor.sports.core.AdViewBinder
import com.galronor.sports.core.CrosswordViewModel
import com.galronor.sports.core.ExpressAdView
import com.galronor.sports.core.LoadTracker

class CrosswordRewardDialogFragment : DialogFragment() {
    /**
     * Set in onAttach. The casts to FragmentActivity used for fragment transactions and ad calls
     * depend on the host being a FragmentActivity.
     */
    lateinit var crossContext: Context
    /**
     * Obtained from the host activity's ViewModel store, so it is shared with other fragments of
     * that activity.
     */
    lateinit var viewModel: CrosswordViewModel
    private var adView: ExpressAdView? = null
    private var lightAnimator: ObjectAnimator? = null
    /**
     * Set true only by onRewarded. onAdClosed reads it to choose between showing the doubled state
     * and closing.
     */
    private var doubled = false
    /**
     * Holds the id from the latest rewardData emission, which is later passed to doubleReward.
     */
    private var rewardKey = ""
    /**
     * True when the latest reward has a positive extraBonus. It decides in
     * dismissAllowingStateLoss whether the extra bonus dialog follows.
     */
    private var extraBonus = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.crossContext = context
        // The cast throws ClassCastException if the host is not a FragmentActivity.
        viewModel = ViewModelProviders.of(context as FragmentActivity).get(CrosswordViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.Dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A transparent window background lets only the inflated layout's own shapes show.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        return inflater.inflate(R.layout.crossword_reward_dalog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        CrosswordPageHooks.listener?.onRewardDialogShown()
        // Together with isCancelable = false, the key listener means back, search and outside taps
        // cannot dismiss, so only the buttons lead out.
        dialog?.setOnKeyListener(BackKeyListener)
        isCancelable = false
        // Only starts loading; the results arrive through the LiveData observed below.
        viewModel.loadReward()
        val rewardInfo = view.findViewById<TextView>(R.id.rewardInfo)
        rewardInfo?.let {
            // Picks a random index over the list's size, for example 2, which shows
            // crossword_reward_info_3.
            val random = (0 until rewardInfoRepo.size).random()
            it.text = getString(rewardInfoRepo[random])
        }
        view.findViewById<TextView>(R.id.closeButton)?.visibility = View.VISIBLE
        view.findViewById<TextView>(R.id.closeButton)?.setOnClickListener {
            CrosswordPageHooks.listener?.onCloseClicked()
            dismissAllowingStateLoss()
        }
        startLightAnimation()
        initAdView()

        // Each emission is a pair whose second part carries coins, id and extraBonus. Observing
        // with the fragment as owner ties updates to its lifecycle.
        viewModel.rewardData().observe(this, Observer {
            it?.let {
                view.findViewById<TextView>(R.id.rewardCoinValue).text =
                    getString(R.string.crossword_reward_coins, it.second.coins)
                rewardKey = it.second.id
                extraBonus = it.second.extraBonus > 0
            }
        })
        viewModel.rewardLevel().observe(this, Observer {
            it?.let {
                view.findViewById<TextView>(R.id.rewardLevel)?.text = it.toString()
            }
        })
        // This writes the same rewardCoinValue text as the rewardData observer, so whichever emits
        // last is shown.
        viewModel.coinBalance().observe(this, Observer {
            it?.let {
                view.findViewById<TextView>(R.id.rewardCoinValue).text =
                    getString(R.string.crossword_reward_coins, it.coins)
            }
        })

        view.findViewById<RewardFlashButton>(R.id.crosswordDoubleButton).setOnClickListener {
            CrosswordPageHooks.listener?.onDoubleClicked()
            showRewardVideo()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clearAnimation does not stop an animator; the endless turn ends with the view.
        lightAnimator?.cancel()
    }

    override fun onResume() {
        super.onResume()
        // Asks AdPreloader to preload for the Crossword placement on every resume.
        AdPreloader.preload("Crossword", 1)
    }

    /**
     * Runs after a video earned the double: it relabels the info and the button, hides close and
     * rebinds the button to close. If the button is missing, the dialog closes at once.
     */
    private fun showDoubleSucceeded() {
        view?.findViewById<TextView>(R.id.rewardInfo)?.let {
            it.text = getString(R.string.crossword_reward_double_succeed)
        }
        val button = view?.findViewById<RewardFlashButton>(R.id.crosswordDoubleButton)
        button?.let {
            it.text = getString(R.string.crossword_reward_double_done)
            view!!.findViewById<TextView>(R.id.closeButton).visibility = View.INVISIBLE
            it.setOnClickListener { dismissAllowingStateLoss() }
        } ?: run {
            dismissAllowingStateLoss()
        }
    }

    /**
     * Adds the new dialog through the host's fragment manager, so it is not tied to this fragment
     * and stays after this dialog closes.
     */
    private fun showExtraBonusDialog() {
        val extraBonusDialog = CrosswordExtraBonusDialog()
        (crossContext as FragmentActivity).supportFragmentManager.beginTransaction().apply {
            add(extraBonusDialog, "CrosswordExtraBonusDialog")
        }.commitAllowingStateLoss()
    }

    override fun dismissAllowingStateLoss() {
        // Every exit path comes through here, so the ad view is released before closing (the light's
        // animator is cancelled in onDestroyView).
        adView?.let {
            it.destroy()
            adView = null
        }
        view?.findViewById<AppCompatImageView>(R.id.rotatingLight)?.clearAnimation()
        // Exactly one follows: either the extra bonus dialog takes over or the model is told the
        // reward was dismissed.
        if (extraBonus) {
            showExtraBonusDialog()
        } else {
            viewModel.onRewardDismissed()
        }
        super.dismissAllowingStateLoss()
    }

    // Swallows the back and search keys so the dialog can only be left through its buttons.
    object BackKeyListener : DialogInterface.OnKeyListener {
        override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
            // Returning true consumes the event; every other key gets default handling.
            return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH
        }
    }

    private val rewardInfoLine1 = R.string.crossword_reward_info_1
    private val rewardInfoLine2 = R.string.crossword_reward_info_2
    private val rewardInfoLine3 = R.string.crossword_reward_info_3
    private val rewardInfoLine4 = R.string.crossword_reward_info_4
    private val rewardInfoLine5 = R.string.crossword_reward_info_5

    /**
     * Pool for the random info line. Because the index range comes from its size, adding an entry
     * needs no other change.
     */
    private val rewardInfoRepo = arrayListOf(
        rewardInfoLine1,
        rewardInfoLine2,
        rewardInfoLine3,
        rewardInfoLine4,
        rewardInfoLine5
    )

    private fun showRewardVideo() {
        // The loading overlay stays visible until onAdClosed hides it.
        view?.findViewById<ConstraintLayout>(R.id.crosswordRewardDialogLoading)?.visibility =
            View.VISIBLE
        CrosswordPageHooks.listener?.onRewardVideoRequested()
        LoadTracker.trackChance("Crossword")
        val activity = crossContext as FragmentActivity
        AdLoader().show(object : AdLoader.AdCallback {
            override fun onRewarded(code: Int) {
                this@CrosswordRewardDialogFragment.doubled = true
            }

            // A failed video closes the dialog without doubling and shows a toast.
            override fun onAdFailed() {
                CrosswordPageHooks.listener?.onRewardVideoFailed()
                dismissAllowingStateLoss()
                val message = resources.getString(R.string.random_coin_dialog_video_is_loading)
                Toast.makeText(crossContext, message, Toast.LENGTH_SHORT).show()
            }

            override fun onAdClosed() {
                view?.findViewById<ConstraintLayout>(R.id.crosswordRewardDialogLoading)?.visibility =
                    View.GONE
                // If the video is closed before onRewarded fires, the reward is not doubled. A
                // doubled reward stays on screen; its button then closes the dialog.
                if (doubled) {
                    showDoubleSucceeded()
                    // Uses the rewardKey captured from rewardData.
                    viewModel.doubleReward(rewardKey)
                } else {
                    dismissAllowingStateLoss()
                }
            }
        }, activity, "Crossword")
    }

    private fun startLightAnimation() {
        // A single target value animates from the current rotation to 360 degrees over 6000 ms at
        // constant speed, forever. The animator is kept so onDestroyView can cancel it.
        val objectAnimator = ObjectAnimator.ofFloat(
            view?.findViewById<AppCompatImageView>(R.id.rotatingLight), "rotation", 360f
        )
        objectAnimator.apply {
            duration = 6000
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE
            start()
        }
        lightAnimator = objectAnimator
    }

    /**
     * Destroys any earlier ad view and builds a new one bound to crossword_reward_ad_layout. It
     * then wires the listeners, puts the view in adContainer and starts loading.
     */
    private fun initAdView() {
        CrosswordPageHooks.listener?.onExpressAdRequested()
        AdPreloader.logChance("Crossword")
        adView?.let {
            it.destroy()
            adView = null
        }
        val activity = crossContext as FragmentActivity
        adView = ExpressAdView(activity, "Crossword", false).apply {
            // The binder maps the ad's subtitle, title, icon, action, primary view and corner to
            // ids in that layout.
            val binder = AdViewBinder(R.layout.crossword_reward_ad_layout)
            binder.setSubtitleId(R.id.ad_subtitle)
            binder.setTitleId(R.id.ad_title)
            binder.setIconId(R.id.ad_icon)
            binder.setActionId(R.id.ad_action)
            binder.setPrimaryViewId(R.id.ad_primary_view)
            binder.setCornerId(R.id.ad_conner)
            setCustomLayout(binder)
        }
        adView?.setAutoSwitchAd(0)
        adView?.setBackgroundColor(ContextCompat.getColor(crossContext, R.color.transparent_background))
        adView?.setExpressAdViewListener(object : ExpressAdView.ExpressAdViewListener {
            override fun onAdShown() {
                CrosswordPageHooks.listener?.onExpressAdShown()
            }

            override fun onAdClicked() {
                CrosswordPageHooks.listener?.onExpressAdClicked()
                // A click starts loading another ad into the same view.
                adView?.loadAd()
            }
        })
        adView?.setAcbExpressAdListener(AdEventListener())
        // view!! requires this to run while the view exists; it is called from onViewCreated.
        view!!.findViewById<FrameLayout>(R.id.adContainer).visibility = View.VISIBLE
        // Clearing first keeps a single ad view in the container.
        view!!.findViewById<FrameLayout>(R.id.adContainer).removeAllViews()
        view!!.findViewById<FrameLayout>(R.id.adContainer)
            .addView(adView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        adView?.loadAd()
    }

    /**
     * Only load failures are reported to the hooks; successful loads do nothing.
     */
    private class AdEventListener : AcbExpressAdView.AcbExpressAdListener {
        override fun onAdLoaded(acbExpressAdView: AcbExpressAdView, aspectRatio: Float) {
        }

        override fun onAdFailed(acbExpressAdView: AcbExpressAdView, acbError: AdError) {
            CrosswordPageHooks.listener?.onExpressAdFailed()
        }
    }
}
