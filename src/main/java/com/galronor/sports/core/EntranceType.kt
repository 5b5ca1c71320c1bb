/*
 * Lists the two games an entrance can open, one per launcher branch.
 */
package com.galronor.sports.core

/** The games that the walk page's entrances and the task list open (see [EntranceLauncher]). */
enum class EntranceType {
    CrossWord,
    Lottery
}
