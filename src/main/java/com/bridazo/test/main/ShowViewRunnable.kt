/*
 * Sets the held view to VISIBLE when run, such as after postDelayed.
 */
package com.bridazo.test.main

import android.view.View
import android.view.ViewGroup

internal class ShowViewRunnable(private val view: View) :
    Runnable {

    override fun run() {
        view.visibility = ViewGroup.VISIBLE
    }
}
