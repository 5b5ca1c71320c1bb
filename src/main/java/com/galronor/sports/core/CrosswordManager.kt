/*
 * A single process-wide slot for the listener; every hook has an empty body, so a host overrides
 * only the events it needs.
 */
package com.galronor.sports.core

/** Hooks of the crossword's extra-bonus dialog for its host (analytics). */
object CrosswordManager {
    interface EventListener {
        fun onExtraBonusShow() {}
        fun onExtraBonusClose() {}
        fun onExtraBonusAction() {}
        fun onRewardVideoStart() {}
        fun onRewardVideoFailed() {}
    }

    var eventListener: EventListener? = null
}
