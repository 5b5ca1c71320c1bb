/*
 * Keeps one quiz run's state in the presenter: the fetched questions, the answers in the order
 * given, and the start time. The view reports each answer through onTimeout. After a one-second
 * pause and the view's hide animation, the next question shows, or after the last one, submit
 * sends a copy of the answers. A watch_ad start first offers a video, and onRewardAdWatched marks
 * it seen and loads again. release drops the view and any pending delayed step, and every server
 * reply rechecks the view.
 */
package com.galronor.sports.core

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.eldaro.R
import com.eldaro.mvp.reward.QuizRewardActivity
import com.eldaro.mvp.reward.QuizRewardShowItemBean

/**
 * Runs one quiz: (after a reward video when the start needs one) fetches the questions, shows them
 * one by one, takes each answer (an empty value: time ran out), shows the right option, then sends
 * the answers; the server judges them and pays, and the result screen opens.
 */
class QuizPresenter {

    private var view: QuizView? = null
    private var watchAd = false
    /**
     * Set only by onRewardAdWatched; once true, later loads in this presenter go straight to the
     * server.
     */
    private var adWatched = false
    private var questions: List<QuizQuestion> = emptyList()
    private val answers = ArrayList<QuizAnswer>()
    private var startTime = 0L
    private val handler = Handler(Looper.getMainLooper())
    private val api get() = ApiClient.INSTANCE.create(QuizApi::class.java)

    fun attach(view: QuizView) {
        this.view = view
    }

    fun init(watchAd: Boolean) {
        this.watchAd = watchAd
    }

    private fun type() = if (watchAd) "watch_ad" else "free"

    fun loadQuestions() {
        // A watch_ad run without a watched video shows the dialog instead of fetching, so no
        // questions arrive before onRewardAdWatched.
        if (watchAd && !adWatched) {
            QuizHost.instance.callback?.onRewardVideoChance()
            view?.showRewardDialog()
            return
        }
        view?.showLoading()
        api.questions().send { data, _ ->
            val view = view ?: return@send
            view.hideLoading()
            // An empty list counts as a failure, since the first question shown is data[0].
            if (data.isNullOrEmpty()) {
                fail(view)
                return@send
            }
            questions = data
            // Cleared so that a second load starts with no answers from an earlier run.
            answers.clear()
            startTime = System.currentTimeMillis()
            QuizHost.instance.callback?.onQuizStart(type())
            view.showQuestion(0, data.size, data[0].title, data[0].options)
        }
    }

    fun onTimeout(index: Int, selectedValue: String) {
        // An index outside the fetched list is ignored and records nothing; a repeated index adds
        // another answer each time.
        val question = questions.getOrNull(index) ?: return
        answers.add(QuizAnswer(index, selectedValue))
        view?.highlightCorrectAnswer(question.answerIndex)
        // the right option stays in sight a moment before the count-down to the next question
        handler.postDelayed({
            view?.hideQuestionAfterAnimation(Runnable {
                val next = index + 1
                // With 5 questions, index 4 gives next 5, which is not below 5, so the answers are
                // submitted.
                if (next < questions.size) {
                    view?.resetOptions()
                    view?.showQuestion(next, questions.size, questions[next].title, questions[next].options)
                } else {
                    submit()
                }
            })
        }, ANSWER_SHOWN_MS)
    }

    private fun submit() {
        view?.showLoading()
        // A copy of answers is sent, so the list later read to count right answers is not the one
        // Retrofit serializes.
        api.submit(QuizSubmitRequest(ArrayList(answers))).send { data, _ ->
            val view = view ?: return@send
            view.hideLoading()
            if (data == null) {
                fail(view)
                return@send
            }
            val rewards = data.rewards.orEmpty()
            // E.g. options [a, b, c] with answerIndex 1: the value "b" counts as right, while a
            // timeout's empty value does not.
            val correct = answers.count { questions[it.index].options.getOrNull(questions[it.index].answerIndex) == it.value }
            // Coins are the truncated sum of type-1 values, e.g. 30.0 and 20.5 give 50; time is
            // whole seconds, e.g. 65.9 s gives 65.
            QuizHost.instance.callback?.onQuizEnd(
                type(), data.success, correct,
                rewards.filter { it.type == 1 }.sumOf { it.value }.toInt(),
                ((System.currentTimeMillis() - startTime) / 1000).toInt()
            )
            val context = view as Context
            context.startActivity(
                Intent(context, QuizRewardActivity::class.java)
                    .putExtra("extra_quiz_reward_show_list", ArrayList(rewards.map { QuizRewardShowItemBean(it.type, it.value, data.eventId) }))
                    .putExtra("extra_quiz_success", data.success)
                    .putExtra("extra_coupon_reward_id", data.couponId)
            )
            // The question screen finishes right after starting the result screen, so Back does
            // not return to it.
            view.finishQuiz()
        }
    }

    private fun fail(view: QuizView) {
        (view as? Context)?.let { ToastUtils.showToast(it.getString(R.string.quiz_load_failed)) }
        view.finishQuiz()
    }

    /**
     * Marks the video as seen before reloading, so loadQuestions goes on to fetch and does not
     * show the dialog again.
     */
    fun onRewardAdWatched() {
        adWatched = true
        QuizHost.instance.callback?.onRewardVideoFinished()
        loadQuestions()
    }

    fun onRewardDialogCancelled() {
        view?.finishQuiz()
    }

    fun release() {
        view = null
        // Removing all pending messages stops a posted next-question step from reaching the view
        // after release.
        handler.removeCallbacksAndMessages(null)
    }

    private companion object {
        /**
         * How long the highlighted right option stays before the hide animation starts.
         */
        const val ANSWER_SHOWN_MS = 1000L
    }
}
