/*
 * Adapts RequestHelper's RequestResult into HttpResult, so callers always get either the data or
 * an HttpResponse error envelope.
 */
package com.galronor.sports.cn

import com.galronor.sports.core.HttpResponse
import com.galronor.sports.core.RequestHelper
import com.galronor.sports.core.RequestResult
import retrofit2.Call

/** The outcome of one app-server call: the envelope's data, or the error envelope (code, message). */
sealed class HttpResult<out T> {
    class HttpSuccess<T>(val data: T) : HttpResult<T>()

    /**
     * Nothing lets one failure object stand for an HttpResult of any T.
     */
    class HttpFailure(val error: HttpResponse<*>) : HttpResult<Nothing>()
}

/** Runs call (RequestHelper) and hands block its outcome on the main thread; no envelope reads as code -1. */
fun <T> execute(call: Call<HttpResponse<T>>, block: (HttpResult<T>) -> Unit) {
    // When a failure's error is not an envelope, one is built from the result's code, null data
    // and the error's toString. That way block always sees both a code and a message.
    RequestHelper.execute(call) { result ->
        when (result) {
            is RequestResult.Success<*> -> {
                @Suppress("UNCHECKED_CAST")
                block(HttpResult.HttpSuccess(result.data as T))
            }
            is RequestResult.Failure<*> -> block(HttpResult.HttpFailure(
                result.error as? HttpResponse<*> ?: HttpResponse(result.code, null, result.error.toString())))
        }
    }
}
