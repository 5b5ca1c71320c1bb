/*
 * Logs CoinsPage_Collected with origin as the entrance, then finishes the page. After release,
 * collect only logs.
 */
package com.galronor.sports.core

import android.app.Activity

/** The closing step of a result page: reports the collected coins, then closes the page. */
class CoinCollector(private var activity: Activity?) {

    fun collect(origin: String?) {
        Analytics.logEvent("CoinsPage_Collected", "entrance", origin)
        activity?.finish()
    }

    fun release() {
        activity = null
    }
}
