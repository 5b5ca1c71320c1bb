/*
 * Maps each EntranceType to the FragmentContainerActivity start method for that game, called with
 * the given activity.
 */
package com.galronor.sports.core

import android.app.Activity
import com.bridazo.test.main.FragmentContainerActivity

/** Opens a game page in [FragmentContainerActivity]. */
object EntranceLauncher {

    fun launch(activity: Activity, type: EntranceType) {
        when (type) {
            EntranceType.CrossWord -> FragmentContainerActivity.startCrossword(activity)
            EntranceType.Lottery -> FragmentContainerActivity.startLottery(activity)
        }
    }
}
