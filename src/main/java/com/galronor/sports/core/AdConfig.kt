/*
 * Plain mutable fields: rewardAdId starts empty, and the other two stay null until something
 * assigns them.
 */
package com.galronor.sports.core

/**
 * The quiz screens' ad ids, filled by QuizHost.loadQuiz from the host's relationship provider:
 * the reward video, the result page's express ad and the one its error view reloads.
 */
object AdConfig {
    var rewardAdId: String = ""
    var couponAdId: String? = null
    var errorAdId: String? = null
}
