/*
 * Wraps a Retrofit call in the app's Result type, so callers handle one block instead of a
 * Callback pair.
 */
package com.galronor.sports.cn

import com.galronor.sports.core.HttpResponse
import com.galronor.sports.core.Result
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Sends the request; block hears on the main thread Success(data) for code 0 with data, else
 * Failure with the server's code, the HTTP status or the exception.
 */
fun <T> handleResult(call: Call<HttpResponse<T>>, block: (Result<T>) -> Unit) {
    call.enqueue(object : Callback<HttpResponse<T>> {
        override fun onResponse(call: Call<HttpResponse<T>>, response: Response<HttpResponse<T>>) {
            val body = response.body()
            val data = body?.data
            // Success needs all three: a body, code 0 and non-null data; code 0 with null data
            // still fails.
            if (body != null && body.code == 0 && data != null) {
                block(Result.Success(data))
            } else {
                // The server's code wins when a body exists. Without a body, as Retrofit gives for
                // non-2xx replies, the HTTP status such as 404 is reported.
                block(Result.Failure(body?.code ?: response.code()))
            }
        }

        override fun onFailure(call: Call<HttpResponse<T>>, t: Throwable) {
            block(Result.Failure(t))
        }
    })
}
