/*
 * Shows the daily clock-in popup: one item per day from statusBean, a coloured summary of days
 * done and days left to the next red packet, an inline express ad and a spinning light. The plain
 * button claims the first reward through ClockInViewModel. The super button plays a reward video
 * and claims the second reward only when the video finishes. Both results come back through
 * LiveData observers that hide the loading overlay, open the matching result screen and dismiss
 * this dialog. observeViewModel also creates the view model, so it must run before any click can
 * fire.
 */
package com.bridazo.test.module.clockin

import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.tormerio.app.framework.HSApplication
import com.bridazo.test.R
import com.bridazo.test.main.BaseDialog
import com.bridazo.test.main.ReceiveResultActivity
import com.bridazo.test.module.bytepower.clockin.ClockInRewardBean
import com.bridazo.test.module.bytepower.clockin.ClockInStatusBean
import com.galronor.sports.core.AdPreloader
import com.galronor.sports.core.AdViewBinder
import com.galronor.sports.core.Analytics
import com.galronor.sports.core.ClockInViewModel
import com.galronor.sports.core.ExpressAdView
import com.galronor.sports.core.RewardAdLoader

class ClockInDialog : BaseDialog() {
    companion object {
        /**
         * Creates the dialog and sets statusBean on the instance before showing it. The bean lives
         * only in that field, so onViewCreated reads whatever was set here.
         */
        fun show(manager: FragmentManager?, clockInStatusBean: ClockInStatusBean) {
            ClockInDialog().apply {
                this.statusBean = clockInStatusBean
                showDialogSafely(manager, this, "ClockInDialog")
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_clock_in
    /**
     * Assigned in observeViewModel. A click handler or ad callback that ran before that call would
     * throw, because the lateinit field would still be unset.
     */
    private lateinit var viewModel: ClockInViewModel
    private var statusBean: ClockInStatusBean? = null
    /**
     * Kept so onDestroyView can cancel the endless rotation started in onViewCreated.
     */
    private var lightAnimator: ObjectAnimator? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Analytics.logEvent("ClockInPopUP_Viewed")
        observeViewModel()
        view.findViewById<AppCompatTextView>(R.id.btn_normal)?.apply {
            setOnClickListener {
                Analytics.logEvent("ClockInPopUP_Clicked", "Type", "common")
                // The overlay stays up until firstRewardLiveData emits; the observer hides it even
                // when the emitted bean is null.
                showLoading()
                viewModel.claimFirstReward()
            }
        }
        view.findViewById<View>(R.id.btn_supper)?.apply {
            setOnClickListener {
                Analytics.logEvent("ClockInPopUP_Clicked", "Type", "super")
                showRewardAd()
            }
        }

        // Turns the light image one full rotation every 6000 ms at constant speed, restarting
        // forever until onDestroyView cancels it.
        lightAnimator = ObjectAnimator.ofFloat(
            view.findViewById<AppCompatImageView>(R.id.iv_light), "rotation", 360f
        ).apply {
            duration = 6000
            interpolator = LinearInterpolator()
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.RESTART
        }.also {
            it.start()
        }

        // Without a context, none of the day items, the summary text or the ad is built, and the
        // layout stays as inflated.
        context?.let {
            var redPacketDay = -1
            var days = 0
            // Index of the first red packet day (show_type 2), whether or not it is clocked in; it
            // is used only when every red packet day in this round is already done.
            var firstDay = -1
            var redPacketValue = ""
            statusBean?.clock_in_day_list?.apply dayList@{
                for (i in 0 until size) {
                    if (firstDay < 0) {
                        if (this[i].show_type == 2) {
                            firstDay = i
                        }
                    }
                    if (this[i].is_clock_in) {
                        days++
                    }
                    // This keeps the first red packet day that has not yet been clocked in. It is
                    // tracked as an index from 0; -1 while none is found.
                    if (redPacketDay < 0 && !this[i].is_clock_in && this[i].show_type == 2) {
                        redPacketValue = this[i].desc
                        redPacketDay = i
                    }

                    // The first three day items go into the upper row and the rest into the lower
                    // row; if a row view is missing, the item is not added.
                    ClockInDayItemView(it).apply {
                        bindDayItem(this@dayList[i], i)
                    }.also { itemView ->
                        with(
                            if (i < 3) {
                                view.findViewById<LinearLayout>(R.id.lin_days_up)
                            } else {
                                view.findViewById(R.id.lin_days_down)
                            }
                        ) {
                            this?.addView(itemView)
                        }
                    }
                }
            }
            statusBean?.apply {
                val daysClockIn = HSApplication.getContext().getString(R.string.days, days)
                // Example with seven days, red packet days at indices 2 and 6, and all seven
                // clocked in: firstDay is 2, so redPacketDay becomes 7 + 2 = 9, and daysLeft below
                // is 9 + 1 - 7 = 3.
                if (redPacketDay < 0 && firstDay >= 0) {
                    // No open red packet day found: count on to the first red packet day of the next round
                    redPacketDay = clock_in_day_list.size + firstDay
                    redPacketValue = clock_in_day_list[firstDay].desc
                }
                // One is added because redPacketDay is an index. Example: days 0 to 3 clocked in
                // (days = 4) with the next open red packet at index 6 gives 6 + 1 - 4 = 3.
                val daysLeft = HSApplication.getContext()
                    .getString(R.string.days, redPacketDay + 1 - days)
                val content = HSApplication.getContext()
                    .getString(R.string.clock_in_dialog_content, daysClockIn, daysLeft, redPacketValue)

                // Each span starts at the first occurrence of its inserted text that indexOf
                // finds, so the three pieces are located by searching the formatted string, not by
                // their places in the template.
                val spannable = SpannableString(content)
                val color = Color.parseColor("#ec9543")
                spannable.setSpan(
                    ForegroundColorSpan(color),
                    content.indexOf(daysClockIn),
                    content.indexOf(daysClockIn) + daysClockIn.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannable.setSpan(
                    ForegroundColorSpan(color),
                    content.indexOf(daysLeft),
                    content.indexOf(daysLeft) + daysLeft.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                spannable.setSpan(
                    ForegroundColorSpan(color),
                    content.indexOf(redPacketValue),
                    content.indexOf(redPacketValue) + redPacketValue.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                view.findViewById<TextView>(R.id.tv_content)?.text =
                    spannable
                view.findViewById<TextView>(R.id.btn_normal)?.text = HSApplication.getContext()
                    .getString(R.string.btn_normal, common_reward_value)
                view.findViewById<TextView>(R.id.tv_tips)?.text =
                    HSApplication.getContext()
                        .getString(R.string.tip_left_clock_in_count, remain_clock_in_count)
            }

            // The same placement name is preloaded and then loaded into the inline ad container.
            AdPreloader.preload("ResultCard")
            loadAd("ResultCard")
        }


    }

    /**
     * Held so that onDestroyView can destroy the ad and the click listener can reload it; it is
     * null before loadAd and after the view is destroyed.
     */
    private var adView: ExpressAdView? = null

    private fun loadAd(adPlacement: String) {
        Analytics.logEvent("Ad_Express_Chance", "Entrance", "DailyClockIn")
        context?.let { cxt ->
            ExpressAdView(cxt, adPlacement, false).also {
                adView = it
                it?.setCustomLayout(
                    AdViewBinder(R.layout.clock_in_native_ad_layout).apply {
                        setSubtitleId(R.id.ad_subtitle)
                        setTitleId(R.id.ad_title)
                        setIconId(R.id.ad_icon)
                        setActionId(R.id.ad_call_to_action)
                        setPrimaryViewId(R.id.ad_cover_img)
                        setCornerId(R.id.ad_conner)
                    })
            }
            adView?.setAutoSwitchAd(0)
            adView?.setBackgroundColor(ContextCompat.getColor(cxt, R.color.transparent_background))
            adView?.setExpressAdViewListener(object : ExpressAdView.ExpressAdViewListener {
                override fun onAdViewed() {
                    Analytics.logEvent("Ad_Express_Viewed", "Entrance", "DailyClockIn")
                }

                override fun onAdClicked() {
                    Analytics.logEvent("Ad_Express_Clicked", "Entrance", "DailyClockIn")
                    // After a click the same view loads a new ad, so the slot is refilled while
                    // the dialog stays open.
                    adView?.loadAd()
                }

            })
            adView?.setAcbExpressAdListener(ExpressAdListener())
            view?.findViewById<FrameLayout>(R.id.adContainer)?.apply {
                visibility = View.VISIBLE
                // Clearing first keeps at most one ad view in the container if loadAd runs again.
                removeAllViews()
                addView(adView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            adView?.loadAd()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling stops the infinite animator, which would otherwise keep running after the
        // view is gone.
        lightAnimator?.cancel()
        adView?.removeAllViews()
        adView?.destroy()
        // Once the field is null, a later adView?.loadAd call from a stray click callback does
        // nothing.
        adView = null
    }

    private fun observeViewModel() {
        viewModel = ViewModelProviders.of(this).get(ClockInViewModel::class.java)
        // Observed with the fragment itself as owner. A null bean only hides the overlay and
        // leaves the dialog open. A non-null bean opens ReceiveResultActivity and then dismisses
        // the dialog, allowing state loss so the dismissal does not throw after state is saved.
        viewModel.firstRewardLiveData.observe(this, object : Observer<ClockInRewardBean?> {
            override fun onChanged(bean: ClockInRewardBean?) {
                hideLoading()
                bean?.also {
                    launchReceiveResult(it)
                    dismissAllowingStateLoss()
                }
            }

        })
        // Same pattern for the super reward, which opens SuperClockInResultDialog before this
        // dialog closes.
        viewModel.secondRewardLiveData.observe(this, object : Observer<ClockInRewardBean?> {
            override fun onChanged(bean: ClockInRewardBean?) {
                hideLoading()
                bean?.also {
                    showSuperResultDialog(it)
                    dismissAllowingStateLoss()
                }
            }

        })
    }

    private fun showLoading() {
        view?.findViewById<RelativeLayout>(R.id.loading_view)?.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        view?.findViewById<RelativeLayout>(R.id.loading_view)?.visibility = View.GONE
    }

    private fun showSuperResultDialog(bean: ClockInRewardBean) {
        // Uses the activity's fragment manager, not this dialog's, so the new dialog is not tied
        // to the dismissal that follows.
        activity?.apply {
            SuperClockInResultDialog.show(this.supportFragmentManager, bean)
        }
    }

    private fun launchReceiveResult(bean: ClockInRewardBean) {
        // Starts only while still attached to an activity. The event id and coin count come from
        // the bean; the other extras are fixed.
        activity?.apply {
            Analytics.logEvent("ClockIn_RewardDialog_Viewed")
            val intent = Intent(this, ReceiveResultActivity::class.java)
            intent.apply {
                putExtra("EXTRA_KEY_ACTION_ID", 107)
                putExtra("EXTRA_KEY_EVENT_ID", bean.event_id)
                putExtra("EXTRA_KEY_REWARD_COIN_COUNT", bean.reward_value)
                putExtra("EXTRA_KEY_IS_MULTI_REWARD", true)
                putExtra("EXTRA_KEY_ENTRANCE", "DailyClockIn")
            }
            startActivity(intent)
        }
    }

    private fun showRewardAd() {
        activity?.apply {
            // The overlay shows while the ad loads, and closing or failure hides it. A finished
            // video shows the overlay again and requests the second reward, whose result arrives
            // through secondRewardLiveData.
            showLoading()
            RewardAdLoader().loadAndShow(object : RewardAdLoader.Callback {
                override fun onAdClosed() {
                    Analytics.logEvent("Ad_RewardVideo_Closed", "Entrance", "DailyClockIn")

                    hideLoading()
                }

                override fun onAdFinished(amount: Int) {
                    Analytics.logEvent("Ad_RewardVideo_Finished", "Entrance", "DailyClockIn")

                    showLoading()
                    viewModel.claimSecondReward()
                }

                override fun onAdFailed() {
                    hideLoading()
                }
            }, this, "MultiReward")
            Analytics.logEvent("Ad_RewardVideo_Chance", "Entrance", "DailyClockIn")
        }
    }
}
