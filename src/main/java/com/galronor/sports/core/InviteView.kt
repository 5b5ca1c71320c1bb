/*
 * Declares the invite page's display operations and, separately, a wall-clock source for the cash
 * dialogs.
 */
package com.galronor.sports.core

/** The invite page as InvitePresenter drives it. */
interface InviteView {
    fun setInviteCode(code: String)
    fun setRewardInfo(maxPersonNum: Int, rewardCash: Int)
    fun setLoadingVisibility(visibility: Int)
    fun setProgressInfo(inviteCount: Int, maxPersonNum: Int)
    fun showRewardClaimed()
    fun showNotStarted()
    fun showInProgress(inviteCount: Int, maxPersonNum: Int)
    fun showReachedTarget()
    fun isClaiming(): Boolean
    fun setStatusBarColor()
}

/** The clock of the cash dialogs (the device's). */
object TimeProvider {
    @JvmStatic
    fun currentTimeMillis(): Long = System.currentTimeMillis()
}
