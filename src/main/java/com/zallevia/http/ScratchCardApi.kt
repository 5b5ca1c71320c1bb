/*
 * Declares the Retrofit calls of the scratch card feature: one GET reads the day's status, and
 * POSTs draw a main or sub card, give up, add chances and claim an extra reward. Each returns an
 * unstarted Call wrapping the server's HttpResponse envelope around that endpoint's bean, so the
 * caller must execute or enqueue it.
 */
package com.zallevia.http

import com.galronor.sports.core.HttpResponse
import com.zallevia.http.bean.AddChanceBean
import com.zallevia.http.bean.RewardCardBean
import com.zallevia.http.bean.RewardCardRequestBean
import com.zallevia.http.bean.RewardCardStatusBean
import com.zallevia.http.bean.RewardExtraBean
import com.zallevia.http.bean.RewardExtraRequestBean
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/** The scratch card endpoints of the app server. */
interface ScratchCardApi {
    /**
     * Paths that begin with a slash are resolved by Retrofit from the host root, so any path in
     * the base URL is dropped.
     */
    @GET("/scratch_card/status")
    fun getRewardCardStatus(): Call<HttpResponse<RewardCardStatusBean>>

    @POST("/scratch_card/main")
    fun getMainCardReward(@Body bean: RewardCardRequestBean): Call<HttpResponse<RewardCardBean>>

    @POST("/scratch_card/sub")
    fun getSubCardReward(@Body bean: RewardCardRequestBean): Call<HttpResponse<RewardCardBean>>

    /**
     * No body is sent, and the answer's data is left untyped as Any.
     */
    @POST("/scratch_card/give_up")
    fun giveUpReward(): Call<HttpResponse<Any>>

    @POST("/scratch_card/add_chance")
    fun getAddChance(): Call<HttpResponse<AddChanceBean>>

    @POST("/scratch_card/extra_reward")
    fun getExtraReward(@Body bean: RewardExtraRequestBean): Call<HttpResponse<RewardExtraBean>>
}
