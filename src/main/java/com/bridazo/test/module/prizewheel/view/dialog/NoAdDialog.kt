/*
 * Shows the ad-free coupon notice as a dialog fragment whose view comes from dialog_no_ad; the
 * noAdOk view closes it.
 */
package com.bridazo.test.module.prizewheel.view.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.bridazo.test.R

/** The wheel gave an ad-free coupon: says so; OK closes. */
class NoAdDialog : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.dialog_no_ad, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // dismissAllowingStateLoss closes the dialog even after the host has saved its state,
        // where a plain dismiss would throw.
        view.findViewById<View>(R.id.noAdOk).setOnClickListener { dismissAllowingStateLoss() }
    }
}
