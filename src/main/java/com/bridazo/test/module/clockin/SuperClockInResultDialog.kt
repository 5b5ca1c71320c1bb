/*
 * Shows the outcome of the super clock-in reward from the rewardBean set in show. The current coin
 * total and the reward value appear as numbers, each also divided by 10000 into a money string,
 * and a button closes the dialog.
 */
package com.bridazo.test.module.clockin

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.tormerio.app.framework.HSApplication
import com.bridazo.test.R
import com.bridazo.test.main.BaseDialog
import com.bridazo.test.module.bytepower.clockin.ClockInRewardBean
import java.math.BigDecimal

class SuperClockInResultDialog : BaseDialog() {
    companion object {
        fun show(manager: FragmentManager?, rewardBean: ClockInRewardBean) {
            SuperClockInResultDialog().apply {
                this.rewardBean = rewardBean
                showDialogSafely(manager, this, "SuperClockInResultDialog")
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_super_clock_in_result

    private var rewardBean: ClockInRewardBean? = null
    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.btn)?.apply {
            setOnClickListener {
                dismissAllowingStateLoss()
            }
        }
        // When rewardBean is null, the text views keep their layout values.
        rewardBean?.let {
            view.findViewById<TextView>(R.id.tv_coin_value)?.text = it.current_value.toString()
            view.findViewById<TextView>(R.id.tv_yuan)?.text =
                HSApplication.getContext().getString(R.string.how_much_yuan, it.current_value / 10000f)

            view.findViewById<TextView>(R.id.tv_reward_value)?.text = it.reward_value.toString()
            // Passing the float's string keeps BigDecimal from taking the float's binary
            // expansion, and toPlainString avoids exponent form. For example, 3000 gives 0.3,
            // while 100000 gives 10.0, which is stripped to 1E+1 and printed as 10.
            view.findViewById<TextView>(R.id.tv_cash_value)?.text =HSApplication.getContext().getString(
                R.string.clock_in_cash_value,BigDecimal((it.reward_value / 10000f).toString()).stripTrailingZeros().toPlainString()
            )
        }
    }
}
