/*
 * Shows a non-cancelable reward dialog inside MainActivity with a newly earned cash amount, a
 * running total and how far that total is from a target, all read from the arguments in
 * onViewCreated. Views are looked up through findCachedView, whose id-to-view map is emptied in
 * onDestroyView. onResume replays a short scale pulse whenever the dialog returns to the
 * foreground. The main button either dismisses the dialog or opens the achievement screen,
 * depending on the KEY_FROM argument.
 */
package com.bridazo.test.main.walk.bonusdialog

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.bridazo.test.R
import com.bridazo.test.achievement.AchievementActivity
import com.bridazo.test.achievement.AchievementFragment
import com.bridazo.test.main.MainActivity
import com.bridazo.test.main.walk.WalkFragment
import com.galronor.sports.core.Analytics
import com.galronor.sports.core.DensityUtil
import com.galronor.sports.core.TimeProvider

import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Locale

class BonusCashDialogFragment : DialogFragment() {

    private var activity: MainActivity? = null

    fun getMainActivity() : MainActivity? {
        return activity
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be a MainActivity; any other host makes this cast throw
        // ClassCastException.
        activity = context as MainActivity
    }

    private var viewCache : HashMap<Int, View>?= null

    private fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Creates the map on first use, then returns the stored view for the id or finds it under the
     * current view and stores it. It returns null without caching when there is no view yet or the
     * id is missing, so a later call tries the lookup again.
     */
    fun findCachedView(id : Int) : View? {
        var vc = viewCache
        if (vc == null) {
            vc = HashMap()
            viewCache = vc
        }
        var res = vc[id]
        if (res == null) {
            res = view?.findViewById(id) ?: return null
            vc[id]  = res
        }
        return res
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        dialog?.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        return inflater.inflate(R.layout.layout_cash_dialog_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops cached views so a recreated view hierarchy is looked up afresh and never gets
        // views from the destroyed one.
        clearViewCache()
    }

    override fun onResume() {
        super.onResume()
        val animatorSet = AnimatorSet()
        // Pulses the root view to 110% and back on both axes at once over 500 ms.
        val scaleAnimatorX = ObjectAnimator.ofFloat(findCachedView(R.id.root_view), "scaleX", 1f, 1.1f, 1f)
        val scaleAnimatorY = ObjectAnimator.ofFloat(findCachedView(R.id.root_view), "scaleY", 1f, 1.1f, 1f)
        animatorSet.duration = 500
        animatorSet.play(scaleAnimatorX).with(scaleAnimatorY)
        animatorSet.start()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Consume the back key so the dialog stays open
        dialog?.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }
        // With the key listener above, this stops back presses and outside touches from closing
        // the dialog, so only the close image or the main button removes it.
        isCancelable = false
        (findCachedView(R.id.bonus_cash_close_image) as ImageView).setOnClickListener {
            // Removes the dialog through the walk screen's shared manager, and the tap does
            // nothing if that manager is null. commitAllowingStateLoss lets the removal go through
            // even after state has been saved.
            WalkFragment.sharedFragmentManager?.beginTransaction()?.apply {
                remove(this@BonusCashDialogFragment)
                commitAllowingStateLoss()
            }
        }

        arguments?.apply {

            val cash = getFloat("KEY_VALUE")
            val target = getFloat("KEY_TARGET")

            val simpleDateFormat = SimpleDateFormat("MM-dd", Locale.getDefault())
            val time = simpleDateFormat.format(TimeProvider.currentTimeMillis())
            (findCachedView(R.id.red_packet_cash_time) as TextView).text = activity?.getString(R.string.red_packet_prop_reward_time_text, time)

            // Truncates to two decimals rather than rounding: 12.347 gives 1234.7, then 1234, then
            // 12.34.
            var total = (cash * 100).toInt() / 100f
            (findCachedView(R.id.red_packet_cash_total_value) as TextView).text = String.format("+" + total)

            // total is reused here for KEY_TOTAL (default 0). The remaining text, balance and bar
            // below therefore show the overall amount, while the plus line above shows KEY_VALUE.
            total = (((arguments?.getFloat("KEY_TOTAL", 0F) ?: 0F) * 100).toInt() / 100f)
            val text = activity?.getString(R.string.red_packet_prop_reward_remaining_text)?.let {
                String.format(it, total.toString())
            }
            val spannableString = SpannableStringBuilder(text)
            val colorSpan = activity?.let {
                ForegroundColorSpan(ContextCompat.getColor(it, R.color.golden_color))
            }

            // Colors the formatted text from index 3 to its end; if the string lookup gave null,
            // the end falls back to 4.
            spannableString.setSpan(colorSpan, 3, text?.length ?: 4, SPAN_EXCLUSIVE_EXCLUSIVE)
            (findCachedView(R.id.remaining_cash) as TextView).text = spannableString

            // Amount left to the target, cut to two decimals and floored at 0: a target of 20 with
            // a total of 12.34 gives 2000 - 1234 = 766, which is 7.66.
            var balance = (target * 100 - 100 * total).toInt() / 100f
            if (balance < 0) {
                balance = 0f
            }
            (findCachedView(R.id.red_packet_result_tip) as TextView).text = activity?.getString(R.string.red_packet_prop_withdraw_balance_text)?.let {
                String.format(it, balance.toString())
            }

            var params = (findCachedView(R.id.red_packet_cash_progress_current_view) as View).layoutParams
            // The bar width is total over target times the dpToPx value for 230: a total of 5
            // against a target of 20 gives a quarter of it.
            params.width = ((total / target) * DensityUtil.dpToPx(230)).toInt()
            (findCachedView(R.id.red_packet_cash_progress_current_view) as View).layoutParams = params

            Analytics.logEvent("Active_CashPackage_Success")

            // A missing KEY_FROM counts as the countdown case; any other value leaves the button
            // without a listener.
            if (getString("KEY_FROM", "KEY_FROM_COUNTDOWN") == "KEY_FROM_COUNTDOWN") {
                (findCachedView(R.id.red_packet_cash_button) as TextView).text =
                        activity?.getString(R.string.red_packet_prop_reward_button_text)
                (findCachedView(R.id.red_packet_cash_button) as TextView).setOnClickListener {
                    dismiss()
                }
            } else if (getString("KEY_FROM", "KEY_FROM_COUNTDOWN") == "KEY_FROM_ACHIEVEMENT") {
                (findCachedView(R.id.red_packet_cash_button) as TextView).setOnClickListener {
                    try {
                        // If page 1 of the main ViewPager is an AchievementFragment, the pager
                        // scrolls to it; otherwise AchievementActivity is started.
                        val vp = getMainActivity()?.findViewById<ViewPager>(R.id.viewPager)
                        val fragment =
                            (vp?.adapter as FragmentPagerAdapter).getItem(1)
                        if (fragment is AchievementFragment) {
                            getMainActivity()?.findViewById<androidx.viewpager.widget.ViewPager>(
                                R.id.viewPager
                            )?.setCurrentItem(1, true)
                        } else {
                            getMainActivity()?.startActivity(
                                Intent(
                                    getMainActivity(),
                                    AchievementActivity::class.java
                                )
                            )
                        }
                    } catch (ignore : Exception) {

                    }
                    // Any exception during navigation is ignored, and the dialog is dismissed
                    // either way.
                    dismiss()
                }
            }
        }
    }

}
