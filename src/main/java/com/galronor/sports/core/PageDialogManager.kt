package com.galronor.sports.core

import androidx.fragment.app.FragmentManager

/** The current page and the FragmentManager its queued dialogs go into: kept by PageTracker. */
object PageDialogManager {
    fun setCurrentPage(name: String) = PageTracker.track(name)

    fun attachFragmentManager(fm: FragmentManager, name: String) = PageTracker.trackFragmentManager(fm, name)
}
