package com.galronor.sports.core

/** The achievement tab's name of AchievementInfo. */
typealias Achievement = AchievementInfo

/** The tab's name of FirstTimeStrategy. */
typealias FirstBreakthroughStrategy = FirstTimeStrategy

/** FragmentTracker is PageTracker under the achievement tab's names. */
object FragmentTracker {
    @JvmStatic
    fun enter(tag: String) = PageTracker.track(tag)

    @JvmStatic
    fun attach(fm: androidx.fragment.app.FragmentManager, tag: String) = PageTracker.trackFragmentManager(fm, tag)
}
