/*
 * Declares the Retrofit quiz endpoints and the Gson-mapped models they exchange, each reply
 * wrapped in the app server's HttpResponse envelope. QuizEntryPresenter reads status to pick the
 * start state. QuizPresenter fetches the questions, submits one QuizAnswer per shown question, and
 * opens the result screen from QuizResult.
 */
package com.galronor.sports.core

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * The quiz endpoints of the app server. A reward is doubled through the server's common
 * /reward/double (body {event_type, action_type, event_id}; data {coins, balance}).
 */
interface QuizApi {

    @GET("/quiz/status")
    fun status(): Call<HttpResponse<QuizStatus>>

    @GET("/quiz/questions")
    fun questions(): Call<HttpResponse<List<QuizQuestion>>>

    @POST("/quiz/submit")
    fun submit(@Body body: QuizSubmitRequest): Call<HttpResponse<QuizResult>>

    @POST("/reward/double")
    fun doubleReward(@Body body: Map<String, @JvmSuppressWildcards Any>): Call<HttpResponse<JsonObject>>
}

/** Today's quiz for the user: reward_info maps a reward type (1 coin, 2 cash, 4 coupon) to its value. */
class QuizStatus(
    @SerializedName("person_count") val personCount: Int = 0,
    @SerializedName("period") val period: String = "",
    @SerializedName("left_count") val leftCount: Int = 0,
    @SerializedName("reward_info") val rewardInfo: Map<String, Double>? = null,
    @SerializedName("time_valid") val timeValid: Boolean = false,
    @SerializedName("watch_ad_count") val watchAdCount: Int = 0
)

/**
 * answer_index is a position in options. QuizPresenter counts an answer as right when
 * options[answerIndex] equals the answer's value.
 */
class QuizQuestion(
    @SerializedName("title") val title: String = "",
    @SerializedName("options") val options: List<String> = emptyList(),
    @SerializedName("answer_index") val answerIndex: Int = 0
)

/**
 * index is the question's position in the fetched list; value is the option text picked, or empty
 * when time ran out.
 */
class QuizAnswer(@SerializedName("index") val index: Int, @SerializedName("value") val value: String)

class QuizSubmitRequest(@SerializedName("answers") val answers: List<QuizAnswer>)

/**
 * success and coupon_id are passed on to the result screen. Each reward gets event_id attached,
 * and type-1 rewards are summed into the coin count reported to the host.
 */
class QuizResult(
    @SerializedName("success") val success: Boolean = false,
    @SerializedName("rewards") val rewards: List<QuizRewardValue>? = null,
    @SerializedName("coupon_id") val couponId: String? = null,
    @SerializedName("event_id") val eventId: String? = null
)

/**
 * type uses the same codes as QuizStatus.reward_info.
 */
class QuizRewardValue(@SerializedName("type") val type: Int = 0, @SerializedName("value") val value: Double = 0.0)
