/*
 * The calls QuizEntryPresenter makes after each status load: loading on and off, then one of
 * ready, video option or disabled, or closeQuiz on failure.
 */
package com.galronor.sports.core

/** The quiz entry screen as its presenter drives it. */
interface QuizEntryView {
    fun showLoading()
    fun hideLoading()
    fun closeQuiz()
    fun showQuizStatus(personCount: Int, period: String, leftCount: Int, rewardInfo: HashMap<Int, Double>)
    fun showStartReady()
    fun showStartDisabled(timeInvalid: Boolean)
    fun showWatchAdOption(maxWatchAdCount: Int)
}
