/*
 * Always returns null, so every caller must cope with having no city.
 */
package com.galronor.sports.core

/** The user's city for local news. No location SDK is served here, so no city is known. */
object LocationUtils {
    @JvmStatic
    fun getCity(): String? = null
}
