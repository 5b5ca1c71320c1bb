/*
 * A Runnable that BonusPerHourView posts once per slot; when it runs, it reads that slot's state
 * from StepRewardStore and sets the matching drawable on bonusIcons[index].
 */
package com.bridazo.test.view

import androidx.core.content.ContextCompat

import com.bridazo.test.R
import com.galronor.sports.core.StepRewardStore

// Shows the claimed or unclaimed drawable for one bonus slot
internal class PerHourIconUpdater(
    private val index: Int, private val owner: BonusPerHourView
) : Runnable {
    override fun run() {
        if (StepRewardStore.instance.isRewarded(index)) {
            owner.bonusIcons[index].setImageDrawable(ContextCompat.getDrawable(owner.context, R.drawable.per_hour_bonus_rewarded))
        } else {
            owner.bonusIcons[index].setImageDrawable(ContextCompat.getDrawable(owner.context, R.drawable.per_hour_bonus))
        }
    }
}
