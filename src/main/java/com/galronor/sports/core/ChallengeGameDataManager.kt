/*
 * Wraps the challenge endpoints of the app server behind callbacks. loadStatus, join and claim
 * pass their Retrofit calls to the send helper, which gives a lambda the decoded data and the
 * server's code. Only join hands that code on to its caller. loadHistory enqueues its call
 * directly and reports through HistoryCallback instead. Every request builds its proxy anew from
 * ApiClient.INSTANCE. Only the status call sends a step count, so the server hears today's steps
 * only as often as loadStatus runs.
 */
package com.galronor.sports.core

import com.bridazo.test.module.challengegame.agency.bean.HistoryBean
import com.google.gson.annotations.SerializedName
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The daily step challenge on the app server: game 1 is 3000 steps, game 2 10000 steps. The status
 * query carries today's steps as the app counts them; a joined day is decided by its steps once it
 * is over, and a won day is claimed for its coins.
 */
class ChallengeGameDataManager {

    /**
     * The result of loadHistory: exactly one of the two methods is called for each request.
     */
    interface HistoryCallback {
        fun onSuccess(dataBean: HistoryBean.DataBean)
        fun onFail()
    }

    interface ChallengeApi {
        @GET("/challenge/status")
        fun status(@Query("steps") steps: Int): Call<HttpResponse<List<ChallengeGameStatus>>>

        @POST("/challenge/join")
        fun join(@Body body: Map<String, Int>): Call<HttpResponse<ChallengeGameStatus>>

        @POST("/challenge/claim")
        fun claim(@Body body: Map<String, Int>): Call<HttpResponse<ChallengeClaimResult>>

        @GET("/challenge/history")
        fun history(@Query("game_type") gameType: Int): Call<HistoryBean>
    }

    /**
     * One game's entry in the status list, with fields named as the server's JSON names them.
     */
    class ChallengeGameStatus(
        @SerializedName("game_type") val gameType: Int = 0,
        @SerializedName("target_steps") val targetSteps: Int = 0,
        @SerializedName("reward_value") val rewardValue: Int = 0,
        @SerializedName("joined_today") val joinedToday: Boolean = false,
        @SerializedName("today_steps") val todaySteps: Int = 0,
        @SerializedName("claimable") val claimable: Boolean = false
    )

    class ChallengeClaimResult(
        @SerializedName("event_id") val eventId: String = "",
        @SerializedName("reward_value") val rewardValue: Int = 0
    )

    /**
     * This is a getter, not a stored property: each access asks ApiClient.INSTANCE for a new
     * proxy, so nothing is kept here.
     */
    private val api get() = ApiClient.INSTANCE.create(ChallengeApi::class.java)

    /** Both games' state (null on failure), reporting today's steps. */
    fun loadStatus(todaySteps: Int, onResult: (List<ChallengeGameStatus>?) -> Unit) {
        /**
         * The server's code is dropped here, so a caller sees every kind of failure as a null
         * list.
         */
        api.status(todaySteps).send { data, _ -> onResult(data) }
    }

    /** Joins today's challenge of the game; the new state, or null and the server's code. */
    fun join(gameType: Int, onResult: (ChallengeGameStatus?, Int) -> Unit) {
        api.join(mapOf("game_type" to gameType)).send(onResult)
    }

    /** Claims a won day of the game: the coins paid, or null. */
    fun claim(gameType: Int, onResult: (ChallengeClaimResult?) -> Unit) {
        // As with loadStatus, the code is dropped and a failed claim reaches the caller only as
        // null.
        api.claim(mapOf("game_type" to gameType)).send { data, _ -> onResult(data) }
    }

    fun loadHistory(gameType: Int, cb: HistoryCallback) {
        api.history(gameType).enqueue(object : Callback<HistoryBean> {
            override fun onResponse(call: Call<HistoryBean>, response: Response<HistoryBean>) {
                // A missing body, a nonzero code and a missing data block all lead to onFail. Only
                // code 0 together with data counts as success.
                val data = response.body()?.takeIf { it.code == 0 }?.data
                if (data != null) cb.onSuccess(data) else cb.onFail()
            }

            override fun onFailure(call: Call<HistoryBean>, t: Throwable) {
                // Network or parse failures end the same way as a rejected answer.
                cb.onFail()
            }
        })
    }

    companion object {
        /**
         * A single shared instance, which works because the class holds no state of its own.
         */
        private val instance = ChallengeGameDataManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
