/*
 * The calls QuizPresenter makes on the question screen. hideQuestionAfterAnimation must run its
 * runnable when done, since the next question or the submit waits on it.
 */
package com.galronor.sports.core

/** The question screen as its presenter drives it. */
interface QuizView {
    fun showLoading()
    fun hideLoading()
    fun showQuestion(index: Int, total: Int, title: String, options: List<String>)
    fun resetOptions()
    fun showConfirmDialog(title: Int, yes: Int, no: Int, accept: () -> Unit, decline: () -> Unit = {})
    fun hideQuestionAfterAnimation(countDownOverRunnable: Runnable)
    fun highlightCorrectAnswer(correctIndex: Int)
    fun finishQuiz()
    fun showRewardDialog()
}
