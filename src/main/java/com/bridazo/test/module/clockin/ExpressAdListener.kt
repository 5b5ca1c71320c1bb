/*
 * Handles express ad events for the clock-in dialog: resizes are ignored, and a failure is logged
 * with the error message as its reason only when an error object is passed.
 */
package com.bridazo.test.module.clockin

import com.galronor.sports.core.AcbExpressAdView
import com.galronor.sports.core.AdError
import com.galronor.sports.core.Analytics

class ExpressAdListener : AcbExpressAdView.AcbExpressAdListener {


    override fun onAdResized(acbExpressAdView: AcbExpressAdView, ratio: Float) {
    }

    override fun onAdFailed(acbExpressAdView: AcbExpressAdView, error: AdError?) {
        if (error != null) {
            Analytics.logEvent("Ad_Express_Failed", "Reason", error.message)
        }
    }


}
