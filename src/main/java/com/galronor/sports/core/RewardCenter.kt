/*
 * One mutable global slot; setting it replaces any earlier pending reward.
 */
package com.galronor.sports.core

/** The pending milestone reward: whoever owns it sets dispatcher; the walk page's bubble runs it. */
object RewardCenter {
    var dispatcher: Runnable? = null
}
