package com.galronor.sports.core

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Each payload is wrapped in ApiResponse. Paths start with a slash, so they resolve from the host
 * root, not from a base path.
 */
interface IdiomApi {

    @POST("/idiom/add_chance")
    fun postAddChance(): ApiCall<ApiResponse<AddChanceResult>>

    @GET("/idiom/status")
    fun getIdiomStatus(): ApiCall<ApiResponse<IdiomStatus>>

    @POST("/reward/double")
    fun postDoubleReward(@Body bean: DoubleRewardRequest): ApiCall<ApiResponse<CoinBalance>>

    @POST("/idiom/submit")
    fun postSubmit(@Body bean: SubmitRequest): ApiCall<ApiResponse<CoinReward>>

    @POST("/idiom/extra_reward")
    fun postExtraReward(@Body bean : ExtraRewardRequest) : ApiCall<ApiResponse<CrosswordExtraReward>>

}
