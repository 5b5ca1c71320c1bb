/*
 * Shows a non-cancelable bonus cash dialog built from three floats in its arguments: KEY_VALUE,
 * KEY_TARGET and KEY_TOTAL. Each float is truncated to two decimals before it fills the reward
 * text, the remaining-balance text and a progress bar. onAttach keeps the host activity, which
 * later supplies the format strings. onResume pulses the root view each time the dialog resumes.
 */
package com.bridazo.test.module.dailynews

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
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
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import com.bridazo.test.HSAppCompatActivity
import com.bridazo.test.R
import com.galronor.sports.core.DensityUtil

class NewsBonusCashDialogFragment : DialogFragment() {
    @JvmField
    var activity: HSAppCompatActivity? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException when the host is not an HSAppCompatActivity.
        activity = context as HSAppCompatActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Throws NullPointerException if there is no dialog or window, for example when the
        // fragment is added as a plain fragment rather than shown as a dialog.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent) ?: throw NullPointerException()
        return inflater.inflate(R.layout.layout_cash_dialog_fragment, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    public override fun onResume() {
        super.onResume()
        val animation = AnimatorSet()
        // Scales X and Y together from 1 to 1.1 and back to 1 over 500 ms, so the dialog grows by
        // 10% briefly.
        val scaleXAnimator = ObjectAnimator.ofFloat(requireView().findViewById<ConstraintLayout>(R.id.root_view), "scaleX", *floatArrayOf(1f, 1.1f , 1f))
        val scaleYAnimator = ObjectAnimator.ofFloat(requireView().findViewById<ConstraintLayout>(R.id.root_view), "scaleY", *floatArrayOf(1f, 1.1f , 1f))
        animation.setDuration(500).play(scaleXAnimator).with(scaleYAnimator)
        animation.start()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Deliberately does not call super, so no state is saved.
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.setOnKeyListener(KeyListener())
        // Outside touches cannot dismiss it, so only the close image and the button call
        // dismiss().
        isCancelable = false
        requireView().findViewById<ImageView>(R.id.bonus_cash_close_image).setOnClickListener { dismiss() }
        // Without arguments, only the close image is wired and the texts keep their layout
        // defaults.
        arguments?.let {
            val totalValue =  it.getFloat("KEY_VALUE")
            val targetValue =  it.getFloat("KEY_TARGET")

            requireView().findViewById<TextView>(R.id.red_packet_cash_total_value).run {
                // Multiplying by 100, truncating to Int and dividing by 100 drops digits past two
                // decimals, e.g. 1.239 becomes 123, then 1.23.
                this.text = String.format("+" + (totalValue * 100f).toInt() / 100.0f)
            }
            val currentValue = ((arguments?.getFloat("KEY_TOTAL", 0f) ?: 0f) * 100f).toInt() / 100.0f
            val colorStyleText = activity?.getString(R.string.red_packet_prop_reward_remaining_text)?.let { format ->
                String.format(format, currentValue.toString())
            }
            val spannableStringBuilder = SpannableStringBuilder(colorStyleText)
            // The span colours everything from index 3 to the end of the formatted text.
            spannableStringBuilder.setSpan(if (activity != null) ForegroundColorSpan(Color.rgb(0xFE, 0xFC, 0x78)) else null, 3, colorStyleText?.length  ?: 4 , SPAN_EXCLUSIVE_EXCLUSIVE)
            requireView().findViewById<TextView>(R.id.remaining_cash).run {
                this.text = spannableStringBuilder
            }
            // Subtracts in hundredths before truncating, e.g. target 10.0 and current 3.45 give
            // 1000 − 345 = 655, then 6.55. A negative result, when current exceeds target, is
            // shown as 0.
            val remaining = (((targetValue * 100f) - (currentValue * 100f)).toInt() / 100f)
            val remainingUI = if (remaining < 0) 0.0f else remaining
            requireView().findViewById<TextView>(R.id.red_packet_result_tip).text = activity?.getString(R.string.red_packet_prop_withdraw_balance_text)?.let { format ->
                String.format(format, remainingUI.toString())
            }
            requireView().findViewById<View>(R.id.red_packet_cash_progress_current_view).run {
                this.layoutParams = this.layoutParams.apply {
                    // Width is 230 dp in pixels scaled by current/target, unclamped, so a current
                    // above target makes the bar wider than 230 dp.
                    this.width = (DensityUtil.dpToPx(230) * (currentValue / targetValue)).toInt()
                }
            }

            requireView().findViewById<TextView>(R.id.red_packet_cash_button).run {
                this.text = activity?.getString(R.string.red_packet_prop_reward_button_text)
                this.setOnClickListener { dismiss() }
            }
        }
    }

    /** Consumes the back key while the dialog is shown. */
    private class KeyListener : DialogInterface.OnKeyListener {
        /**
         * Returns true for both down and up events of the back key, consuming it. Other keys fall
         * through to default handling.
         */
        override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean =
            keyCode == KeyEvent.KEYCODE_BACK
    }
}
