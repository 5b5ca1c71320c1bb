/*
 * Holds, in one shared instance, what the host app supplies to the quiz module: the token, the
 * login runnable and the callback for quiz and ad events. loadQuiz must run before showQuiz.
 * Without it, a signed-out user gets no login step, and the ad ids are never copied into AdConfig.
 */
package com.galronor.sports.core

import android.content.Intent
import com.eldaro.mvp.entry.QuizEntryActivity
import com.tormerio.app.framework.HSApplication

/**
 * The host's entry to the quiz: loadQuiz hands over the user token, the quiz's ad ids and the
 * callbacks the quiz screens report to; showQuiz opens the quiz entry for a signed-in user and
 * otherwise runs the host's login step.
 */
class QuizHost {

    /**
     * QuizPresenter reports onQuizStart, onQuizEnd, onRewardVideoChance and onRewardVideoFinished
     * through this; the type argument is "free" or "watch_ad".
     */
    interface QuizCallback {
        fun onQuizStart(type: String)
        /**
         * As QuizPresenter calls it, isRight gets the server's success flag, continueCoins the
         * count of right answers, coinsCount the summed type-1 rewards, and stepsCount the whole
         * seconds the quiz took.
         */
        fun onQuizEnd(type: String, isRight: Boolean, continueCoins: Int, coinsCount: Int, stepsCount: Int)
        fun onExpressClicked()
        fun onExpressShown()
        fun onExpressChance()
        fun onRewardVideoClicked()
        fun onRewardVideoFinished()
        fun onRewardVideoShown()
        fun onRewardVideoChance()
    }

    /** The quiz's ad ids, as the host's ad relationship config gives them. */
    interface QuizRelationshipProvider {
        fun rewardRelation(): String
        fun expressRelation(): String
        fun rewardRelation2(): String
        fun rewardRelation3(): String
        fun expressRelation2(): String
    }

    var token: String? = null
    var callback: QuizCallback? = null
    private var onLoginNeeded: Runnable? = null

    fun loadQuiz(token: String, provider: QuizRelationshipProvider, onLoginNeeded: Runnable, callback: QuizCallback) {
        this.token = token
        this.onLoginNeeded = onLoginNeeded
        this.callback = callback
        // Only three ids reach AdConfig; rewardRelation2 and rewardRelation3 are not read here.
        AdConfig.rewardAdId = provider.rewardRelation()
        AdConfig.couponAdId = provider.expressRelation()
        AdConfig.errorAdId = provider.expressRelation2()
    }

    fun showQuiz() {
        if (!UserInfoManager.isUserInfoValid()) {
            onLoginNeeded?.run()
            return
        }
        val context = HSApplication.getContext()
        // FLAG_ACTIVITY_NEW_TASK is needed because the application context is not an Activity.
        context.startActivity(Intent(context, QuizEntryActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    companion object {
        @JvmField
        val instance = QuizHost()
    }
}
