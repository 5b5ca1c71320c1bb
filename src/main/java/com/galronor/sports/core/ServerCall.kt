/*
 * Adds a callback-style send to Retrofit calls whose body is an HttpResponse envelope, reducing
 * each outcome to data plus a code.
 */
package com.galronor.sports.core

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Sends the call and hands back, on the main thread, the envelope's data when its code is 0, or
 * null (with the server's code, or -1 when there was no answer).
 */
fun <T> Call<HttpResponse<T>>.send(onResult: (data: T?, code: Int) -> Unit) {
    enqueue(object : Callback<HttpResponse<T>> {
        override fun onResponse(call: Call<HttpResponse<T>>, response: Response<HttpResponse<T>>) {
            val body = response.body()
            // Code 0 with a null data field still counts as success and passes null with code 0,
            // so callers must check the code, not only the data.
            if (body != null && body.code == 0) {
                onResult(body.data, 0)
            } else {
                // A non-zero server code is passed through, and an HTTP error or a missing body
                // gives -1; an envelope with code 1003 gives (null, 1003).
                onResult(null, if (body != null && body.code != 0) body.code else -1)
            }
        }

        // A network or parse failure also gives -1.
        override fun onFailure(call: Call<HttpResponse<T>>, t: Throwable) {
            onResult(null, -1)
        }
    })
}
