/*
 * Generic JSON envelope with the keys code, data and message, where data may be absent.
 */
package com.galronor.sports.core

import com.google.gson.annotations.SerializedName

data class HttpResponse<T>(
    @SerializedName("code")
    val code: Int,

    @SerializedName("data")
    val data: T?,

    @SerializedName("message")
    val message: String

)
