/*
 * The presenter calls these on whichever view is attached; type and value come from the shown
 * item, and the double result receives the summed value.
 */
package com.galronor.sports.core

/** The quiz result screen as its presenter drives it. */
interface RewardView {
    fun showLoading()
    fun hideLoading()
    fun showFailResult(type: Int, value: Double)
    fun showSuccessResult(type: Int, value: Double)
    fun showDoubleRewardResult(type: Int, value: Double)
    fun clearAdContainer()
    fun showAdLoading()
    fun showAd(ad: ExpressAdView)
}
