/*
 * Declares Retrofit endpoints for binding and signing in a user, reading the profile, and checking
 * and claiming clock-in rewards. Each method returns an unstarted Call whose body is wrapped in
 * HttpResponse, so no network request happens until the caller executes or enqueues it.
 */
package com.galronor.sports.cn

import com.bridazo.test.module.bytepower.clockin.ClockInRewardBean
import com.bridazo.test.module.bytepower.clockin.ClockInRewardParams
import com.bridazo.test.module.bytepower.clockin.ClockInStatusBean
import com.bridazo.test.module.bytepower.user.bean.BindInRequest
import com.bridazo.test.module.bytepower.user.bean.BindResponse
import com.bridazo.test.module.bytepower.user.bean.SignInRequest
import com.bridazo.test.module.bytepower.user.bean.SignInResult
import com.bridazo.test.module.bytepower.user.bean.SignInWithDeviceIdRequest
import com.bridazo.test.module.bytepower.user.bean.UserProfile

import com.galronor.sports.core.HttpResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface BytePowerApi {

    @POST("/user/bind")
    fun bindUser(@Body bean: BindInRequest): Call<HttpResponse<BindResponse>>

    @POST("/user/login")
    fun login(@Body bean: SignInRequest): Call<HttpResponse<SignInResult>>

    /**
     * Shares the /user/login path with login. Only the request body type differs, and both
     * responses parse into SignInResult.
     */
    @POST("/user/login")
    fun loginWithDeviceId(@Body bean: SignInWithDeviceIdRequest): Call<HttpResponse<SignInResult>>

    @GET("/user/profile")
    fun userProfile(): Call<HttpResponse<UserProfile>>

    @GET("/clock_in/status")
    fun queryStatus(): Call<HttpResponse<ClockInStatusBean>>

    @POST("/clock_in/reward")
    fun claimReward(@Body params: ClockInRewardParams): Call<HttpResponse<ClockInRewardBean>>

}
