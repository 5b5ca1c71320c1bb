/*
 * Drives the quiz entry screen through QuizEntryView, holding the view between attachView and
 * release. resume fetches and keeps QuizStatus, then shows the counts and rewards. start works out
 * the choice again from that stored status and opens QuizActivity with the watchAd flag, so it
 * does nothing until a resume has succeeded. share sends a text to WeChat with the app id from
 * HSConfig.
 */
package com.galronor.sports.core

import android.content.Context
import android.content.Intent
import com.eldaro.R
import com.eldaro.mvp.quiz.view.QuizActivity
import com.galronor.sports.cn.wxapi.ShareToWeChatUtils

/**
 * Loads today's quiz status from the server and picks the start state: outside the quiz hours the
 * start is disabled; with free quizzes left it starts at once; with none left but video starts left
 * it starts after a reward video ("watchAd"); otherwise it is disabled.
 */
class QuizEntryPresenter {

    private var view: QuizEntryView? = null
    private var status: QuizStatus? = null

    fun attachView(view: QuizEntryView) {
        this.view = view
    }

    fun release() {
        view = null
    }

    fun resume() {
        view?.showLoading()
        // The reply can arrive after release; the callback rechecks view and drops the result
        // then.
        ApiClient.INSTANCE.create(QuizApi::class.java).status().send { data, _ ->
            val view = view ?: return@send
            view.hideLoading()
            // A failed load closes the whole entry screen after the toast, not just the loading
            // state.
            if (data == null) {
                (view as? Context)?.let { ToastUtils.showToast(it.getString(R.string.quiz_load_failed)) }
                view.closeQuiz()
                return@send
            }
            status = data
            val rewards = HashMap<Int, Double>()
            // reward_info keys arrive as strings; keys that do not parse as Int are dropped, e.g.
            // {"1": 50.0, "x": 2.0} becomes {1=50.0}.
            data.rewardInfo?.forEach { (type, value) -> type.toIntOrNull()?.let { rewards[it] = value } }
            view.showQuizStatus(data.personCount, data.period, data.leftCount, rewards)
            when (watchAdNeeded(data)) {
                false -> view.showStartReady()
                true -> view.showWatchAdOption(data.watchAdCount)
                // Disabled is shown with timeInvalid true outside quiz hours, or false when
                // neither free nor video starts are left.
                null -> view.showStartDisabled(!data.timeValid)
            }
        }
    }

    /** false: a free start; true: a start after a video; null: no start now. */
    private fun watchAdNeeded(status: QuizStatus): Boolean? = when {
        // The time check comes first, so with timeValid false even leftCount 3 gives null; with
        // timeValid true, leftCount 0 and watchAdCount 2, the result is true.
        !status.timeValid -> null
        status.leftCount > 0 -> false
        status.watchAdCount > 0 -> true
        else -> null
    }

    fun start() {
        // Returns quietly when the view is not a Context, when no status has loaded, or when no
        // start is allowed now, so a tap on a disabled start opens nothing.
        val context = view as? Context ?: return
        val watchAd = watchAdNeeded(status ?: return) ?: return
        context.startActivity(Intent(context, QuizActivity::class.java).putExtra("watchAd", watchAd))
    }

    fun share() {
        val context = view as? Context ?: return
        ShareToWeChatUtils.shareText(
            context,
            SHARE_ID,
            HSConfig.getString("Application", "WeChat", "AppID"),
            context.getString(R.string.quiz_share_text)
        )
    }

    private companion object {
        const val SHARE_ID = 0
    }
}
