/*
 * Click handler shared through one companion instance that resets the ad helper and records a
 * "TryOther" click.
 */
package com.zallevia

import android.view.View
import com.galronor.sports.core.RewardManager

class TryOtherClickListener() : View.OnClickListener {
    override fun onClick(view: View) {
        RewardManager.getAdHelper()?.reset()
        RewardManager.getTracker()?.trackZeroNumberClicked("TryOther")
    }

    companion object {
        val instance = TryOtherClickListener()
    }
}
