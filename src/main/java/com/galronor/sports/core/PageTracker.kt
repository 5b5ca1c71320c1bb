/*
 * A process-wide record of the current page name and a weak handle on its FragmentManager. track
 * also logs a page view, while trackFragmentManager does not.
 */
package com.galronor.sports.core

import androidx.fragment.app.FragmentManager
import java.lang.ref.WeakReference

/** The page the user is on: its name and the FragmentManager that dialogs of that page go into. */
object PageTracker {
    @JvmStatic
    var currentPage: String? = null
        private set

    /**
     * Held weakly so that a finished page's FragmentManager can be collected; a null fm clears it.
     */
    private var fragmentManagerRef: WeakReference<FragmentManager>? = null

    /** The FragmentManager of the current page, while it lives. */
    @JvmStatic
    val fragmentManager: FragmentManager?
        get() = fragmentManagerRef?.get()

    /** The user came to page [name]: remember it and log the view. */
    @JvmStatic
    fun track(name: String) {
        currentPage = name
        Analytics.logEvent("Page_Viewed", "page", name)
    }

    /** [fm] is where dialogs of page [name] go. */
    @JvmStatic
    fun trackFragmentManager(fm: FragmentManager?, name: String) {
        currentPage = name
        fragmentManagerRef = fm?.let { WeakReference(it) }
    }
}
