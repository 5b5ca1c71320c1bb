package com.galronor.sports.core

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Each payload is wrapped in HttpResponse. Paths start with a slash, so they resolve from the host
 * root, not from a base path.
 */
interface IdiomApi {

    @POST("/idiom/add_chance")
    fun postAddChance(): Call<HttpResponse<AddChanceResult>>

    @GET("/idiom/status")
    fun getIdiomStatus(): Call<HttpResponse<IdiomStatus>>

    @POST("/reward/double")
    fun postDoubleReward(@Body bean: DoubleRewardRequest): Call<HttpResponse<CoinBalance>>

    @POST("/idiom/submit")
    fun postSubmit(@Body bean: SubmitRequest): Call<HttpResponse<CoinReward>>

    @POST("/idiom/extra_reward")
    fun postExtraReward(@Body bean : ExtraRewardRequest) : Call<HttpResponse<CrosswordExtraReward>>

}
