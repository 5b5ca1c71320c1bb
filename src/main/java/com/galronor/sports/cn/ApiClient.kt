/*
 * Each read of api calls create on the shared core client again; nothing is cached here.
 */
package com.galronor.sports.cn

import com.zallevia.http.ScratchCardApi

/** The scratch card's service, made by the app's one server client (core.ApiClient). */
object ApiClient {
    val api: ScratchCardApi
        get() = com.galronor.sports.core.ApiClient.INSTANCE.create(ScratchCardApi::class.java)
}
