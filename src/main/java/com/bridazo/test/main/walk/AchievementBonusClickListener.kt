/*
 * Click handler for the achievement bonus bubble, shared through one static instance: it runs the
 * reward dispatcher if one is set, then logs two click events.
 */
package com.bridazo.test.main.walk

import android.view.View
import com.galronor.sports.core.Analytics
import com.galronor.sports.core.RewardCenter

class AchievementBonusClickListener : View.OnClickListener {
    companion object {
        @JvmStatic
        val instance: AchievementBonusClickListener = AchievementBonusClickListener()
    }

    override fun onClick(v: View) {
        RewardCenter.dispatcher?.run()
        Analytics.logEvent("WalkStatus_CoinReward_Clicked", "Origin", "AchievementBonus")
        Analytics.logEvent("Achievement_CashPackage_Clicked", "Origin", "mainpage")
    }
}
