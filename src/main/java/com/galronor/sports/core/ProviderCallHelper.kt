/*
 * Gives Kotlin and Java callers (through @JvmStatic) a provider call that needs no Context,
 * because it takes the application context from HSApplication and hands it to ProviderCaller.
 */
package com.galronor.sports.core

import android.net.Uri
import android.os.Bundle
import com.tormerio.app.framework.HSApplication

/**
 * ProviderCaller on the application context, answering null when the provider is missing or fails.
 */
object ProviderCallHelper {
    @JvmStatic
    fun call(uri: Uri, method: String, arg: String?, extras: Bundle?): Bundle? {
        return try {
            ProviderCaller.call(HSApplication.getContext(), uri, method, arg, extras)
        } catch (e: Exception) {
            null
        }
    }
}
