/*
 * Shows a non-cancelable dialog inside MainActivity with the cash total from the KEY_TOTAL
 * argument, a progress bar, and the balance left to the cap from SportsViewModel.pageSize. Its
 * view cache, host cast, resume pulse and close handling work the same way as in
 * BonusCashDialogFragment. Here the main button only shows one of two toasts, chosen by whether
 * the cap is reached.
 */
package com.bridazo.test.main.walk.bonusdialog

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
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
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import com.tormerio.app.framework.HSApplication
import com.bridazo.test.R
import com.bridazo.test.main.MainActivity
import com.bridazo.test.main.walk.WalkFragment
import com.galronor.sports.core.DensityUtil
import com.galronor.sports.core.SportsViewModel
import com.galronor.sports.core.TimeProvider

import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Locale

class BonusDrawCashDialogFragment : DialogFragment() {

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
     * Creates the map lazily, then returns the cached view for the id or finds and stores it. It
     * returns null without caching when there is no view yet or no view with that id.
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
        return inflater.inflate(R.layout.red_packet_cash_dialogfragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Emptied here so a recreated view hierarchy never gets views from the destroyed one.
        clearViewCache()
    }

    override fun onResume() {
        super.onResume()
        val animatorSet = AnimatorSet()
        // Pulses the root view to 110% and back on both axes over 500 ms on every resume.
        val scaleAnimatorX = ObjectAnimator.ofFloat(findCachedView(R.id.root_view), "scaleX", 1f, 1.1f, 1f)
        val scaleAnimatorY = ObjectAnimator.ofFloat(findCachedView(R.id.root_view), "scaleY", 1f, 1.1f, 1f)
        animatorSet.duration = 500
        animatorSet.play(scaleAnimatorX).with(scaleAnimatorY)
        animatorSet.start()
    }

    /**
     * Fills every text and the bar outside any arguments block, so it also runs with no arguments
     * and then uses 0 as the amount.
     */
    @SuppressLint("LongLogTag")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Consume the back key so the dialog stays open
        dialog?.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }
        isCancelable = false
        (findCachedView(R.id.close_image) as ImageView).setOnClickListener {
            // Removal goes through the walk screen's shared manager and does nothing when that
            // manager is null; commitAllowingStateLoss keeps it from failing after state is saved.
            WalkFragment.sharedFragmentManager?.beginTransaction()?.apply {
                remove(this@BonusDrawCashDialogFragment)
                commitAllowingStateLoss()
            }
        }
        val simpleDateFormat = SimpleDateFormat("MM-dd", Locale.getDefault())
        val time = simpleDateFormat.format(TimeProvider.currentTimeMillis())
        (findCachedView(R.id.red_packet_cash_time) as TextView).text = activity?.getString(R.string.red_packet_prop_reward_time_text, time)

        var cashAmount = arguments?.getFloat("KEY_TOTAL", 0F) ?: 0F
        // Truncates to two decimals: 3.456 becomes 345.6, then 345, then 3.45.
        cashAmount = (cashAmount * 100).toInt() / 100f
        // The cap from SportsViewModel.pageSize drives the bar, the remaining balance and the toast
        // choice.
        val maxValue = SportsViewModel.pageSize
        (findCachedView(R.id.red_packet_cash_total_value) as TextView).text = cashAmount.toString()
        val params = (findCachedView(R.id.red_packet_cash_progress_current_view) as View).layoutParams
        // An amount whose whole part is 0, such as 0.75, gets a fixed dpToPx(5) sliver. Otherwise
        // the width is the amount over the cap times the dpToPx value for 230, so 30 of 100 gives
        // 30% of it.
        params.width = if (cashAmount.toInt() != 0) ((cashAmount / maxValue) * DensityUtil.dpToPx(230)).toInt() else DensityUtil.dpToPx(5)
        (findCachedView(R.id.red_packet_cash_progress_current_view) as View).layoutParams = params

        val text = activity?.getString(R.string.red_packet_prop_reward_remaining_text)?.let {
            String.format(it, cashAmount.toString())
        }
        val spannableString = SpannableStringBuilder(text)
        val colorSpan = activity?.let { ForegroundColorSpan(ContextCompat.getColor(it, R.color.golden_color)) }
        // Colors from index 3 to the end of the text, with 4 as the end if the lookup gave null.
        spannableString.setSpan(colorSpan, 3, text?.length ?: 4, SPAN_EXCLUSIVE_EXCLUSIVE)
        (findCachedView(R.id.remaining_cash) as TextView).text = spannableString

        // Balance to the cap, cut to two decimals and floored at 0: a cap of 100 with an amount of
        // 37.5 gives 10000 - 3750 = 6250, which is 62.5.
        var balance = ((maxValue * 100) - (cashAmount * 100)).toInt() / 100f
        if (balance < 0) {
            balance = 0F
        }
        (findCachedView(R.id.red_packet_result_tip) as TextView).text = activity?.getString(R.string.red_packet_prop_withdraw_balance_text)?.let {
            String.format(it, balance.toString())
        }

        (findCachedView(R.id.red_packet_cash_button) as TextView).setOnClickListener {
            // Compares the truncated amount with the cap; both toasts use the application context,
            // and the dialog stays open.
            if (cashAmount >= maxValue) {
                Toast.makeText(HSApplication.getContext(), activity?.getString(R.string.red_packet_prop_toast_over_hundred), Toast.LENGTH_LONG).show()
            } else {
                Toast.makeText(HSApplication.getContext(), activity?.getString(R.string.red_packet_prop_toast_over_five), Toast.LENGTH_LONG).show()
            }
        }
    }

}
