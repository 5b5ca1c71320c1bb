/*
 * A single global nullable string; each new offer overwrites the last.
 */
package com.galronor.sports.core

/** The entrance (analytics name) of the reward video being offered now. */
object RewardEntranceManager {
    var entrance: String? = null
}
