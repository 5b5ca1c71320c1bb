/*
 * Turns a Retrofit callback into one RequestResult. A body with code 0 gives Success; anything
 * else gives Failure with the error envelope, the HTTP message or the throwable.
 * RewardApi.requestReward uses it.
 */
package com.galronor.sports.core

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** Runs an app-server call and hands its outcome to block, on the main thread (ApiClient's executor). */
object RequestHelper {
    fun <T> execute(call: Call<HttpResponse<T>>, block: (RequestResult) -> Unit) {
        call.enqueue(object : Callback<HttpResponse<T>> {
            override fun onResponse(call: Call<HttpResponse<T>>, response: Response<HttpResponse<T>>) {
                val body = response.body()
                if (body != null && body.code == 0) {
                    @Suppress("UNCHECKED_CAST")
                    block(RequestResult.Success(body.data as T))
                } else {
                    // With no body, as for an HTTP error, the error is response.message(), a
                    // String, so Failure.code gives -1.
                    block(RequestResult.Failure<T>(body ?: response.message()))
                }
            }

            override fun onFailure(call: Call<HttpResponse<T>>, t: Throwable) {
                block(RequestResult.Failure<T>(t))
            }
        })
    }
}
